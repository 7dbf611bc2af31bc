package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Play Store's checkout screen; not the real Play Store. The player can't pay
 * here, so it always ends with RESULT_CANCELED.
 */
public class CheckoutActivity extends Activity {

    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_PAYLOAD = "developerPayload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PlayBilling", "checkout " + getIntent().getStringExtra(EXTRA_SKU) + " canceled");
        setResult(RESULT_CANCELED);
        finish();
    }
}
