package com.norvelix.ludostar.yalla.android;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRunsInitWithTheManifestVersion() throws Exception {
        Js.start();
        JSONObject info = new JSONObject(LudoAndroidApi.getDeviceInfo());
        assertEquals("1", info.getString("version_code"));
        assertEquals("1.0.0", info.getString("version_name"));
    }
}
