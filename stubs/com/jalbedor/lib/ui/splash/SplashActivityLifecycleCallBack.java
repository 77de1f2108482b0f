// Stand-in for the maker's ad library (SplashActivityLifecycleCallBack): it would show a splash ad
// when the app comes back to the front. No ad is ever served, so the calls are only logged.
package com.jalbedor.lib.ui.splash;

import android.util.Log;

public class SplashActivityLifecycleCallBack {

    /** 暂停回到前台时的开屏广告 */
    public static void apuseLoop() {
        Log.i("SplashLifecycle", "apuseLoop");
    }

    public static void NoPermission() {
        Log.i("SplashLifecycle", "NoPermission");
    }
}
