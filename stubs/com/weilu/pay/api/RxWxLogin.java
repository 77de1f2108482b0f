// Stand-in for the RxWxPay WeChat sign-in SDK: there is no WeChat sign-in here; the init is
// recorded and logged.
package com.weilu.pay.api;

import android.content.Context;
import android.util.Log;

public class RxWxLogin {
    public static String appName;

    public static void init(Context context, String appName, String versionName, String packageName) {
        RxWxLogin.appName = appName;
        Log.i("RxWxLogin", "init " + appName + " " + versionName + " " + packageName);
    }
}
