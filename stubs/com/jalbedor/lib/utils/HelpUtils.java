// Stand-in for the maker's ad library (HelpUtils): there are no ads, so there is no ad settings
// screen; the user is told so.
package com.jalbedor.lib.utils;

import android.app.Activity;
import android.widget.Toast;

public class HelpUtils {

    public static void startAdSetActivity(Activity activity) {
        Toast.makeText(activity, "当前版本没有广告，无需设置", Toast.LENGTH_SHORT).show();
    }
}
