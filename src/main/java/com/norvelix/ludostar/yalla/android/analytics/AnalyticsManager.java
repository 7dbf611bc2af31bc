/*
 * Holds one event logger shared by all callers through a holder-class singleton. initialize must
 * run before logEvent, since the logger field is set only there, from the application context.
 */
package com.norvelix.ludostar.yalla.android.analytics;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsManager {

    private static com.facebook.a.g eventLogger;

    private AnalyticsManager() {}

    public static AnalyticsManager getInstance() {
        return AnalyticsManager.SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static AnalyticsManager instance = new AnalyticsManager();
    }

    public void initialize(Context context) {
        eventLogger = com.facebook.a.g.a(context.getApplicationContext());
    }

    public void logEvent(String name, Bundle parameters) {
        eventLogger.a(name, parameters);
    }
}
