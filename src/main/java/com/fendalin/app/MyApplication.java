/*
 * Application entry point that keeps a static app Context and an ObjectBox store that is built
 * when first asked for. On start it sets up DialogX, stores the first-run timestamp once, and
 * registers this object with ReTimeLoopActivity.Event, so its @Subscribe method receives
 * ReTimeBean events for finished countdowns. getUmengKey reads a manifest meta-data value.
 */
package com.fendalin.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.fendalin.bean.MyObjectBox;
import com.fendalin.bean.ReTimeBean;
import com.fendalin.ui.ReTimeLoopActivity;
import com.fendalin.utils.SPUtil;
import com.google.common.eventbus.Subscribe;
import com.kongzue.dialogx.DialogX;

import io.objectbox.BoxStore;

public class MyApplication extends Application {
    /**
     * Set in onCreate and null before then, so nothing may read it before the Application is
     * created.
     */
    private static Context appContext;
    private static BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        DialogX.init(this);
        // 首次使用的时间，"已使用天数"与响铃记录由它算起
        if ((Long) SPUtil.get(this, "first_save_time", 0L) == 0L) {
            SPUtil.put(this, "first_save_time", System.currentTimeMillis());
        }
        ReTimeLoopActivity.Event.register(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The ObjectBox store, opened when first asked for.
     */
    public static synchronized BoxStore getBoxStore() {
        // Synchronized so that two threads asking at the same time cannot build two stores; the
        // builder reads appContext, so onCreate must have run first.
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(appContext).build();
        }
        return boxStore;
    }

    public static String getUmengKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data block, when the key is missing, or
            // when the package lookup fails.
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 倒计时结束：响默认铃声。
     */
    @Subscribe
    public void onCountDownOver(ReTimeBean bean) {
        Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // getRingtone can return null, so play is called only when a Ringtone came back.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
