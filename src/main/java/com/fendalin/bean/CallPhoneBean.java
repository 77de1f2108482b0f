/*
 * Read-only holder for a reply's status code and detail text; with no setters or constructor, the
 * fields stay zero and null unless set reflectively.
 */
package com.fendalin.bean;

/**
 * 服务器的回答：{"code":200,"detail":"..."}。
 */
public class CallPhoneBean {
    private int code;
    private String detail;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
