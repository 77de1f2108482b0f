// Stand-in for the maker's sign-in library (bean): the signed-in user kept by SharedPUtils.
package com.jalbedor.login.ui.bean;

public class UserBean {

    public static class User {
        private String nickname;
        private String token;

        public User(String nickname, String token) {
            this.nickname = nickname;
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }
    }
}
