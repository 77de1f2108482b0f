/*
 * Mutable, Serializable record of one countdown, so the whole object can be placed in an Intent or
 * stored. It holds the remark, the length, a run flag and the two values that keep track of
 * elapsed time across pauses.
 */
package com.fendalin.bean;

import java.io.Serializable;

/**
 * 一次倒计时：时长（秒）、备注，以及暂停前已走过的时间（毫秒）。
 */
public class ReTimeBean implements Serializable {
    private String remind;
    /**
     * In seconds, while cacheTime is in milliseconds, so convert before comparing them: 90 seconds
     * is 90000 ms.
     */
    private long duration;
    private long createTime;
    /**
     * Tracks the run state separately from nowLoopTime, so code that pauses or resumes should
     * update both together.
     */
    private boolean run;
    /** 暂停前累计走过的毫秒 */
    private long cacheTime;
    /** 本轮开始计时的时刻，0 表示暂停中 */
    private long nowLoopTime;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getNowLoopTime() {
        return nowLoopTime;
    }

    public void setNowLoopTime(long nowLoopTime) {
        this.nowLoopTime = nowLoopTime;
    }
}
