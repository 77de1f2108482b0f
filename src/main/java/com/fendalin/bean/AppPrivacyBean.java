/*
 * Holds a numeric code, a message and a nested AppPrivacy object carrying two URL strings, with
 * plain getters and setters for each.
 */
package com.fendalin.bean;

import java.io.Serializable;

public class AppPrivacyBean implements Serializable {
    private int code;
    private String Msg;
    private AppPrivacy data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public AppPrivacy getData() {
        return data;
    }

    public void setData(AppPrivacy data) {
        this.data = data;
    }

    /**
     * Declared as an inner rather than static nested class, so creating one with a plain
     * constructor call needs an enclosing AppPrivacyBean instance.
     */
    public class AppPrivacy {
        private String AppPrivacyUrl;
        private String AppUserUrl;

        public String getAppPrivacyUrl() {
            return AppPrivacyUrl;
        }

        public void setAppPrivacyUrl(String appPrivacyUrl) {
            AppPrivacyUrl = appPrivacyUrl;
        }

        public String getAppUserUrl() {
            return AppUserUrl;
        }

        public void setAppUserUrl(String appUserUrl) {
            AppUserUrl = appUserUrl;
        }
    }
}
