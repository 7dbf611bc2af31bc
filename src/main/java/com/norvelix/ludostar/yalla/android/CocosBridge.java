/*
 * Exposes native Android features to the Cocos JavaScript layer through a single shared instance.
 * Most entry points hop onto the UI thread, call a helper manager, and report back through
 * callJsCallback, which evaluates cc.PlatformCallback.<name>('<param>') on the GL thread. init
 * must run first because it stores the activity that nearly every method uses and builds the
 * network watcher; onDestroy clears the activity again. Extra data that arrives while extraReady
 * is false waits in pendingExtraData and is replayed in arrival order when enablePush sets the
 * flag; logout clears the flag again. Slow operations are bracketed by showLoading and
 * hideLoading, which send onLoading with state 1 and then 0.
 */
package com.norvelix.ludostar.yalla.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.norvelix.ludostar.yalla.android.login.LoginManager;
import com.norvelix.ludostar.yalla.android.analytics.AnalyticsManager;
import com.norvelix.ludostar.yalla.android.billing.GooglePayHelper;
import com.norvelix.ludostar.yalla.android.constants.Constants;
import com.norvelix.ludostar.yalla.android.device.PackageInstallUtils;
import com.norvelix.ludostar.yalla.android.device.ShareUtils;
import com.norvelix.ludostar.yalla.android.device.StaticDeviceInfo;
import com.norvelix.ludostar.yalla.android.device.SystemInfoUtils;
import com.norvelix.ludostar.yalla.android.device.Logger;
import com.norvelix.ludostar.yalla.android.device.ToastUtils;
import com.norvelix.ludostar.yalla.android.logging.VoiceManager;
import com.norvelix.ludostar.yalla.android.onesignal.NotificationOpenHandler;
import com.norvelix.ludostar.yalla.android.onesignal.NotificationReceivedHandler;
import com.norvelix.ludostar.yalla.android.receiver.NetworkWatcher;
import com.norvelix.ludostar.yalla.android.encoding.Base64Util;
import com.kochava.base.Tracker;
import com.onesignal.ah;

import java.util.ArrayDeque;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge for JS calling
 * <p>
 */
final class CocosBridge {
  /**
   * Volatile so that the double-checked lock in getInstance never hands another thread a reference
   * to a partly constructed instance.
   */
  private static volatile CocosBridge instance;
  /*已经准备好接收额外参数了(如推送)*/
  private static boolean extraReady;
  /**
   * Built in init, registered and unregistered through the two watcher methods, and set to null in
   * onDestroy.
   */
  private static NetworkWatcher networkWatcher;
  /**
   * Records whether the receiver is currently registered, so onDestroy only unregisters a
   * registered receiver; Android's unregisterReceiver throws IllegalArgumentException for one that
   * is not registered.
   */
  private static boolean networkWatcherRegistered;

  /**
   * Set by init and cleared by onDestroy; callJsCallback and every method that reaches the
   * activity throw NullPointerException before init or after onDestroy.
   */
  private Cocos2dxActivity activity;
  /**
   * FIFO queue: add appends at the tail and pop takes from the head, so replay keeps arrival
   * order.
   */
  private ArrayDeque<JSONObject> pendingExtraData = new ArrayDeque<>();

  private CocosBridge() {
  }

  /**
   * The unlocked check skips synchronization once the instance exists; the locked check stops two
   * racing threads from each creating one.
   */
  static CocosBridge getInstance() {
    if (instance == null) {
      synchronized (CocosBridge.class) {
        if (instance == null) {
          instance = new CocosBridge();
        }
      }
    }
    return instance;
  }

  /**
   * Must be called before any other method. The versions go into static Constants fields, and
   * every status string the watcher reports is forwarded to JS as onNetworkChange; the watcher is
   * only created here, and receives nothing until registerNetworkWatcher runs.
   */
  void init(Cocos2dxActivity cocos2dxActivity, int versionCode, String versionName) {
    this.activity = cocos2dxActivity;
    Constants.versionCode = versionCode;
    Constants.versionName = versionName;
    networkWatcher = new NetworkWatcher(new NetworkWatcher.ConnectionListener() {
      @Override
      public void onNetworkChanged(String networkStatus) {
        callJsCallback("onNetworkChange", networkStatus);
      }
    });
    Tracker.configure(
            new Tracker.Configuration(cocos2dxActivity.getApplicationContext())
                    .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                    .setLogLevel(3)
    );
    ah.b(activity)
            .a(ah.l.Notification)
            .a(new NotificationReceivedHandler())
            .a(new NotificationOpenHandler())
            .a();
    AnalyticsManager.getInstance().initialize(cocos2dxActivity);

    try {
      // Any exception from these two calls is caught and logged, so init itself does not throw
      // because of them.
      com.miraro.chatbot.j.a_2.a(cocos2dxActivity, "YOUR_AIHELP_APP_KEY", "YOUR_AIHELP_DOMAIN", "YOUR_AIHELP_APP_ID");
      com.miraro.chatbot.j.a_2.c("ar");
    } catch (Exception e) {
      Logger.logError(e, "ELvaChatServiceSdk.init: YOUR_AIHELP_APP_KEY,YOUR_AIHELP_DOMAIN,YOUR_AIHELP_APP_ID");
    }
  }

  /**
   * The loading indicator is hidden whatever the outcome. JS receives onFbLogined with data's
   * JSON, or "" when data is null; error and msg are not passed on.
   */
  void loginFacebook(final String token) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showLoading(R.string.loading);
        LoginManager.getInstance().login(activity, token, new ResultCallback<JSONObject>() {
          @Override
          public void onResult(int error, String msg, JSONObject data) {
            hideLoading();
            String result = data == null ? "" : data.toString();
            callJsCallback("onFbLogined", result);
          }
        });
      }
    });
  }

  void joinAudioChannel(final String token, final String channelName, final int uid) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Each listener event becomes one JS callback. Events with a uid send a small JSON object,
        // e.g. uid 7 and volume 40 give {"uid":7,"volume":40} to onAudioVolume. onLeaveChannel is
        // reported as onAudioPermissionDenied with an empty parameter.
        VoiceManager.getInstance().joinChannel(activity, token, channelName, uid, new VoiceManager.VoiceListener() {
          @Override
          public void onJoinChannel(String channel) {
            callJsCallback("onAudioJoinSuccess", channel);
          }

          @Override
          public void onLeaveChannel() {
            callJsCallback("onAudioPermissionDenied", "");
          }

          @Override
          public void onVolume(int uid, int volume) {
            JSONObject json = new JSONObject();
            try {
              json.put("uid", uid);
              json.put("volume", volume);
              callJsCallback("onAudioVolume", json.toString());
            } catch (JSONException e) {
              Logger.logError(e, "onAudioVolumeChange");
            }
          }

          @Override
          public void onMuteChanged(int uid, boolean mute) {
            JSONObject json = new JSONObject();
            try {
              json.put("uid", uid);
              json.put("muted", mute);
              callJsCallback("onAudioMute", json.toString());
            } catch (JSONException e) {
              Logger.logError(e, "onAudioVolumeChange");
            }
          }

          @Override
          public void onUserStateChanged(int uid, boolean onLine) {
            JSONObject json = new JSONObject();
            try {
              json.put("uid", uid);
              json.put("online", onLine);
              callJsCallback("onAudioOnline", json.toString());
            } catch (JSONException e) {
              Logger.logError(e, "onAudioVolumeChange");
            }
          }
        });
      }
    });
  }

  void leaveAudioChannel() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        VoiceManager.getInstance().leaveChannel();
      }
    });
  }

  void setMicMuted(final boolean muted) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        VoiceManager.getInstance().muteLocalAudio(muted);
      }
    });
  }

  void setRemoteAudioMuted(final boolean muted) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        VoiceManager.getInstance().muteRemoteAudio(muted);
      }
    });
  }

  /**
   * Unlike the login method, the result goes through buildResult, so JS receives error, msg and
   * data together in onBuy.
   */
  void buyProduct(final String productId, final String payload) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showLoading(R.string.loading);
        GooglePayHelper.getInstance().purchase(activity, productId, payload, new ResultCallback<JSONObject>() {
          @Override
          public void onResult(int error, String msg, JSONObject data) {
            hideLoading();
            String result = buildResult(error, msg, data);
            callJsCallback("onBuy", result);
          }
        });
      }
    });

  }

  void shareToFacebook(final String url, final String title) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ShareUtils.shareLinkToFacebook(activity, title, url);
      }
    });
  }

  void shareToTwitter(final String url, final String title) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Shares only when that package is installed; otherwise it shows a toast and nothing is
        // shared.
        if (PackageInstallUtils.isAppInstalled(activity, "com.twitter.android")) {
          ShareUtils.shareTextToApp(activity, "com.twitter.android", url, title);
        } else {
          ToastUtils.showToast(activity, R.string.app_no_installed);
        }
      }
    });
  }

  void shareWithChooser(final String url, final String title) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Passes null where shareToTwitter passes a fixed package name.
        ShareUtils.shareTextToApp(activity, null, url, title);
      }
    });
  }

  void copyToClipboard(final String content) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // When getSystemService returns null, the copy is silently skipped.
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
          ClipData clipData = ClipData.newPlainText("ludo copy", content);
          clipboardManager.setPrimaryClip(clipData);
        }
      }
    });
  }

  /**
   * Every result is forwarded to both helpers, billing first and then login, on the UI thread.
   */
  void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        GooglePayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
      }
    });
  }

  void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        VoiceManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
      }
    });
  }

  /**
   * Runs on the caller's thread and returns synchronously. Both values go through String.valueOf,
   * so the JSON holds them as strings.
   */
  String getNetworkInfo() {
    String connectType = String.valueOf(SystemInfoUtils.getActiveNetworkType(activity));
    String netWorkType = String.valueOf(SystemInfoUtils.getTelephonyNetworkType(activity));
    JSONObject json = new JSONObject();
    try {
      json.put("connect_type", connectType);
      json.put("network_type", netWorkType);
    } catch (JSONException e) {
      Logger.logError(e, "set NetworkInfo");
    }
    return json.toString();
  }

  void showCustomerService(String playerId, int serverId) {
    com.miraro.chatbot.j.a_2.a(playerId, String.valueOf(serverId), "Server_ID", "1");
  }

  /**
   * The argument is Base64-decoded, then parsed as a JSON object. Every value is stored with
   * optString, so {"level":3} puts level="3" into the bundle. An empty object or a parse failure
   * leaves the bundle null, and the event is still logged with null params, followed by a cclog
   * debug line to JS.
   */
  void logEvent(String name, String base64Params) {
    String params = Base64Util.decode(base64Params);
    Bundle paramsBundle = null;
    try {
      JSONObject jsonObject = new JSONObject(params);
      Iterator<String> iterator = jsonObject.keys();
      if (iterator != null && iterator.hasNext()) {
        paramsBundle = new Bundle();
        while (iterator.hasNext()) {
          String key = iterator.next();
          paramsBundle.putString(key, jsonObject.optString(key));
        }
      }
    } catch (JSONException e) {
      Logger.logError(e, "logEvent");
    }
    AnalyticsManager.getInstance().logEvent(name, paramsBundle);
    logDebug("logEvent", String.format("(%s)%s", name, paramsBundle == null ? "null" : paramsBundle.toString()));
  }

  /**
   * content is Base64-encoded into the ludodyna query parameter of the long link. JS gets
   * onDeepLinkBuilt with the short link, or "" when the task fails or has no result. Because the
   * listener is tied to the activity, the Tasks API drops it when the activity stops.
   */
  void buildDeepLink(final String content) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showLoading(R.string.loading);
        String encodedData = Base64Util.encode(content);
        String deepLink = "http://www.game-site.example/ludo/index.html?ludodyna=" + encodedData;
        //firebase
        Uri uri = Uri.parse(deepLink);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(uri)
                .setDomainUriPrefix("https://share-links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.example.ludo").setAppStoreId("YOUR_APP_STORE_ID").build())
                .buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
          @Override
          public void onComplete(@NonNull Task<ShortDynamicLink> task) {
            hideLoading();
            String url = "";
            if (task.isSuccessful() && task.getResult() != null) {
              Uri shortLink = task.getResult().getShortLink();
              url = shortLink.toString();
            }
            callJsCallback("onDeepLinkBuilt", url);
          }
        });
      }
    });
  }

  void finishActivity() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.finish();
      }
    });
  }

  /**
   * A null argument is ignored. While extraReady is false the data is queued until enablePush;
   * otherwise it is delivered at once as onExtraData.
   */
  void handleExtraData(JSONObject data) {
    if (data == null) {
      return;
    }
    if (extraReady) {
      callJsCallback("onExtraData", data.toString());
    } else {
      getInstance().enqueueExtraData(data);
    }
  }

  void onDestroy() {
    GooglePayHelper.getInstance().disconnect();
    // The receiver is unregistered only while watchNetwork has it registered. After this, methods
    // that use activity will fail.
    if (activity != null && networkWatcherRegistered) {
      unregisterNetworkWatcher();
    }
    // Cleared only after the unregister step, because unregisterNetworkWatcher needs the activity.
    activity = null;
    networkWatcher = null;
  }

  /**
   * Does nothing before init or after onDestroy, and in that case leaves the flag false.
   */
  void registerNetworkWatcher() {
    if (activity != null) {
      activity.registerReceiver(networkWatcher, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      networkWatcherRegistered = true;
    }
  }

  void unregisterNetworkWatcher() {
    if (activity != null) {
      activity.unregisterReceiver(networkWatcher);
      networkWatcherRegistered = false;
    }
  }

  /**
   * extraReady is set before the queue is drained, so data passed to handleExtraData afterwards is
   * delivered directly. With enable true, the callback forwards its first string argument to JS as
   * reportPushId.
   */
  void enablePush(int loginType, boolean enable) {
    extraReady = true;
    if (enable) {
      ah.a(new ah.h() {
        @Override
        public void a(String s, String s1) {
          reportPushId(s);
        }
      });
      ah.c(true);
    } else {
      ah.c(false);
    }

    JSONObject extraData;
    String strData;
    // Drains the queue head first until pollExtraData returns null, so each queued item reaches JS
    // once, in arrival order.
    for (; ; ) {
      extraData = getInstance().pollExtraData();
      if (extraData == null) {
        break;
      }
      strData = extraData.toString();
      callJsCallback("onExtraData", strData);
    }
  }

  /**
   * Clearing extraReady makes later extra data queue again until the next enablePush. The literal
   * "logout" is reported in place of a push id.
   */
  void logout() {
    extraReady = false;
    ah.c(false);
    reportPushId("logout");
  }

  void openStorePage() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String url = "market://details?id=" + activity.getPackageName();
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
        appStoreIntent.setData(Uri.parse(url));
        activity.startActivity(Intent.createChooser(appStoreIntent, activity.getString(R.string.app_name)));
      }
    });
  }

  void openWebPage(final String title, final String urlStr) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        WebActivity.start(activity, title, urlStr);
      }
    });
  }

  /**
   * Runs on the calling thread; when the service is unavailable, nothing happens.
   */
  void vibrate(final int milliseconds) {
    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      vibrator.vibrate(milliseconds);
    }
  }

  /**
   * Runs on the calling thread rather than through runOnUiThread, and starts an ACTION_SENDTO
   * intent with the subject and body as extras.
   */
  void sendFeedbackEmail(final String subject, final String content) {
    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
    activity.startActivity(intent);
  }

  /**
   * Returns "" when no device info is available, so the caller always gets a string.
   */
  String getDeviceInfo() {
    JSONObject deviceInfo = StaticDeviceInfo.getInstance().getDeviceInfo(activity);
    return deviceInfo == null ? "" : deviceInfo.toString();
  }

  /**
   * The whole formatted line is Base64-encoded before it goes to JS as cclog, so any characters in
   * tag or msg survive the JS string. Tag "logEvent" yields "LudoiOSLog:【logEvent】..." before
   * encoding.
   */
  void logDebug(String tag, String msg) {
    String content = String.format("LudoiOSLog:【%s】%s", tag, msg);
    String base64 = Base64Util.encode(content);
    callJsCallback("cclog", base64);
  }

  /***********************************
   * Internal
   ************************************/
  private void enqueueExtraData(JSONObject data) {
    pendingExtraData.add(data);
  }

  /**
   * Returns null on an empty queue instead of letting pop throw NoSuchElementException; enablePush
   * uses that null to stop its loop.
   */
  private JSONObject pollExtraData() {
    if (pendingExtraData.isEmpty()) {
      return null;
    }
    return pendingExtraData.pop();
  }

  /**
   * The data key is left out when data is null. For example, error 0, msg "" and {"id":"x"} give
   * {"error":0,"msg":"","data":{"id":"x"}}.
   */
  private String buildResult(int error, String msg, JSONObject data) {
    JSONObject result = new JSONObject();
    try {
      result.put("error", error);
      result.put("msg", msg);
      if (data != null) {
        result.put("data", data);
      }
    } catch (JSONException e) {
      Logger.logError(e, "buildParam");
    }
    return result.toString();
  }

  private void reportPushId(String id) {
    callJsCallback("reportPushId", id);
  }

  /**
   * Sends state 1 with the localized tip text; hideLoading sends state 0 with an empty tip to the
   * same onLoading callback.
   */
  private void showLoading(@StringRes int tip) {
    JSONObject param = new JSONObject();
    try {
      param.put("state", 1);
      String tipStr = activity.getString(tip);
      param.put("tip", tipStr);
    } catch (JSONException e) {
      Logger.logError(e, "showLoading");
    }
    callJsCallback("onLoading", param.toString());
  }

  private void hideLoading() {
    JSONObject param = new JSONObject();
    try {
      param.put("state", 0);
      param.put("tip", "");
    } catch (JSONException e) {
      Logger.logError(e, "showLoading");
    }
    callJsCallback("onLoading", param.toString());
  }

  /**
   * Can be called from any thread; only the evaluation runs on the GL thread. Backslashes are
   * escaped first, so the backslashes added for quotes and line breaks are not doubled again.
   * Evaluation errors are logged, not thrown.
   */
  private void callJsCallback(final String callbackName, @NonNull final String param) {
    // Escape the argument so it stays inside the single-quoted JS string literal
    String escapedParam = param.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r");
    // For example, callbackName onBuy with param a'b yields the script
    // cc.PlatformCallback.onBuy('a\'b').
    final String script = "cc.PlatformCallback." + callbackName + "('" + escapedParam + "')";
    activity.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        try {
          Cocos2dxJavascriptJavaBridge.evalString(script);
        } catch (Exception e) {
          Logger.logError(e, "Cocos2dxJavascriptJavaBridge.evalString");
        }
      }
    });
  }
}
