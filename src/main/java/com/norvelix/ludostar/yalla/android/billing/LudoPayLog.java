/*
 * Formats billing debug messages and writes them to logcat under the tag LudoPay, only while
 * enabled is true.
 */
package com.norvelix.ludostar.yalla.android.billing;

import android.util.Log;

public final class LudoPayLog {

    private static boolean enabled;

    /**
     * Puts the function name in brackets and two tabs before the message type; the content follows
     * a dashed line on the next line, and null content prints "null".
     */
    public static void debug(String funName, String msgType, Object content) {
        if (enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("【").append(funName).append("】\t\t") // TIPS:2 tabs
                    .append( "❪").append(msgType).append("❫").append("\n\t\t") // TIPS:2 tabs
                    .append("-----------------------------------").append("\t")
                    .append(content == null?"null":content.toString());
            Log.d("LudoPay", sb.toString());
        }
    }

}
