package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK's entry class; not the real SDK. There is no push server:
 * a run plays it with deliver(additionalData).
 */
public class ah {
    private static Context context;
    private static l display;
    private static k receivedHandler;
    private static j openedHandler;
    private static boolean started;
    private static boolean subscribed = true;

    public enum l { None, InAppAlert, Notification }

    public interface k {
        void a(y notification);
    }

    public interface j {
        void a(aa openResult);
    }

    public interface h {
        void a(String userId, String registrationId);
    }

    public static class Builder {
        private final Context ctx;
        private l display = l.Notification;
        private k received;
        private j opened;

        Builder(Context ctx) {
            this.ctx = ctx.getApplicationContext();
        }

        public Builder a(l display) {
            this.display = display;
            return this;
        }

        public Builder a(k handler) {
            received = handler;
            return this;
        }

        public Builder a(j handler) {
            opened = handler;
            return this;
        }

        public void a() {
            context = ctx;
            ah.display = display;
            receivedHandler = received;
            openedHandler = opened;
            started = true;
            Log.i("OneSignal", "started");
        }
    }

    public static Builder b(Context context) {
        return new Builder(context);
    }

    /** Answers with this device's player id, made once and kept in the "onesignal" preferences. */
    public static void a(h handler) {
        SharedPreferences prefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String playerId = prefs.getString("player_id", null);
        if (playerId == null) {
            // The id is made on the device here, while OneSignal's player id comes from its server
            // on registration, and the registration id passed below is always null.
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", playerId).commit();
        }
        handler.a(playerId, null);
    }

    public static void c(boolean on) {
        subscribed = on;
        Log.i("OneSignal", "subscription " + on);
    }

    /**
     * The push server's side: sends a notification carrying additionalData to this device. It is
     * received, then opened by the player (unless shown with l.None). Returns false, delivering
     * nothing, before start or while the device is unsubscribed.
     */
    public static boolean deliver(JSONObject additionalData) {
        if (!started || !subscribed) {
            return false;
        }
        y notification = new y();
        notification.d = new NotificationPayload();
        notification.d.f = additionalData;
        if (receivedHandler != null) {
            receivedHandler.a(notification);
        }
        if (display != l.None && openedHandler != null) {
            aa result = new aa();
            result.a = notification;
            openedHandler.a(result);
        }
        return true;
    }
}
