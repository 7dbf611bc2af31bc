package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Kochava's install referrer receiver; not the real SDK. It keeps the intent's
 * "referrer" extra in the "kochava" preferences under "referrer".
 */
public class ReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("Kochava", "referrer " + referrer);
        if (referrer != null) {
            context.getSharedPreferences("kochava", Context.MODE_PRIVATE).edit()
                    .putString("referrer", referrer).commit();
        }
    }
}
