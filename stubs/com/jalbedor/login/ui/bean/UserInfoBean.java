// Stand-in for the maker's sign-in library (bean): the user-info answer
// {"code":200,"detail":{"userId":"...","mobile":"...","nickname":"..."}}.
package com.jalbedor.login.ui.bean;

public class UserInfoBean {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String userId;
        private String mobile;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
