/*
 * Checks that starting the main screen feeds the manifest version into the bridge. Also checks
 * that launching twice in one process leaves no network receiver behind and still allows a
 * purchase on each launch.
 */
package com.norvelix.ludostar.yalla.android;

import com.norvelix.ludostar.yalla.android.receiver.NetworkWatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRunsInitWithTheManifestVersion() throws Exception {
        Js.start();
        JSONObject info = new JSONObject(LudoAndroidApi.getDeviceInfo());
        assertEquals("1", info.getString("version_code"));
        assertEquals("1.0.0", info.getString("version_name"));
    }

    @Test
    public void quitWhileNotWatchingThenRelaunchAndBuy() throws Exception {
        PurchaseTest.playStore();
        for (int launch = 0; launch < 2; launch++) {
            ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
            // The second launch starts and stops watching before quitting, so teardown must cope
            // with a watcher that is already removed.
            if (launch == 1) {
                LudoAndroidApi.watchNetwork();
                LudoAndroidApi.stopWatchingNetwork();
            }
            LudoAndroidApi.buy("gems", "A" + launch);
            PurchaseTest.checkout(c.get());
            LudoAndroidApi.finish();
            c.pause().stop().destroy();
            // After each destroy no NetworkWatcher is registered, whether or not one was ever
            // started.
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .anyMatch(r -> r.broadcastReceiver instanceof NetworkWatcher));
        }
    }
}
