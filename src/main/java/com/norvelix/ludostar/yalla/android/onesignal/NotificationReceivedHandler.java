package com.norvelix.ludostar.yalla.android.onesignal;

import com.onesignal.ah;
import com.onesignal.y;

/**
 * Handle notification received callback from OS.
 * Does nothing.
 */
public class NotificationReceivedHandler implements ah.k {
    /**
     * Empty body; only opened notifications reach the JS side, through NotificationOpenHandler.
     */
    @Override
    public void a(y notification) {
    }
}
