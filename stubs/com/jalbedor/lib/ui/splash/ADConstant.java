// Stand-in for the maker's ad library (ADConstant): ad ids and the app's fixed addresses. No ad is
// ever served, so the ids are kept only because the app writes them; there is no task page.
package com.jalbedor.lib.ui.splash;

public class ADConstant {
    public static String CSJ_CLOSE_ID = "";
    public static String GDT_CLOSE_ID = "";
    public static String WE_CHAT_ID = "";
    public static String ONE_LOGIN = "";
    public static String KF_NUMBER = "";
    public static String BAIDU_URL = "https://m.baidu.com/";
    public static String APP_TASK_URL = "";
    /** 闹钟响铃界面正在显示 */
    public static boolean IS_OPEN_CLOCK = false;
}
