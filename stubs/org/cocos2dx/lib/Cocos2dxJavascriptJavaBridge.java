package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JS bridge; not the real engine. There is no JS engine here: each
 * script is written to the log under the tag "CocosJS", which is how a run sees what JS received.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.i("CocosJS", script);
        return 0;
    }
}
