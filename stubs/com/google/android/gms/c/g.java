package com.google.android.gms.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Play services' task; not the real SDK. It is already finished when made. */
public class g<T> {

    private final boolean success;
    private final T result;

    public g(boolean success, T result) {
        this.success = success;
        this.result = result;
    }

    /** Calls the listener on the main thread. */
    public g<T> a(Activity activity, final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(g.this);
            }
        });
        return this;
    }

    public boolean b() {
        return success;
    }

    public T d() {
        return result;
    }
}
