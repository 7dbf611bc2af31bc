package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's share dialog; not the real SDK. It starts an ACTION_SHARE intent with
 * the link as its data and the quote in EXTRA_QUOTE, for the Facebook app to show.
 */
public class b_2 {

    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_QUOTE = "quote";

    public static void a(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE, content.getContentUrl());
        intent.putExtra(EXTRA_QUOTE, content.getQuote());
        activity.startActivity(intent);
    }
}
