/*
 * Shares content in one of two ways: as a link through the Facebook share SDK, or as plain text
 * through the system app chooser.
 */
package com.norvelix.ludostar.yalla.android.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;
import com.norvelix.ludostar.yalla.android.R;

public final class ShareUtils {

    public static void shareLinkToFacebook(Activity activity, String title, String url) {
        ShareLinkContent shareContent = new ShareLinkContent.Builder().a(Uri.parse(url)).f(title).build();
        com.facebook.share.widget.b_2.a(activity, shareContent);
    }

    public static void shareTextToApp(Context context, String packageName, String title, String content) {
        Intent sendIntent = new Intent();
        // The intent is limited to the named app only when a name is given and that app is
        // installed. Otherwise the chooser lists every app that accepts text/plain.
        if (!TextUtils.isEmpty(packageName) && PackageInstallUtils.isAppInstalled(context, packageName)) {
            sendIntent.setPackage(packageName);
        }
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The subject is always the app's name, whatever title is passed.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // Title and content are sent as one text joined by a newline, for example "Hi" and "link"
        // become "Hi\nlink".
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
        // NEW_TASK, set here and on the chooser intent, lets a non-Activity context start the chooser.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.app_name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
