// Stand-in for the maker's ad library (VideoHelpAdUtils): no ad is ever served, so a rewarded-video
// request answers onError().
package com.jalbedor.lib.utils;

public class VideoHelpAdUtils {

    public interface OnClickCallBack {
        void onRewardArrived(boolean isRewardValid);

        void onAdClose();

        void onAdCloseForResult(int requestCode);

        void onVideoComplete();

        void onError();
    }

    public static void initVideoAd(OnClickCallBack callBack) {
        callBack.onError();
    }
}
