/*
 * Static holder for messages received while no chat screen is open: the array text, plus a
 * separate flag saying it is set. ChatMainActivity reads both and resets both after replaying
 * them.
 */
package com.miraro.chatbot.data.model;

/** Messages that arrived while no chat screen was open, as a JSON array string. */
public class ChatState {

    private static String pendingMsgs;
    private static boolean hasPendingMsgs;

    public static String getPendingMsgs() {
        return pendingMsgs;
    }

    public static void setPendingMsgs(String msgs) {
        pendingMsgs = msgs;
    }

    public static boolean hasPendingMsgs() {
        return hasPendingMsgs;
    }

    public static void setHasPendingMsgs(boolean has) {
        hasPendingMsgs = has;
    }
}
