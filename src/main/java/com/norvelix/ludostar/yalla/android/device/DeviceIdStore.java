/*
 * Keeps a device identifier in the private "global_sp" preferences under "deviceId". Saving uses
 * apply, so the write to disk is asynchronous, and loading returns an empty string when nothing
 * was stored.
 */
package com.norvelix.ludostar.yalla.android.device;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdStore {

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences("global_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("deviceId", deviceId);
        ed.apply();
    }

    public static String loadDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("global_sp", Context.MODE_PRIVATE);
        return sp.getString("deviceId", "");
    }

}
