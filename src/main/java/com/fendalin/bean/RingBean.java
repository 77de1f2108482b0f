/*
 * Plain mutable pair of a display name and an address for one entry in the ringtone list.
 */
package com.fendalin.bean;

/**
 * 铃声列表的一项：名称与地址（"default_ring_url"、"no_ring_url" 或文件路径）。
 */
public class RingBean {
    private String name;
    private String url;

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
}
