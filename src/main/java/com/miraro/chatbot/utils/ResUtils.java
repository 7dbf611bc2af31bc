/*
 * Looks up a resource id by its name and type in the app's own package; Android returns 0 when no
 * such resource exists.
 */
package com.miraro.chatbot.utils;

import android.content.Context;

public class ResUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
