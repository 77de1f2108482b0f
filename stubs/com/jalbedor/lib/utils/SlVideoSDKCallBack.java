// Stand-in for the maker's ad library (SlVideoSDKCallBack): the video-ad callback class whose name
// the app hands to the membership screen. No video ad is ever served.
package com.jalbedor.lib.utils;

public class SlVideoSDKCallBack {
}
