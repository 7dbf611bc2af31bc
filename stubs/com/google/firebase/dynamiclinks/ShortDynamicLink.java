package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase Dynamic Links' short link; not the real SDK. */
public interface ShortDynamicLink {

    /**
     * The library's interface also gives a preview link and warnings, which this stub leaves out.
     */
    Uri getShortLink();
}
