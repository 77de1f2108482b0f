// Stand-in for the maker's sign-in library (SharedPUtils): the signed-in user and the membership
// flags, kept in SharedPreferences. Nothing here makes a user VIP; only a test's own setIsVip(true).
package com.jalbedor.login.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalbedor.login.ui.bean.UserBean;

public class SharedPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
    }

    public static boolean getUserSuccess(Context context) {
        return sp(context).getBoolean("userSuccess", false);
    }

    public static void setUserSuccess(Context context, boolean success) {
        sp(context).edit().putBoolean("userSuccess", success).apply();
    }

    public static UserBean.User getUserLogin(Context context) {
        return new Gson().fromJson(sp(context).getString("userLogin", null), UserBean.User.class);
    }

    public static void setUserLogin(Context context, UserBean.User user) {
        sp(context).edit().putString("userLogin", new Gson().toJson(user)).apply();
    }

    public static boolean getIsVip(Context context) {
        return sp(context).getBoolean("isVip", false);
    }

    public static void setIsVip(Context context, boolean vip) {
        sp(context).edit().putBoolean("isVip", vip).apply();
    }

    public static void setIsVipLife(Context context, boolean vipLife) {
        sp(context).edit().putBoolean("isVipLife", vipLife).apply();
    }

    public static void setVipExpire(Context context, String expire) {
        sp(context).edit().putString("vipExpire", expire).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }
}
