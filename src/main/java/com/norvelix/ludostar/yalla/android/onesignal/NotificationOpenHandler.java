package com.norvelix.ludostar.yalla.android.onesignal;

import com.norvelix.ludostar.yalla.android.LudoAndroidApi;
import com.onesignal.aa;
import com.onesignal.ah;

import org.json.JSONObject;

/**
 * Handle notification open callback from OS.
 * Send the extra data to js side.
 */
public class NotificationOpenHandler implements ah.j {
    @Override
    public void a(aa openResult) {
        // Only non-null extra data is sent to the JS side; otherwise the open is ignored.
        JSONObject data = openResult.a.d.f;
        if(data != null) LudoAndroidApi.extraDataToJs(data);
    }
}
