/*
 * Holds one achievement kind with a mutable progress count, nowAch; no bounds are applied, so
 * values above the kind's maxAch or below zero are kept as given.
 */
package com.fendalin.bean;

public class AchievementBean {

    AchievementENUM bean;
    int nowAch;

    public AchievementBean(AchievementENUM bean, int nowAch) {
        this.bean = bean;
        this.nowAch = nowAch;
    }

    public AchievementENUM getBean() {
        return bean;
    }

    public void setBean(AchievementENUM bean) {
        this.bean = bean;
    }

    public int getNowAch() {
        return nowAch;
    }

    public void setNowAch(int nowAch) {
        this.nowAch = nowAch;
    }
}
