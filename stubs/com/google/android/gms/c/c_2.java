package com.google.android.gms.c;

/** Stand-in for Play services' task completion listener; not the real SDK. */
public interface c_2<T> {

    void onComplete(g<T> task);
}
