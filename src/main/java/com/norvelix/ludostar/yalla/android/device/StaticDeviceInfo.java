/*
 * Builds a JSON object of device and app properties under snake_case keys. Most values are read
 * once, when the singleton is created. Resolution, device id and operator code need a Context, so
 * they are filled on the first getDeviceInfo call and then cached.
 */
package com.norvelix.ludostar.yalla.android.device;

import android.content.Context;
import android.text.TextUtils;

import com.norvelix.ludostar.yalla.android.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public final class StaticDeviceInfo {

    /**
     * volatile together with the second null check under the lock in getInstance ensures that only
     * one instance is created and that other threads see it fully built.
     */
    public static volatile StaticDeviceInfo instance;

    private String os = "android";
    private String osVersion = String.valueOf(SystemInfoUtils.getSdkVersion());
    private String versionCode = String.valueOf(Constants.versionCode);
    private String versionName = Constants.versionName;
    private String language = SystemInfoUtils.getLanguage();
    private String resolution;
    private String deviceBrand = SystemInfoUtils.getBrand();
    private String deviceModel = SystemInfoUtils.getModel();
    private String deviceId;
    private String channelId = "";
    private String firmId = SystemInfoUtils.getBuildDisplay();
    private String pid = "3";
    private String mccmnc;

    private StaticDeviceInfo() {
    }

    public static StaticDeviceInfo getInstance() {
        if (instance == null) {
            synchronized (StaticDeviceInfo.class) {
                if (instance == null) {
                    instance = new StaticDeviceInfo();
                }
            }
        }
        return instance;
    }

    public JSONObject getDeviceInfo(Context context) {
        // Each cached field is fetched again on every call while it is still empty. For example,
        // an operator code that came back as "" is queried again next time.
        if (TextUtils.isEmpty(resolution)) {
            int[] screenSize = SystemInfoUtils.getScreenSize(context);
            // Formatted as width*height in pixels, for example 1080*1920.
            resolution = screenSize[0] + "*" + screenSize[1];
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemInfoUtils.getDeviceId(context);
        }
        if (TextUtils.isEmpty(mccmnc)) {
            mccmnc = SystemInfoUtils.getNetworkOperator(context);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", os);
            jsonObject.put("os_version", osVersion);
            jsonObject.put("version_code", versionCode);
            jsonObject.put("version_name", versionName);
            jsonObject.put("language", language);
            jsonObject.put("resolution", resolution);
            jsonObject.put("device_brand", deviceBrand);
            jsonObject.put("device_model", deviceModel);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("channel_id", channelId);
            jsonObject.put("firm_id", firmId);
            jsonObject.put("pid", pid);
            jsonObject.put("mccmnc", mccmnc);
        } catch (JSONException e) {
            // Logger does nothing, so a failed put is silent and the object is returned with only
            // the keys added before the failure.
            Logger.logError(e, "StaticDeviceInfoUtil.getDeviceInfo()");
        }
        return jsonObject;
    }

}
