/*
 * Static accessors for locale, build, network, screen and device-id values. getDeviceId prefers
 * the platform ANDROID_ID and falls back to a random UUID kept in DeviceIdStore, so the fallback
 * id stays the same across launches once it has been stored.
 */
package com.norvelix.ludostar.yalla.android.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

public final class SystemInfoUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getActiveNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // -1 is returned when there is no connectivity service, no active network, or a network
        // that is not available; otherwise the platform's network type constant.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return networkInfo.getType();
        } else {
            return -1;
        }
    }

    public static int getTelephonyNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // -1 when no telephony service exists, otherwise the TelephonyManager network type
        // constant.
        return telephonyManager != null ? telephonyManager.getNetworkType() : -1;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static String getDeviceId(Context context) {
        String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getOrCreateDeviceId(context);
        }
        return deviceId;
    }

    /**
     * The first call with nothing stored generates a UUID and saves it; later calls load that
     * saved value instead.
     */
    public static String getOrCreateDeviceId(Context context) {
        String deviceId = DeviceIdStore.loadDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            DeviceIdStore.saveDeviceId(context, deviceId);
        }
        return deviceId;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getNetworkOperator(Context context){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is MCC plus MNC as TelephonyManager reports it, or an empty string
        // when the device has no telephony service.
        return manager == null ? "" : manager.getNetworkOperator();
    }

}
