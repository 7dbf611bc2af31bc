package com.kochava.base;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Kochava tracker; not the real SDK. It keeps the configuration and sends nothing. */
public class Tracker {
    public static Configuration configuration;

    public static void configure(Configuration config) {
        configuration = config;
        Log.i("Kochava", "configured app guid " + config.appGuid + ", log level " + config.logLevel);
    }

    public static class Configuration {
        public final Context context;
        public String appGuid;
        public int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
