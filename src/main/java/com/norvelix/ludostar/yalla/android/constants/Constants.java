/*
 * Global static slot for the app's version code and name.
 */
package com.norvelix.ludostar.yalla.android.constants;

/**
 * Mutable static version fields; they read 0 and null until something assigns them.
 */
public final class Constants {
    public static int versionCode;
    public static String versionName;
}
