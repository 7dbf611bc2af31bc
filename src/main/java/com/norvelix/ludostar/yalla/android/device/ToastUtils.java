/*
 * Shows a short toast for a string resource id.
 */
package com.norvelix.ludostar.yalla.android.device;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, @StringRes int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
