package com.facebook.a;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook's app-events logger; not the real SDK. Nothing is sent: each event is
 * written to the log under the tag "FacebookAppEvents" as "name Bundle[...]" (or "name null").
 */
public class g {

    private static Application activated;

    public static void a(Application application) {
        activated = application;
    }

    public static g a(Context context) {
        return new g();
    }

    public void a(String name, Bundle params) {
        Log.i("FacebookAppEvents", name + " " + params);
    }
}
