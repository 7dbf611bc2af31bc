/*
 * Formats debug messages the same way as the billing logger, but writes them under its own tag.
 */
package com.norvelix.ludostar.yalla.android.logging.agora;

import android.util.Log;

/**
 * Writes debug logs tagged LudoAgora when enabled.
 */
public final class AgoraLog {
    /**
     * A static boolean starts false, so debug writes nothing until the flag is set.
     */
    private static boolean enabled;

    /**
     * Null content prints "null"; a null funName or msgType also prints "null", because
     * StringBuilder appends it that way.
     */
    public static void debug(String funName, String msgType, Object content) {
        if (enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("【").append(funName).append("】\t\t") // TIPS:2 tabs
                    .append( "❪").append(msgType).append("❫").append("\n\t\t") // TIPS:2 tabs
                    .append("-----------------------------------").append("\t")
                    .append(content == null?"null":content.toString());
            Log.d("LudoAgora", sb.toString());
        }
    }
}
