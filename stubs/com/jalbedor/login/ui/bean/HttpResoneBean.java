// Stand-in for the maker's sign-in library (bean): the server's plain answer {"code":200,"msg":"..."}.
package com.jalbedor.login.ui.bean;

public class HttpResoneBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
