/*
 * Collects the profile values and AccessToken gathered during a Facebook login and serialises them
 * for the login result. toJson writes openplat_id "2", a value read from the token as id_token,
 * and the profile fields. An empty gender is replaced with "1" and stored back. anonymous_token is
 * added only when non-empty. A null field such as an unset avatar is left out, because org.json's
 * put with a null value removes the key.
 */
package com.norvelix.ludostar.yalla.android.login.facebook;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.norvelix.ludostar.yalla.android.device.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fb的账户信息 <br>
 *
 */

public class FacebookUserInfo {
    private String nickname;
    private String email;
    private String gender;
    private String avatar;
    private AccessToken token;

    public FacebookUserInfo(AccessToken token) {
        this.token = token;
    }

    public AccessToken getToken() {
        return token;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Never returns null; if a put throws, the exception is logged and the fields written so far
     * are returned.
     */
    @NonNull
    public JSONObject toJson(String anonymousToken) {
        final JSONObject json = new JSONObject();

        try {
            json.put("openplat_id", "2");
            json.put("id_token",token.d());
            json.put("nickname",nickname);
            // The default is written back to the field, so later calls also see "1".
            if(TextUtils.isEmpty(gender)){
                gender = "1";
            }
            json.put("gender",gender);
            json.put("avatar",avatar);
            json.put("email",email);
            // A null or empty anonymous token leaves the key out altogether.
            if(!TextUtils.isEmpty(anonymousToken)){
                json.put("anonymous_token",anonymousToken);
            }
        } catch (final JSONException e) {
            Logger.logError(e, "FacebookInfo.toJSON()");
        }

        return json;
    }
}
