/*
 * On creation, initializes the Stetho library with defaults, then calls two static setup methods.
 */
package com.norvelix.ludostar.yalla.android;

import android.app.Application;

import com.facebook.a.g;
import com.facebook.l;
import com.facebook.stetho.Stetho;

public class LudoAndroidApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        l.a(this.getApplicationContext());
        g.a(this);
    }
}
