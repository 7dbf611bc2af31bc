package com.onesignal;

/** Stand-in for a OneSignal notification; not the real SDK. */
public class y {
    public NotificationPayload d;
}
