/*
 * Process-wide mutable state held in static fields. The alarm receiver reads sStrikerLevel and
 * writes sLastStartTime and sKeyguardLock. All values reset when the process restarts.
 */
package com.fendalin.cn.fendalin.common;

import android.app.KeyguardManager;

public class WeacStatus {
    /**
     * activity的数量
     */
    public static int sActivityNumber = 0;
    /**
     * 闹钟响铃后启动activity时的时间戳
     */
    public static long sLastStartTime = 0;
    /**
     * 闹钟级别。0：一般级别（允许同时响铃），1：高级别（不允许同时响铃）
     */
    public static int sStrikerLevel = 0;
    /**
     * 闹钟响铃时解除锁屏用的锁，响铃界面关闭时恢复锁屏
     */
    public static KeyguardManager.KeyguardLock sKeyguardLock;
}
