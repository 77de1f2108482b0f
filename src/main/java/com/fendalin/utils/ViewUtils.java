/*
 * Shows or hides a marker view according to a persisted flag that records whether it was already
 * dismissed. All three methods build the same key from the marker's id followed by its tag. They
 * keep the flag in the SharedPreferences file clickOne through SPUtils.
 */
package com.fendalin.utils;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;

public class ViewUtils {

    public static void clickOne(View clickView, View notView, View.OnClickListener clickListener) {
        // With id 2131 and a null tag, the key is 2131null.
        String key = notView.getId() + "" + notView.getTag();
        // Repeated calls neither stack wrappers nor reset visibility once clickView has any
        // listener.
        if (clickView.hasOnClickListeners()) {
            return;
        }
        boolean clicked = SPUtils.getInstance("clickOne").getBoolean(key, false);
        if (clicked) {
            notView.setVisibility(View.GONE);
        } else {
            notView.setVisibility(View.VISIBLE);
        }
        clickView.setOnClickListener(view -> {
            notView.setVisibility(View.GONE);
            SPUtils.getInstance("clickOne").put(key, true);
            clickListener.onClick(view);
        });
    }

    public static void clickInit(View notView) {
        String key = notView.getId() + "" + notView.getTag();
        boolean clicked = SPUtils.getInstance("clickOne").getBoolean(key, false);
        if (clicked) {
            notView.setVisibility(View.GONE);
        } else {
            notView.setVisibility(View.VISIBLE);
        }
    }

    public static void clickFun(View notView){
        String key = notView.getId() + "" + notView.getTag();
        SPUtils.getInstance("clickOne").put(key, true);
        notView.setVisibility(View.GONE);
    }
}
