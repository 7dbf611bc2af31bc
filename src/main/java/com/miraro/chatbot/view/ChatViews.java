/*
 * Static slots through which other code reaches the open chat activity and fragment. Each screen
 * fills its slot when created and empties it on teardown only if the slot still points at itself.
 */
package com.miraro.chatbot.view;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;

/** The chat activity and chat fragment open now, or null. */
public class ChatViews {

    private static ChatMainActivity chatMainActivity;
    private static ChatMainFragment chatMainFragment;

    public static ChatMainActivity getChatMainActivity() {
        return chatMainActivity;
    }

    public static void setChatMainActivity(ChatMainActivity activity) {
        chatMainActivity = activity;
    }

    public static ChatMainFragment getChatMainFragment() {
        return chatMainFragment;
    }

    public static void setChatMainFragment(ChatMainFragment fragment) {
        chatMainFragment = fragment;
    }
}
