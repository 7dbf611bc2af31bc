/*
 * Each call's result goes to standard output: the two info getters print their return values, log
 * lines arrive through ShadowLog, and the last line prints the intent that openInnerWeb started,
 * or null if none.
 */
package com.norvelix.ludostar.yalla.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the game's main screen under Robolectric and plays a few of the game's JS
 * calls, printing the log (CocosJS lines are what JS receives). Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        // Set before the activity is built so that its start-up log lines are printed too.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        System.out.println("getDeviceInfo -> " + LudoAndroidApi.getDeviceInfo());
        System.out.println("getNetworkInfo -> " + LudoAndroidApi.getNetworkInfo());
        LudoAndroidApi.cclog("game", "hello from JS");
        LudoAndroidApi.openInnerWeb("https://www.game-site.example/help.html", "Help");
        System.out.println("started " + shadowOf(activity).getNextStartedActivity());
    }
}
