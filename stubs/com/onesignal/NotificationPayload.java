package com.onesignal;

import org.json.JSONObject;

/** Stand-in for a OneSignal notification payload; not the real SDK. f: the additional data. */
public class NotificationPayload {
    public JSONObject f;
}
