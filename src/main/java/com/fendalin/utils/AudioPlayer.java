/*
 * One shared player for ringtone preview and alarm ringing. Each play or playRaw calls stop first,
 * which releases the previous MediaPlayer and cancels vibration before a new player is made. start
 * then sets looping, plays and optionally vibrates until stop is called.
 */
package com.fendalin.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * 铃声播放与震动（单例）：试听铃声和闹钟响铃共用，同一时间只播放一个铃声。
 */
public class AudioPlayer {
    private static AudioPlayer sInstance;
    private final Context mContext;
    private MediaPlayer mPlayer;
    private Vibrator mVibrator;

    private AudioPlayer(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        mContext = context.getApplicationContext();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayer(context);
        }
        return sInstance;
    }

    /**
     * 播放 raw 资源中的铃声
     */
    public void playRaw(int resId, boolean isLooping) {
        playRaw(resId, isLooping, false);
    }

    public void playRaw(int resId, boolean isLooping, boolean isVibrate) {
        stop();
        // MediaPlayer.create returns null when the resource cannot be opened; start then skips
        // playback.
        mPlayer = MediaPlayer.create(mContext, resId);
        start(isLooping, isVibrate);
    }

    /**
     * 播放文件路径指定的铃声
     */
    public void play(String url, boolean isLooping) {
        play(url, isLooping, false);
    }

    public void play(String url, boolean isLooping, boolean isVibrate) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(url);
            // prepare runs synchronously; on failure the player is released and left null so start
            // only vibrates.
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
        start(isLooping, isVibrate);
    }

    private void start(boolean isLooping, boolean isVibrate) {
        // 铃声无法打开时（文件已删除等）只按需震动
        if (mPlayer != null) {
            mPlayer.setLooping(isLooping);
            mPlayer.start();
        }
        if (isVibrate) {
            vibrate();
        }
    }

    /**
     * 震动一秒、停一秒，重复直到 stop
     */
    public void vibrate() {
        // Pattern {1000, 1000} with repeat index 0 means a one-second pause, then one second on,
        // looping until cancel.
        mVibrator.vibrate(new long[]{1000, 1000}, 0);
    }

    /**
     * 停止播放和震动
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mVibrator.cancel();
    }
}
