// Stand-in for the maker's base library (ApiUtils): an event report is written to the log.
package com.jalbedor.baselibrary.utils;

import android.util.Log;

public class ApiUtils {

    public static void report(String event) {
        Log.i("ApiUtils", "report: " + event);
    }
}
