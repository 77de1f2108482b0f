// Stand-in for the maker's ad library (AdManager): no ad is ever served, so no user is ad-free
// unless a test sets isAdFree; watched rewarded videos are counted per day.
package com.jalbedor.lib.ad;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdManager {
    public static boolean isAdFree = false;
    private static String countDay;
    private static int todayAdCount;

    public static boolean isAdFree() {
        return isAdFree;
    }

    public static int getTodayAdCount() {
        return today().equals(countDay) ? todayAdCount : 0;
    }

    public static void onAdWatched() {
        todayAdCount = getTodayAdCount() + 1;
        countDay = today();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
