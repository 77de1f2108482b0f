// Stand-in for the maker's sign-in library (bean): the sign-in answer
// {"code":200,"msg":"...","detail":{"token":"..."}}.
package com.jalbedor.login.ui.bean;

public class PhoneUserBean {
    private int code;
    private String msg;
    private Detail detail;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
