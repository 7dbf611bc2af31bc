package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's initializer; not the real SDK. Keeps the application context. */
public final class l {

    private static Context appContext;

    public static void a(Context context) {
        appContext = context.getApplicationContext();
    }
}
