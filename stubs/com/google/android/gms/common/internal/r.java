package com.google.android.gms.common.internal;

/** Stand-in for Play services' null check; not the real SDK. */
public final class r {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
