// Stand-in for the maker's base library (CommonUtils): the device's Android ID, and the privacy /
// user agreement screen (a CommonWebViewActivity titled with the agreement's name; no text can be
// had for it here).
package com.jalbedor.baselibrary.utils;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.DeviceUtils;
import com.jalbedor.baselibrary.activity.CommonWebViewActivity;

public class CommonUtils {

    public static String getAndroidID() {
        return DeviceUtils.getAndroidID();
    }

    public static void startPrivacyActivity(Context context, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
