/*
 * Checks whether any app can handle a deep link and opens it with an ACTION_VIEW intent.
 */
package com.fendalin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 深度链接：打开其他应用的页面
 */
public class DpUtils {

    /**
     * 是否有应用能打开该链接
     */
    public static boolean canOpenDeeplink(Context context, String deeplink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openDeeplink(Context context, String deeplink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // NEW_TASK lets a non-activity context start it. startActivity throws
        // ActivityNotFoundException when nothing handles the link, which canOpenDeeplink can check
        // first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
