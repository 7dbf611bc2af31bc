/*
 * Starts AppActivity through the normal lifecycle and recovers what the bridge sent to JS from log
 * lines tagged CocosJS. calls idles the main looper first so that posted calls are logged, then
 * keeps only the messages that begin with the callback prefix.
 */
package com.norvelix.ludostar.yalla.android;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's side: starts the main screen as Android does, and reads what JS received
 * from the Cocos bridge's log.
 */
final class Js {

    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The escaped parameters of each cc.PlatformCallback.name('...') call, in order. */
    static List<String> calls(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "cc.PlatformCallback." + name + "('";
        List<String> params = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJS")) {
            if (item.msg.startsWith(prefix)) {
                // Strips the prefix plus the closing quote and parenthesis:
                // cc.PlatformCallback.onBuy('x') gives x.
                params.add(item.msg.substring(prefix.length(), item.msg.length() - 2));
            }
        }
        return params;
    }

    static String last(String name) {
        List<String> params = calls(name);
        // Null when no such call was logged.
        return params.isEmpty() ? null : params.get(params.size() - 1);
    }
}
