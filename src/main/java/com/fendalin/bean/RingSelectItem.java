/*
 * Holds, for the whole process, the ringtone currently chosen while the user moves between
 * ringtone screens. The single instance is built eagerly, and the private constructor stops any
 * other from being made. Its fields are not synchronized and last only as long as the process.
 */
package com.fendalin.bean;

/**
 * 铃声选择界面之间共享的当前选择（单例）。
 */
public class RingSelectItem {
    private static final RingSelectItem INSTANCE = new RingSelectItem();

    private String name;
    private String url;
    private int ringPager;

    private RingSelectItem() {
    }

    public static RingSelectItem getInstance() {
        return INSTANCE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }
}
