package com.onesignal;

/** Stand-in for a OneSignal notification open result; not the real SDK. */
public class aa {
    public y a;
}
