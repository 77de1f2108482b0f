// Stand-in for the maker's ad library (AdvertisingUtils): no ad is ever served; the config init is
// only logged.
package com.jalbedor.lib.ui.splash;

import android.util.Log;

public class AdvertisingUtils {

    public static void initSmConifg() {
        Log.i("AdvertisingUtils", "initSmConifg: no ads in this build");
    }
}
