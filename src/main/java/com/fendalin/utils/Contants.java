package com.fendalin.utils;

/**
 * 本应用自己的常量（广告库的常量见 com.jalbedor.lib.utils.Contants）。
 */
public class Contants {
    /** 友盟统计的 appkey（SplashActivity 第二次 UMConfigure.init 使用） */
    public static final String ONELOGIN_ID = "YOUR_UMENG_APPKEY";
}
