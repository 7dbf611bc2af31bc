/*
 * Single entry point for logging in, running at most one FacebookLogin session at a time and
 * turning its string result into a JSONObject for a ResultCallback. login cancels any running
 * session, creates the Facebook CallbackManager once and reuses it, then starts a new session.
 * onActivityResult feeds activity results into that same CallbackManager. Session code 0 with
 * parseable JSON becomes code 0; every other outcome becomes code 1 with the message.
 */
package com.norvelix.ludostar.yalla.android.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.norvelix.ludostar.yalla.android.ResultCallback;
import com.norvelix.ludostar.yalla.android.device.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile LoginManager instance;

    private CallbackManager callbackManager;

    private LoginSession<String> session;

    private LoginManager()
    {
    }

    public static LoginManager getInstance()
    {
        if (instance == null)
        {
            synchronized (LoginManager.class)
            {
                if (instance == null)
                {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void login(final Activity activity, final String anonymousToken, final ResultCallback<JSONObject> callback)
    {
        // A still-running earlier session is cancelled before its replacement starts.
        if (session != null && !session.isCancelled())
        {
            session.cancel();
        }

        // Created once and shared by every later login, because onActivityResult must reach the
        // same instance.
        if (callbackManager == null)
        {
            // 为登录创建一个 CallbackManager
            callbackManager = CallbackManager.Factory.create();
        }
        session = new FacebookLogin(activity, anonymousToken, callbackManager);
        session.start(new LoginCallback<String>()
        {
            @Override
            public void onResult(int code, String message, String data)
            {
                // A result is delivered only while the field holds a non-cancelled session.
                if (session != null && !session.isCancelled())
                {
                    // The field is cleared before anything is delivered, so a second result from
                    // the session is ignored.
                    session = null;
                    JSONObject json =null;
                    if (!TextUtils.isEmpty(data))
                    {
                        try
                        {
                            json = new JSONObject(data);
                        }
                        catch (JSONException e)
                        {
                            Logger.logError(e, "parse login info into JSONObject");
                        }
                    }
                    // Any other case becomes a failure. For example, a Facebook cancel (-1,
                    // "facebook cancel") becomes onResult(1, "facebook cancel", null), and code 0
                    // with unparseable data also becomes code 1.
                    if (code == 0 && json != null) {
                        notifySuccess(callback, json);
                    }
                    else
                    {
                        notifyFailure(callback, message);
                    }

                }
            }
        });
    }

    private void notifySuccess(ResultCallback<JSONObject> callback, JSONObject json){
        if(callback != null){
            callback.onResult(0, "", json);
        }
    }

    private void notifyFailure(ResultCallback<JSONObject> callback, String message){
        if(callback != null){
            callback.onResult(1, message, null);
        }
    }

    /**
     * Before the first login the CallbackManager is null and the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
