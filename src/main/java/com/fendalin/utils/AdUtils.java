/*
 * Keeps the banner ad slot hidden. It empties and hides the container and hides the close button,
 * skipping either view when it is null.
 */
package com.fendalin.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 页面底部的横幅广告位
 */
public class AdUtils {

    /**
     * 广告库不提供横幅广告，广告位和关闭按钮都不显示
     *
     * @param pageName 展示广告的页面名
     */
    public static void showBannerAd(Activity activity, String pageName, FrameLayout flAd, ImageView ivClose) {
        if (flAd != null) {
            flAd.removeAllViews();
            flAd.setVisibility(View.GONE);
        }
        if (ivClose != null) {
            ivClose.setVisibility(View.GONE);
        }
    }
}
