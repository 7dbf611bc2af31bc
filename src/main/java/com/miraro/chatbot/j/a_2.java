/*
 * Static entry for the chat service. The context-taking a stores the settings and must run first,
 * c sets the language, and the other a launches ChatMainActivity with the player's details as
 * extras.
 */
package com.miraro.chatbot.j;

import android.content.Context;
import android.content.Intent;

import com.miraro.chatbot.ChatMainActivity;

/** The chat service's entry: keeps its settings and opens the chat screen for a player. */
public class a_2 {

    private static Context context;
    private static String appKey;
    private static String domain;
    private static String appId;
    private static String language;

    public static void a(Context ctx, String key, String dom, String id) {
        // Storing the application context keeps this static field from holding an Activity alive.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        appKey = key;
        domain = dom;
        appId = id;
    }

    public static void c(String lang) {
        language = lang;
    }

    public static void a(String userName, String userId, String serverId, String flag) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        // Needed because the stored context is normally not an Activity, and starting an activity
        // from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userName", userName);
        intent.putExtra("userId", userId);
        intent.putExtra("serverId", serverId);
        intent.putExtra("flag", flag);
        intent.putExtra("language", language);
        context.startActivity(intent);
    }
}
