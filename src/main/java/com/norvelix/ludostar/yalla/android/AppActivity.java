/*
 * Main game screen that connects the Cocos2d-x activity to LudoAndroidApi. On creation it passes
 * the package version to init. If the launch link carries the dynamic-link parameter, it decodes
 * that Base64 value and sends it to JS as a one-field JSON object. Activity results and permission
 * results are forwarded after the superclass has handled them, and recycle runs before the
 * superclass is destroyed.
 */
package com.norvelix.ludostar.yalla.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norvelix.ludostar.yalla.android.device.Logger;
import com.norvelix.ludostar.yalla.android.encoding.Base64Util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's main screen: hosts the Cocos2d-x engine and hands the bridge its activity,
 * results and deep-link data.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, init is skipped and only the error is logged; no
            // default version is passed.
            LudoAndroidApi.init(this, info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e, "getPackageInfo");
        }
        Uri link = getIntent().getData();
        // A missing link or a link without the parameter sends nothing to JS.
        String content = link == null ? null : link.getQueryParameter(LudoAndroidApi.DYNAMIC_LINK_KEY);
        if (content != null) {
            try {
                // buildDeepLink writes the Base64 raw, so a '+' in it reads back as a space.
                String decoded = Base64Util.decode(content.replace(' ', '+'));
                LudoAndroidApi.extraDataToJs(new JSONObject().put(LudoAndroidApi.DYNAMIC_LINK_KEY, decoded));
            } catch (JSONException e) {
                Logger.logError(e, "deep link");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LudoAndroidApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LudoAndroidApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Releases what the bridge holds for this screen; BridgeTest shows recycle unbinding
        // billing and unregistering the network receiver.
        LudoAndroidApi.recycle();
        super.onDestroy();
    }
}
