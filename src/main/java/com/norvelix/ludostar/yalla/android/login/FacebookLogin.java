/*
 * Runs a Facebook sign-in as three asynchronous steps and reports one result through a
 * LoginCallback. loginWithFacebook hands the SDK's login manager the CallbackManager with a
 * FacebookCallback, and the activity with the permissions public_profile and email. On success,
 * fetchUserInfo reads the profile from the Graph API and fetchAvatar then reads the picture URL
 * before delivering code 0 with the FacebookUserInfo JSON string. A failure in the login or
 * profile step delivers -1 with a message. LoginManager.onActivityResult feeds activity results to
 * the same CallbackManager.
 */
package com.norvelix.ludostar.yalla.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.norvelix.ludostar.yalla.android.device.Logger;
import com.norvelix.ludostar.yalla.android.login.facebook.FacebookUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 登录流程 <br>
 *
 */
public class FacebookLogin extends BaseLoginSession {
    /**
     * 调用Facebook登录所要用的上下文
     * */
    private Activity activity;
    private Tasks.Task tokenTask;
    private Tasks.Task profileTask;
    private CallbackManager callbackManager;
    private String anonymousToken;

    /**
     * The anonymous token is kept until the final step, where toJson adds it to the result.
     */
    public FacebookLogin(final Activity activity, final String anonymousToken, CallbackManager callbackManager) {
        this.activity = activity;
        this.anonymousToken = anonymousToken;
        this.callbackManager = callbackManager;
    }

    /**
     * The flow is started right here. null is returned, so BaseLoginSession has no task of its own
     * to cancel.
     */
    @Override
    protected Tasks.Task createTask(final LoginCallback<String> callback) {
        loginWithFacebook(callback);
        return null;
    }

    /**
     * The base cancel runs first, so isCancelled already reports true before the extra tasks are
     * dropped.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (tokenTask != null) {
            tokenTask.cancel();
            tokenTask = null;
        }
        if (profileTask != null) {
            profileTask.cancel();
            profileTask = null;
        }
    }

    private void loginWithFacebook(final LoginCallback<String> callback) {

        // Each outcome ends in exactly one deliverResult: a null result gives -1 with no message,
        // a cancel gives -1 with "facebook cancel", and an error gives -1 with the error's
        // message.
        com.facebook.login.LoginManager.getInstance().a(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Logger.logObject("login success");
                if(loginResult == null){
                    deliverResult(callback,-1,null,null);
                    return;
                }
                fetchUserInfo(loginResult.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {

                Logger.logObject("login cancel");
                deliverResult(callback,-1,"facebook cancel",null);
            }

            @Override
            public void onError(FacebookException error) {

                Logger.logObject(error.getMessage());
                // The extra login manager call happens only for an authorization error while a
                // current access token exists.
                if (error instanceof FacebookAuthorizationException) {
                    if ( AccessToken.getCurrentAccessToken() != null) {
                        com.facebook.login.LoginManager.getInstance().d();
                    }
                }
                deliverResult(callback,-1,error.getMessage(), null);
                }
        });

        // Only these two permissions are requested; email may still come back missing if the user
        // declines it.
        List<String> permissionList = Arrays.asList(
                "public_profile", "email");
        com.facebook.login.LoginManager.getInstance().a(activity, permissionList);
    }

    private void fetchUserInfo(final AccessToken token, final LoginCallback<String> callback) {
        Logger.logObject("getUserFacebookInfo");
        final GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        // The token goes with the user info so the avatar step can build its
                        // request path from it and toJson can read it.
                        final FacebookUserInfo userInfo = new FacebookUserInfo(token);

                        // A null profile ends the flow with -1 and an empty message, and the
                        // avatar step is skipped.
                        if (user == null) {
                            deliverResult(callback,-1,"",null);
                            return;
                        }

                        // Missing keys become "" through getJsonString. For example, a user who
                        // declined email yields email "" instead of an exception.
                        String name = getJsonString(user, "name");
                        String email = getJsonString(user, "email");
                        String gender = getJsonString(user, "gender");

                        userInfo.setNickname(name);
                        userInfo.setEmail(email);
                        userInfo.setGender(gender);

                        fetchAvatar(userInfo, callback);
                    }
                });

        Bundle params = new Bundle();
        // Only name, email and gender are read back from these fields.
        params.putString("fields", "id,name,link,email,gender");
        request.setParameters(params);
        // The request is sent here; onCompleted then runs with the response.
        request.j();
    }

    private void fetchAvatar(final FacebookUserInfo userInfo, final LoginCallback<String> callback) {
        Logger.logObject("getUserAvatar");

        Bundle parameters = new Bundle();
        // With redirect false the picture edge answers with JSON holding data.url, which the
        // callback reads, instead of the image itself.
        parameters.putBoolean("redirect", false);
        parameters.putString("height", "200");
        parameters.putString("type", "normal");
        parameters.putString("width", "200");

        GraphRequest request = new GraphRequest(
                userInfo.getToken(),
                "/"+userInfo.getToken().k() + "/picture",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // A response without JSON skips the avatar but still falls through to a
                        // successful delivery.
                        if (response != null && response.getJSONObject() != null) {
                            JSONObject res = response.getJSONObject();
                            String avatar = "";
                            try {
                                avatar = res.getJSONObject("data").getString("url");
                                avatar = URLEncoder.encode(avatar, "UTF-8");
                            } catch (JSONException | UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // An empty avatar leaves the field null, so toJson leaves the key out.
                            if(!TextUtils.isEmpty(avatar)){
                                userInfo.setAvatar(avatar);
                            }
                        }
                        // This step always reports code 0 once the profile was read, with or
                        // without an avatar.
                        deliverResult(callback,0,"",userInfo.toJson(anonymousToken).toString());
                    }
                }
        );

        request.j();
    }

    /**
     * Returns "" instead of throwing when the key is missing, so a partial profile still
     * completes.
     */
    private String getJsonString(final JSONObject jsonObject,String key) {
        String data = "";
        try {
            data = jsonObject.getString(key);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Every outcome goes through here; callback must not be null.
     */
    private void deliverResult(final LoginCallback<String> callback, final int code, final String message, final String data) {
        callback.onResult(code, message, data);
    }
}
