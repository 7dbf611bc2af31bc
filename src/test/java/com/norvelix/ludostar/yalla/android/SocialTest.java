/*
 * Drives LudoAndroidApi's Facebook login, sharing, deep-link and no-Play-Store purchase paths on a
 * started AppActivity, and checks what JS receives through Js. Login is answered by acting as the
 * login screen: login() takes the intent the game started for result and feeds a result back
 * through Robolectric. Sharing is checked through the next started intent, and chooser() unwraps
 * the ACTION_SEND inside a chooser. The loading overlay is checked as the JSON that show() and
 * HIDE give for onLoading.
 */
package com.norvelix.ludostar.yalla.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.login.LoginActivity;
import com.facebook.share.widget.b_2;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.norvelix.ludostar.yalla.android.device.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import static com.facebook.login.LoginActivity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * HIDE is the onLoading payload that hides the overlay: state 0 with an empty tip.
     */
    static final String URL = "https://www.game-site.example/r?id=7", HIDE = "{\"state\":0,\"tip\":\"\"}";

    /**
     * The shown overlay is state 1 with the localized loading text, so the expected string follows
     * the device's resources.
     */
    static String show(Activity a) {
        return "{\"state\":1,\"tip\":\"" + a.getString(R.string.loading) + "\"}";
    }

    /**
     * Fails unless the next activity started for result is the login screen. It hands back code
     * and data, then returns the latest onFbLogined payload, so callers must call fbLogin first.
     */
    static String login(AppActivity a, int code, Intent data) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        shadowOf(a).receiveResult(i, code, data);
        return Js.last("onFbLogined");
    }

    /**
     * Result extras that a successful login carries; the gender is left to the caller so each test
     * can check how it is mapped.
     */
    static Intent account(String gender) {
        return new Intent().putExtra(EXTRA_TOKEN, "tk").putExtra(EXTRA_USER_ID, "7").putExtra(EXTRA_NAME, "Ann")
                .putExtra(EXTRA_EMAIL, "ann@mail.example").putExtra(EXTRA_GENDER, gender)
                .putExtra(EXTRA_PICTURE_URL, "https://img.example/7.png");
    }

    /**
     * Consumes the next started activity. The expected text is the URL and the message joined by a
     * newline, which is why every share test passes URL and "Come play".
     */
    static Intent chooser(AppActivity a) {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("text/plain", s.getType());
        assertEquals(a.getString(R.string.app_name), s.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(URL + "\nCome play", s.getStringExtra(Intent.EXTRA_TEXT));
        return s;
    }

    @Test
    public void fbLoginSendsTheAccount() {
        AppActivity a = Js.start();
        LudoAndroidApi.fbLogin("anon");
        assertEquals(asList(show(a)), Js.calls("onLoading"));
        // Expected payload: openplat_id 2, gender "1" although the gender extra is empty, the
        // picture URL percent-encoded, and the token passed to fbLogin appended as
        // anonymous_token.
        assertEquals("{\"openplat_id\":\"2\",\"id_token\":\"tk\",\"nickname\":\"Ann\",\"gender\":\"1\",\"avatar\":"
                + "\"https%3A%2F%2Fimg.example%2F7.png\",\"email\":\"ann@mail.example\",\"anonymous_token\":\"anon\"}",
                login(a, Activity.RESULT_OK, account("")));
        // The overlay is shown once when login starts and hidden once the result is in.
        assertEquals(asList(show(a), HIDE), Js.calls("onLoading"));
    }

    @Test
    public void fbLoginWithoutTokenCanceledOrFailed() {
        AppActivity a = Js.start();
        // Three logins in a row: success with gender "2" passed through, then a cancel and an
        // error, which each give an empty onFbLogined string. With no argument to fbLogin,
        // anonymous_token is left out.
        LudoAndroidApi.fbLogin();
        login(a, Activity.RESULT_OK, account("2"));
        LudoAndroidApi.fbLogin();
        login(a, Activity.RESULT_CANCELED, null);
        LudoAndroidApi.fbLogin();
        login(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
        assertEquals(asList("{\"openplat_id\":\"2\",\"id_token\":\"tk\",\"nickname\":\"Ann\",\"gender\":\"2\",\"avatar\":"
                + "\"https%3A%2F%2Fimg.example%2F7.png\",\"email\":\"ann@mail.example\"}", "", ""), Js.calls("onFbLogined"));
        assertEquals(HIDE, Js.last("onLoading"));
    }

    @Test
    public void shareToFbStartsTheShareDialog() {
        AppActivity a = Js.start();
        LudoAndroidApi.shareToFb(URL, "Come play");
        Intent i = shadowOf(a).getNextStartedActivity();
        // The share dialog is expected as a plain intent: action ACTION_SHARE, the URL as its data
        // and the message as EXTRA_QUOTE.
        assertEquals(b_2.ACTION_SHARE, i.getAction());
        assertEquals(URL, i.getDataString());
        assertEquals("Come play", i.getStringExtra(b_2.EXTRA_QUOTE));
    }

    @Test
    public void shareToTwitterOnlyWhenInstalled() {
        AppActivity a = Js.start();
        LudoAndroidApi.shareToTwitter(URL, "Come play");
        // Without the Twitter package the player gets the not-installed toast and nothing starts.
        // Once the package is installed, the chooser's send intent is pinned to it.
        assertEquals(a.getString(R.string.app_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.twitter.android";
        shadowOf(a.getPackageManager()).installPackage(p);
        LudoAndroidApi.shareToTwitter(URL, "Come play");
        assertEquals("com.twitter.android", chooser(a).getPackage());
    }

    @Test
    public void shareByDefaultOffersAnyApp() {
        AppActivity a = Js.start();
        LudoAndroidApi.shareByDefault(URL, "Come play");
        // No package is set on the send intent, so any app may take it.
        assertNull(chooser(a).getPackage());
        // A null package with an Application context still starts a chooser, started on the
        // application rather than the activity.
        ShareUtils.shareTextToApp(a.getApplication(), null, "Hi", "link");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void deepLinkIsBuiltAndOpensTheGameWithItsContent() {
        String content = "room>>7"; // Base64 cm9vbT4+Nw==
        AppActivity a = Js.start();
        LudoAndroidApi.buildDeepLink(content);
        // The link the game is expected to wrap: the content Base64-encoded into the ludodyna
        // query parameter.
        Uri link = Uri.parse("http://www.game-site.example/ludo/index.html?ludodyna="
                + Base64.getEncoder().encodeToString(content.getBytes()));
        // The expected short link is built from the same link through the FirebaseDynamicLinks API
        // rather than written out.
        assertEquals(FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(link)
                .setDomainUriPrefix("https://share-links.example").buildShortDynamicLink().getResult().getShortLink().toString(),
                Js.last("onDeepLinkBuilt"));
        assertEquals(asList(show(a), HIDE), Js.calls("onLoading"));
        // Opening the link in a new AppActivity holds its decoded content until login, then sends
        // it as ludodyna in onExtraData.
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertEquals(asList(), Js.calls("onExtraData"));
        LudoAndroidApi.initAfterLogin(1, false);
        assertEquals(asList("{\"ludodyna\":\"" + content + "\"}"), Js.calls("onExtraData"));
    }

    // A purchase without Play Store; here because PurchaseTest's billing service stays bound.
    @Test
    public void buyWithoutPlayStoreFailsAfter3s() {
        // Makes binding to the billing service fail, as on a device without the Play Store.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        AppActivity a = Js.start();
        LudoAndroidApi.buy("gems", "A1");
        // The failure is timed: at 2999 ms there is no onBuy yet. One more millisecond brings the
        // toast and an onBuy error with code -2 and the order number passed to buy.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertNull(Js.last("onBuy"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.google_init_wrong_str), ShadowToast.getTextOfLatestToast());
        assertEquals("{\"error\":1,\"msg\":\"\",\"data\":{\"code\":-2,\"order_no\":\"A1\"}}", Js.last("onBuy"));
        assertEquals(asList(show(a), HIDE), Js.calls("onLoading"));
    }
}
