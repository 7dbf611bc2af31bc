package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's LoginManager; not the real SDK. Login is LoginActivity started for
 * result with REQUEST_CODE; its result reaches the callback through the CallbackManager.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void a(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE,
                (requestCode, resultCode, data) -> {
                    onResult(resultCode, data, callback);
                    return true;
                });
    }

    public void a(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The permissions only ride along as an extra: the result never reports granted or
        // declined ones, as the SDK's LoginResult does.
        intent.putStringArrayListExtra(LoginActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void d() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String error = data == null ? "no login result" : data.getStringExtra(LoginActivity.EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(LoginActivity.EXTRA_TOKEN);
        if (error == null && TextUtils.isEmpty(token)) {
            error = "no access token";
        }
        if (resultCode != Activity.RESULT_OK || error != null) {
            callback.onError(new FacebookAuthorizationException(error != null ? error : "login failed"));
            return;
        }
        AccessToken accessToken = new AccessToken(token,
                data.getStringExtra(LoginActivity.EXTRA_USER_ID),
                data.getStringExtra(LoginActivity.EXTRA_NAME),
                data.getStringExtra(LoginActivity.EXTRA_EMAIL),
                data.getStringExtra(LoginActivity.EXTRA_GENDER),
                data.getStringExtra(LoginActivity.EXTRA_PICTURE_URL));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
