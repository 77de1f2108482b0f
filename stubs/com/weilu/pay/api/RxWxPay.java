// Stand-in for the RxWxPay payment SDK: nothing can be paid here; the init is recorded and logged.
package com.weilu.pay.api;

import android.content.Context;
import android.util.Log;

public class RxWxPay {
    public static String appName;

    public static void init(Context context, String appName, String versionName, String packageName) {
        RxWxPay.appName = appName;
        Log.i("RxWxPay", "init " + appName + " " + versionName + " " + packageName);
    }
}
