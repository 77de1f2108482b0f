/*
 * Collects static helpers for starting the login flow, probing network and mobile-data state,
 * watching cellular networks through a callback, gating ads by package name and throttling taps.
 * goToLoginActivity relies on iConnected and the device helpers to choose which login screen to
 * open, always with request code 10010. registNetWork and unRegistNetWork share the static
 * networkCallback field, so unregistering only has an effect after a registration in the same
 * process. isFastClick keeps the last call time in a static field shared by every caller.
 */
package com.fendalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.fendalin.app.MyApplication;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.login.ui.UVerifyPhoneActivity;
import com.jalbedor.login.ui.UserLoginActivity;
import com.jalbedor.login.ui.utils.AppUtilsDevices;

import java.lang.reflect.Method;

public class ServiceUtils {

    /**
     * Delegates with fromOneLogin false, so the bindAIPhone extra is false and neither phone_login
     * nor one_login is reported.
     */
    public static void goToLoginActivity(Activity context) {

            goToLoginActivity(context,false);

    }

    public static void goToLoginActivity(Activity context,boolean fromOneLogin) {
        // Without a usable network no screen opens and nothing is reported; the user only sees a
        // toast.
        if (!iConnected(context)) {
            ToastUtils.showShort("当前网络不可用~");
            return;
        }
        //有无SIM卡
        if (!AppUtilsDevices.hasSimCard(context)) {
            //无SIM卡 立即登录
            Intent loginIntent = new Intent(context, UserLoginActivity.class);
            loginIntent.putExtra("bindAIPhone",fromOneLogin);
            // Every branch uses request code 10010, so the caller's onActivityResult can handle
            // all three login screens in one place.
            context.startActivityForResult(loginIntent, 10010);
            if (fromOneLogin){
                ApiUtils.report("phone_login");
            }
            return;
        }
        //判断移动数据是否打开
        if (!AppUtilsDevices.isMobileEnableReflex(context)) {
            //移动数据未打开
            Intent loginIntent = new Intent(context, UserLoginActivity.class);
            loginIntent.putExtra("bindAIPhone",fromOneLogin);
            // Unlike the no-SIM branch, this one passes AuthSDKInfoStr, so the login screen
            // receives the same extra as UVerifyPhoneActivity.
            loginIntent.putExtra("AuthSDKInfoStr", ADConstant.ONE_LOGIN);
            context.startActivityForResult(loginIntent, 10010);
            if (fromOneLogin){
                ApiUtils.report("phone_login");
            }
        } else {
            //移动数据已打开 一键登录
            Intent autoLoginIntent = new Intent(context, UVerifyPhoneActivity.class);
            autoLoginIntent.putExtra("AuthSDKInfoStr", ADConstant.ONE_LOGIN);
            autoLoginIntent.putExtra("bindAIPhone",fromOneLogin);
            context.startActivityForResult(autoLoginIntent, 10010);
            // page_uverifyphone is reported on every one-tap launch; one_login is added only when
            // fromOneLogin is true, so that case sends two reports.
            ApiUtils.report("page_uverifyphone");
            if (fromOneLogin){
                ApiUtils.report("one_login");
            }

        }
    }

    /**
     * Uses the application context from Utils.getApp and looks only at the active network; it
     * checks isAvailable, whereas the Context overload checks isConnected.
     */
    public static boolean isMobileData() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Returns null when the connectivity service is missing or there is no active network, which
     * isMobileData treats as false.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    /**
     * Below API 23 the active network must be connected and of mobile type. From API 23 every
     * known network is scanned, and the first with cellular transport gives true even when Wi-Fi
     * is the active network. Networks whose capabilities are null are skipped, and any exception
     * yields false.
     */
    public static boolean isMobileData(Context context) {
        boolean result=false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return result;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_MOBILE);
            } else {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    if(nc == null) {
                        continue;
                    }
                    if(nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
             e.printStackTrace();
             return result;
        }
        return result;
    }


    /**
     * Reports whether mobile data is switched on, not whether it is in use. From API 26 it asks
     * TelephonyManager.isDataEnabled; older versions call getDataEnabled by reflection. A missing
     * telephony service or any exception, which is logged, leaves the result false.
     */
    public static boolean getMobileDataEnabled() {
        boolean mobileDataEnabled = false; // Assume disabled
        try {
            TelephonyManager telephonyService =  (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyService == null) {
                return mobileDataEnabled;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mobileDataEnabled = telephonyService.isDataEnabled();
                return mobileDataEnabled;
            }
            Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getDataEnabled) {
                // invoke returns an Object, so the value is cast to Boolean and unboxed; a null
                // return fails on unboxing, lands in the catch block and gives false.
                mobileDataEnabled = (Boolean) getDataEnabled.invoke(telephonyService);
            }
        } catch (Exception e) {
            Log.e("NetworkUtils", "getMobileDataEnabled: ", e);
        }
        return mobileDataEnabled;
    }

    /**
     * From API 23 it inspects the active network's capabilities; with no active network these are
     * null and the method falls through to false. Older versions require the active network to be
     * connected and of Wi-Fi type.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       if (cm!=null){
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
               if (networkCapabilities != null) {
                   return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
               }
           } else {
               NetworkInfo ni = cm.getActiveNetworkInfo();
               return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
           }
       }
        return false;
    }


    /**
     * On API 23 and later the device counts as online only when the active network uses Wi-Fi,
     * cellular or Ethernet transport; an active network with none of these returns false. Before
     * API 23 any connected active network counts.
     */
    public static boolean iConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }

        }
        return false;
    }


    /**
     * Holds the callback last passed to registerNetworkCallback so unRegistNetWork can hand back
     * the same instance; each registration replaces it, so only the newest one can be removed
     * here.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    public static void registNetWork(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The request asks for cellular networks with internet capability, so the callback
            // only hears about such networks. Any failure, including a missing connectivity
            // service, is printed and registration is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                networkCallback = new NetworkCallbackImpl();
                cm.registerNetworkCallback(new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(), networkCallback);
            }
        }catch (Exception e){
               e.printStackTrace();
        }

    }

    public static void unRegistNetWork(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Does nothing until registNetWork has stored a callback.
            if (networkCallback!=null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cm.unregisterNetworkCallback(networkCallback);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only onCapabilitiesChanged adds behaviour, by logging the transport types of the changed
     * network; the other overrides just call the base class.
     */
    private static class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        public NetworkCallbackImpl() {
        }
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                 Log.i("snmitest", "nettype==NetType.CELLULAR");
            }
            // VPN transport is logged under the same WIFI label as Wi-Fi.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                 Log.i("snmitest", "nettype==NetType.WIFI");
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                 Log.i("snmitest", "nettype==NetType.ETHERNET");
            }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }


    /**
     * Returns true only when the running package name equals one of the two listed values, so
     * callers can skip ad code for those packages.
     */
    public static boolean isNotShowAd() {
        return MyApplication.getAppContext().getPackageName().equals("com.yidou.clock") ||
                MyApplication.getAppContext().getPackageName().equals("com.zhangzan.clock");
    }


    /**
     * Time of the previous isFastClick call in milliseconds; it starts at 0, so the first call
     * always returns true.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Returns true when at least 1000 ms have passed since the previous call, and records every
     * call, including rejected ones. Calls at t, t+500 and t+1200 give true, false, false, because
     * the third is measured from t+500, only 700 ms earlier.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
