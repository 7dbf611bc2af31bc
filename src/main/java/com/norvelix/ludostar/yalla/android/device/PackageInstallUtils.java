/*
 * Reports whether a package is installed by asking PackageManager for its info. The
 * NameNotFoundException thrown for an unknown package is passed to Logger and turned into false.
 */
package com.norvelix.ludostar.yalla.android.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public final class PackageInstallUtils {

    public static boolean isAppInstalled(@NonNull Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e, "isAppInstalled");
        }
        return false;
    }

}
