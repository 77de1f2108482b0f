/*
 * Keys for SPUtils storage and for the background broadcast, plus the default clock background
 * drawable.
 */
package com.fendalin.utils;

import com.fendalin.R;

/**
 * 存储键与广播动作。
 */
public class AppConstant {
    /** 当前背景（drawable 资源 id） */
    public static final String CURRENT_BACKGROUND = "current_background";
    /** 选择背景后发出的广播 */
    public static final String SELECT_BACKGROUND = "com.fendalin.action.SELECT_BACKGROUND";
    /** 广播里背景资源 id 的键 */
    public static final String BACKGROUND_RES_NAME = "background_res";
    /**
     * Background used when none is stored; getDefultBg returns this same id.
     */
    public static final int BACKGROUND_RES_DEFULT = R.drawable.clock_bg_a;
    /** 下一次响铃的时间（毫秒），安排闹钟时写入 */
    public static final String RING_TIME = "ring_time";
    /** 闹钟是否已经响过，响铃时写入 */
    public static final String ALARM_HAS_SOUNDED = "alarm_has_sounded";

    public static int getDefultBg() {
        return BACKGROUND_RES_DEFULT;
    }
}
