/*
 * Exposes static native calls grouped by feature: activity lifecycle and results, Facebook login
 * and push setup, voice channel join, leave and muting, purchases, sharing, network watching, and
 * device utilities such as clipboard, vibration, email and store page. Each method fetches the
 * CocosBridge singleton on every call and passes its arguments through. Apart from one public
 * constant the class holds no state, so every effect and return value comes from CocosBridge.
 */
package com.norvelix.ludostar.yalla.android;

import android.content.Intent;
import android.support.annotation.NonNull;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

// Static entry points; each call is forwarded to the CocosBridge singleton.
public final class LudoAndroidApi implements NelabProguard {

    public static final String DYNAMIC_LINK_KEY = "ludodyna";

    /**
     * The activity and both version values are passed unchanged to the bridge's init.
     */
    public static void init(Cocos2dxActivity act, int versionCode, String versionName) {
        CocosBridge.getInstance().init(act, versionCode, versionName);
    }

    /**
     * Maps to the bridge's onDestroy.
     */
    public static void recycle() {
        CocosBridge.getInstance().onDestroy();
    }

    public static void extraDataToJs(JSONObject extraData) {
        CocosBridge.getInstance().handleExtraData(extraData);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CocosBridge.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        CocosBridge.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void cclog(String tag, String msg) {
        CocosBridge.getInstance().logDebug(tag, msg);
    }

    /**
     * Unlike the no-argument overload, this passes the caller's token.
     */
    public static void fbLogin(String faceBookToken) {
        CocosBridge.getInstance().loginFacebook(faceBookToken);
    }

    /**
     * Forwards to enablePush with the login type and the push flag.
     */
    public static void initAfterLogin(int type, boolean enablePush) {
        CocosBridge.getInstance().enablePush(type, enablePush);
    }

    public static void logout() {
        CocosBridge.getInstance().logout();
    }

    /**
     * The uid is passed through unchanged with the token and channel name.
     */
    public static void joinVoice(String token, String channelName, int uid) {
        CocosBridge.getInstance().joinAudioChannel(token, channelName, uid);
    }

    public static void leaveVoice() {
        CocosBridge.getInstance().leaveAudioChannel();
    }

    public static void muteMic(boolean mute) {
        CocosBridge.getInstance().setMicMuted(mute);
    }

    public static void muteRemoteAudio(boolean mute) {
        CocosBridge.getInstance().setRemoteAudioMuted(mute);
    }

    public static void buy(String productId, String payload) {
        CocosBridge.getInstance().buyProduct(productId, payload);
    }

    /**
     * Passes null as the token to the same loginFacebook call.
     */
    public static void fbLogin() {
        CocosBridge.getInstance().loginFacebook(null);
    }

    public static void shareToFb(String url, String title) {
        CocosBridge.getInstance().shareToFacebook(url, title);
    }

    public static void shareToTwitter(String url, String title) {
        CocosBridge.getInstance().shareToTwitter(url, title);
    }

    /**
     * Uses the bridge's chooser-based share rather than a specific app.
     */
    public static void shareByDefault(String url, String title) {
        CocosBridge.getInstance().shareWithChooser(url, title);
    }

    /**
     * Paired with stopWatchingNetwork, which calls unregisterNetworkWatcher.
     */
    public static void watchNetwork() {
        CocosBridge.getInstance().registerNetworkWatcher();
    }

    public static void stopWatchingNetwork() {
        CocosBridge.getInstance().unregisterNetworkWatcher();
    }

    public static void setClipboard(String content) {
        CocosBridge.getInstance().copyToClipboard(content);
    }

    /**
     * Forwards to openStorePage.
     */
    public static void ratingOnMarket() {
        CocosBridge.getInstance().openStorePage();
    }

    /**
     * The argument order is swapped: the bridge takes title first, so openInnerWeb("u", "t") calls
     * openWebPage("t", "u").
     */
    public static void openInnerWeb(String url, String title) {
        CocosBridge.getInstance().openWebPage(title, url);
    }

    /**
     * The duration is passed through as is, with no range check here.
     */
    public static void vibrate(int milliseconds) {
        CocosBridge.getInstance().vibrate(milliseconds);
    }

    public static void sendEmail(String subject, String content) {
        CocosBridge.getInstance().sendFeedbackEmail(subject, content);
    }

    /**
     * Forwards to finishActivity.
     */
    public static void finish() {
        CocosBridge.getInstance().finishActivity();
    }

    public static void buildDeepLink(String content) {
        CocosBridge.getInstance().buildDeepLink(content);
    }

    /**
     * eventParams is forwarded as a single string and is not parsed here.
     */
    public static void logEvent(String eventName, String eventParams) {
        CocosBridge.getInstance().logEvent(eventName, eventParams);
    }

    /**
     * Forwards the player and server ids to showCustomerService.
     */
    public static void customerService(String playerId, int serverId) {
        CocosBridge.getInstance().showCustomerService(playerId, serverId);
    }

    /**
     * Returns whatever string the bridge produces.
     */
    public static String getNetworkInfo() {
        return CocosBridge.getInstance().getNetworkInfo();
    }

    /**
     * The value returned comes from the bridge's getDeviceInfo.
     */
    public static String getDeviceInfo() {
        return CocosBridge.getInstance().getDeviceInfo();
    }
}
