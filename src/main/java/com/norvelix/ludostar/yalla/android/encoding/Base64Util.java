/*
 * Converts text to single-line UTF-8 Base64 and back; AppActivity decodes deep-link values with
 * it, and the tests decode JS log parameters with it.
 */
package com.norvelix.ludostar.yalla.android.encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to Base64 and back, without line breaks, so JS receives only Base64 characters.
 */
public final class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
