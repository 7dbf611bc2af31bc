/*
 * Colours every non-overlapping match of a keyword red in a copy of the text.
 */
package com.miraro.chatbot.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    public static SpannableString highlightKeyword(String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // An empty keyword returns early; otherwise indexOf would match at the same index forever.
        if (text == null || keyword == null || keyword.isEmpty()) {
            return s;
        }
        int i = text.indexOf(keyword);
        while (i >= 0) {
            s.setSpan(new ForegroundColorSpan(Color.RED), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after each match: pay in pay and repay marks 0 to 3, then 10 to
            // 13.
            i = text.indexOf(keyword, i + keyword.length());
        }
        return s;
    }
}
