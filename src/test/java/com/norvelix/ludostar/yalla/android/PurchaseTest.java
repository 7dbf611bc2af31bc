/*
 * Checks buying through a bound billing service, first with a cancelled checkout and then with a
 * paid one. Each is reported to JS through onBuy, with loading shown before and hidden after. The
 * static helpers are shared with AppActivityTest.
 */
package com.norvelix.ludostar.yalla.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.CheckoutActivity;
import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Own JVM: once bound, the billing service stays bound (a purchase without Play Store is in SocialTest).
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so the
     * condition gets about five seconds before the final assert fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent checkout(AppActivity a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Checkout uses request code 1001 and carries the SKU that was passed to buy.
        assertEquals(1001, r.requestCode);
        assertEquals("gems", r.intent.getStringExtra(CheckoutActivity.EXTRA_SKU));
        return r.intent;
    }

    static void playStore() {
        // Binds to the store's billing component now receive this service's binder, which is what
        // lets purchases proceed.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
    }

    @Test
    public void buyGoesThroughThePlayStore() throws Exception {
        playStore();
        AppActivity a = Js.start();
        LudoAndroidApi.buy("gems", "A1");
        // buy first tells JS to show loading: state 1 with the loading text.
        assertEquals("{\"state\":1,\"tip\":\"" + a.getString(R.string.loading) + "\"}", Js.last("onLoading"));
        Intent i = checkout(a);
        CheckoutActivity c = Robolectric.buildActivity(CheckoutActivity.class, i).create().get();
        // The checkout screen's own result is fed back unchanged; the bridge reports it as error 2
        // with code -3 for order A1, then hides loading.
        shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("{\"error\":2,\"msg\":\"\",\"data\":{\"code\":-3,\"order_no\":\"A1\"}}", Js.last("onBuy"));
        assertEquals("{\"state\":0,\"tip\":\"\"}", Js.last("onLoading"));

        LudoAndroidApi.buy("gems", "B2");
        i = checkout(a);
        String paid = "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"ptk\"}";
        shadowOf(a).receiveResult(i, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", paid).putExtra("INAPP_DATA_SIGNATURE", "sig"));
        // A paid result gives error 0, with the purchase data Base64-encoded and the signature
        // passed as is; the index is 1 because the first onBuy belonged to A1.
        assertEquals("{\"error\":0,\"msg\":\"\",\"data\":{\"code\":0,\"order_no\":\"B2\",\"inapp_purchase_data\":\""
                + java.util.Base64.getEncoder().encodeToString(paid.getBytes()) + "\",\"inapp_data_signature\":\"sig\"}}",
                Js.calls("onBuy").get(1));
        // The purchase token is consumed later, so the test waits for that log line.
        await(() -> ShadowLog.getLogsForTag("PlayBilling").stream().anyMatch(l -> l.msg.equals("consume ptk")));
    }
}
