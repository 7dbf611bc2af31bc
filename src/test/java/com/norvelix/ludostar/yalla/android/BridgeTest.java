/*
 * Exercises each LudoAndroidApi call against a freshly started AppActivity and checks the Android
 * side effect or the JS callback it produces. Strings sent to JS are Base64, so the assertions
 * decode them. Calls whose work lands on the main thread are followed by idling its looper.
 */
package com.norvelix.ludostar.yalla.android;

import android.app.Application;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.norvelix.ludostar.yalla.android.device.StaticDeviceInfo;

import io.agora.rtc.RtcEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.UUID;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static android.net.NetworkInfo.DetailedState.*;
import static com.norvelix.ludostar.yalla.android.LudoAndroidApi.*;
import static com.norvelix.ludostar.yalla.android.encoding.Base64Util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance per test, so each test starts its own AppActivity.
     */
    AppActivity a = Js.start();

    Intent started() {
        // The looper is drained first so that any launch posted to the main thread has already
        // happened.
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    ShadowConnectivityManager net(boolean connected) {
        ShadowConnectivityManager cm = shadowOf(a.getSystemService(ConnectivityManager.class));
        // Type 1 is Wi-Fi; the name field is set directly so the bridge reports WIFI, and the
        // shadow is returned for later changes.
        NetworkInfo n = ShadowNetworkInfo.newInstance(connected ? CONNECTED : DISCONNECTED, 1, 0, true, connected);
        ReflectionHelpers.setField(n, "mTypeName", "WIFI");
        cm.setActiveNetworkInfo(n);
        return cm;
    }

    @Test
    public void deviceInfo() throws Exception {
        shadowOf(a.getSystemService(TelephonyManager.class)).setNetworkOperator("41805");
        // Clearing the cached instance makes the next call rebuild the info and pick up the new
        // operator.
        StaticDeviceInfo.instance = null;
        JSONObject i = new JSONObject(getDeviceInfo());
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        String s = "";
        for (String k : "os os_version language resolution device_brand device_model channel_id firm_id pid mccmnc".split(" ")) s += i.getString(k) + "|";
        // channel_id is expected to be empty, firm_id is the build display id, and mccmnc is the
        // operator code set above.
        assertEquals("android|" + Build.VERSION.SDK_INT + "|en|" + m.widthPixels + "*" + m.heightPixels + "|" + Build.BRAND + "|" + Build.MODEL + "||" + Build.DISPLAY + "|3|41805|", s);
        // no ANDROID_ID: a UUID, stored, the same on every call and after a restart
        String id = i.getString("device_id");
        UUID.fromString(id);
        // The id is persisted under deviceId in global_sp and read back after the cache is cleared
        // again.
        assertEquals(id, app.getSharedPreferences("global_sp", 0).getString("deviceId", null));
        assertEquals(id, new JSONObject(getDeviceInfo()).getString("device_id"));
        StaticDeviceInfo.instance = null;
        assertEquals(id, new JSONObject(getDeviceInfo()).getString("device_id"));
    }

    @Test
    public void networkInfo() {
        net(true);
        shadowOf(a.getSystemService(TelephonyManager.class)).setNetworkType(13);
        // A connected Wi-Fi network gives connect_type 1, and the telephony network type is passed
        // through as text.
        assertEquals("{\"connect_type\":\"1\",\"network_type\":\"13\"}", getNetworkInfo());
    }

    @Test
    public void networkWatch() {
        net(true);
        watchNetwork();
        a.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        // A connectivity broadcast after watchNetwork reports the active network's type name to
        // JS.
        assertEquals(List.of("WIFI"), Js.calls("onNetworkChange"));
    }

    @Test
    public void networkOffAndStop() throws Exception {
        net(true).setActiveNetworkInfo(null);
        // With no active network, the connect type is -1.
        assertEquals("-1", new JSONObject(getNetworkInfo()).optString("connect_type"));
        net(false);
        watchNetwork();
        a.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        stopWatchingNetwork();
        a.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        // A disconnected network reports NONE despite its WIFI name, and the broadcast after
        // stopWatchingNetwork adds no second call.
        assertEquals(List.of("NONE"), Js.calls("onNetworkChange"));
    }

    @Test
    public void analyticsEvent() {
        logEvent("level_up", encode("{\"level\":3}"));
        // The params arrive as Base64 JSON and become a Bundle; the same event is echoed to JS
        // through cclog.
        assertEquals("level_up Bundle[{level=3}]", ShadowLog.getLogsForTag("FacebookAppEvents").get(0).msg);
        assertEquals("LudoiOSLog:【logEvent】(level_up)Bundle[{level=3}]", decode(Js.last("cclog")));
    }

    @Test
    public void analyticsEventBadParams() {
        logEvent("a", encode("{oops"));
        logEvent("b", encode("{}"));
        List<ShadowLog.LogItem> ev = ShadowLog.getLogsForTag("FacebookAppEvents");
        // Both malformed JSON and an empty object log a null Bundle.
        assertEquals("a null|b null", ev.get(0).msg + "|" + ev.get(1).msg);
        List<String> js = Js.calls("cclog");
        assertEquals("LudoiOSLog:【logEvent】(a)null", decode(js.get(0)));
        assertEquals("LudoiOSLog:【logEvent】(b)null", decode(js.get(1)));
    }

    @Test
    public void debugLog() {
        cclog("game", "hello");
        assertEquals("LudoiOSLog:【game】hello", decode(Js.last("cclog")));
    }

    @Test
    public void debugLogEscapes() {
        cclog("it's", "a\\b\"c\nd')");
        String p = Js.last("cclog");
        // Quotes, backslashes and newlines would otherwise break the single-quoted JS call; the
        // Base64 form contains none of them and decodes back exactly.
        assertTrue(p.matches("[A-Za-z0-9+/=]+"));
        assertEquals("LudoiOSLog:【it's】a\\b\"c\nd')", decode(p));
    }

    @Test
    public void clipboard() {
        setClipboard("room 42");
        // setClipboard takes effect only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("room 42", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void rating() {
        ratingOnMarket();
        Intent c = started();
        // The store link is wrapped in a chooser, so the view intent is read from the chooser's
        // extra.
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent i = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
    }

    @Test
    public void innerWeb() {
        openInnerWeb("https://www.game-site.example/help.html", "Help");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, started()).setup().get();
        WebView v = w.findViewById(R.id.webview);
        assertEquals("Help", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.game-site.example/help.html", shadowOf(v).getLastLoadedUrl());
        shadowOf(v).setCanGoBack(true);
        // Back steps through the page history while there is one, and finishes the screen only
        // when there is none.
        w.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(v).getGoBackInvocations());
        assertFalse(w.isFinishing());
        shadowOf(v).setCanGoBack(false);
        w.findViewById(R.id.iv_back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void innerWebEmptyUrl() {
        openInnerWeb("", "Blank");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, started()).setup().get();
        // An empty URL is never loaded.
        assertNull(shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void vibrate() {
        LudoAndroidApi.vibrate(300);
        assertEquals(300, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void feedbackMail() {
        sendEmail("Bug", "Dice stuck");
        Intent i = started();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto:feedback@mail.example", i.getDataString());
        // Subject and body travel as the standard extras of a mailto intent.
        assertEquals("Bug|Dice stuck", i.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void quit() {
        LudoAndroidApi.finish();
        ShadowLooper.idleMainLooper();
        // The quit request takes effect only after the main looper runs.
        assertTrue(a.isFinishing());
    }

    @Test
    public void micDeniedOrGrantedBeforehand() {
        joinVoice("t", "r1", 1);
        // Without the mic permission, joinVoice requests it with code 22; a denial yields
        // onAudioPermissionDenied with an empty parameter and no engine join.
        a.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO}, new int[]{-1});
        assertEquals(List.of(""), Js.calls("onAudioPermissionDenied"));
        assertNull(RtcEngine.last);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        a = Js.start();
        joinVoice("t", "r2", 1);
        ShadowLooper.idleMainLooper();
        // With the permission already granted, no request is made and the channel is joined
        // directly.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertEquals("r2", RtcEngine.last.channel);
    }

    @Test
    public void shutDown() {
        // Background tasks are discarded, so the purchase is still at the bound-service stage when
        // recycle runs.
        ShadowPausedAsyncTask.overrideExecutor(r -> {});
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService.class),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
        buy("gems", "o1");
        watchNetwork();
        ShadowLooper.idleMainLooper();
        recycle();
        // recycle unbinds the one billing connection and unregisters the network receiver, so a
        // later broadcast no longer reaches JS.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(CONNECTIVITY_ACTION)));
        a.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        assertEquals(List.of(), Js.calls("onNetworkChange"));
    }

    @Test
    public void installReferrer() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        ShadowLooper.idleMainLooper();
        // The referrer extra of the install referrer broadcast is saved to shared preferences.
        assertEquals("utm_source=ads", app.getSharedPreferences("kochava", 0).getString("referrer", null));
    }
}
