/*
 * With no onCreate it shows nothing and never finishes by itself, unlike the SDK's login screen.
 */
package com.facebook.login;

import android.app.Activity;

/**
 * Stand-in for Facebook's login screen; not the real SDK. LoginManager starts it for result with
 * the asked permissions; whoever plays Facebook finishes it with a result Intent holding these
 * extras (or EXTRA_ERROR, or RESULT_CANCELED).
 */
public class LoginActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_ERROR = "error";
}
