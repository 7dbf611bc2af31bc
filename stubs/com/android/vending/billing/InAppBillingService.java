package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service; not the real Play Store. It answers unpaid: the
 * player owns nothing and every checkout it hands out ends canceled (see CheckoutActivity).
 */
public class InAppBillingService extends Service {

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int a(int apiVersion, String packageName, String type) {
            // 0 = OK, 3 = billing unavailable for this version or type.
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // Only the data list is filled, and it is empty. The Play Store service also returns
            // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST, which are absent here.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent intent = new Intent(InAppBillingService.this, CheckoutActivity.class);
            intent.putExtra(CheckoutActivity.EXTRA_SKU, sku);
            intent.putExtra(CheckoutActivity.EXTRA_PAYLOAD, developerPayload);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public int b(int apiVersion, String packageName, String purchaseToken) {
            Log.i("PlayBilling", "consume " + purchaseToken);
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // Every request gets an empty list, whereas the Play Store lists details for the SKUs
            // asked for.
            bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
