/*
 * Plays a bundled gift sound effect and keeps a per-user on/off switch and a red-dot flag in
 * shared preferences. The SoundPool is static state created lazily on a TaskExecutor thread and
 * torn down by releaseSoundPool. The switch is read through an in-memory per-user cache that
 * setGiftSoundEnabled keeps in step with the stored value. playGiftSound and isGiftSoundEnabled
 * return early when FAConstant.isStarGiftSoundEnabled is false.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.util.HashMap;

/**
 * 礼物音效播放器
 */
public class GiftSoundPlayer {
    /**
     * volatile so the caller-thread null check in playGiftSound sees the pool written by the
     * executor thread.
     */
    private static volatile SoundPool soundPool;
    private static volatile int soundId;
    private static volatile boolean soundLoaded;
    /**
     * Holds the stored switch value per user id so preferences are read at most once per user;
     * nothing here ever removes entries.
     */
    private static HashMap<Long, Integer> soundSwitchCache = new HashMap<>();

    /**
     * 播放礼物音效，首次调用时加载音效并在加载完成后播放
     */
    public static void playGiftSound(final Context context) {
        if (!FAConstant.isStarGiftSoundEnabled()) {
            return;
        }
        // The first call only schedules creation and plays nothing itself; the load-complete
        // listener plays the sample once loading finishes. Calls arriving after the pool exists
        // but before loading completes see soundLoaded false and play nothing.
        if (soundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Re-checks soundPool inside the class lock, so several tasks queued
                        // before the first one finished still create only one pool.
                        synchronized (GiftSoundPlayer.class) {
                            if (context != null && soundPool == null) {
                                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                    @Override
                                    public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                                        // The listener's second and third arguments are
                                        // SoundPool's sample id and load status; status 0 marks
                                        // the sample as playable for later calls through
                                        // soundLoaded.
                                        soundLoaded = i1 == 0;
                                        soundPool.play(i, 0.75f, 0.75f, 1, 0, 1);
                                    }
                                });
                                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("sound/gift-sound.mp3");
                                try {
                                    soundId = soundPool.load(assetFileDescriptor, 1);
                                } finally {
                                    // Closed in finally whether or not load succeeds.
                                    assetFileDescriptor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (soundLoaded) {
            // Later calls replay the loaded sample at 0.75 volume on both channels, priority 1, no
            // loop, normal rate.
            soundPool.play(soundId, 0.75f, 0.75f, 1, 0, 1);
        }
    }

    /**
     * 音效开关是否打开，默认打开
     */
    public static boolean isGiftSoundEnabled() {
        if (!FAConstant.isStarGiftSoundEnabled()) {
            return false;
        }
        boolean enabled = false;
        if (SessionState.isLoggedIn()) {
            long userId = SessionState.getUserId();
            // Logged-out sessions and non-positive ids report the switch as off.
            if (soundSwitchCache != null && userId > 0) {
                if (!soundSwitchCache.containsKey(userId)) {
                    String key = "key_star_gift_sound_switch_" + userId;
                    // A missing preference defaults to 1, so the switch is on until the user turns
                    // it off.
                    int s = SpUtils.get(AppFacade.getApplication(), key, 1);
                    soundSwitchCache.put(userId, s);
                }
                enabled = soundSwitchCache.get(userId) == 1;
            }

        }
        return enabled;
    }

    /**
     * 设置音效开关
     */
    public static void setGiftSoundEnabled(boolean enabled) {
        if (!SessionState.isLoggedIn()) {
            return;
        }
        long userId = SessionState.getUserId();
        if (soundSwitchCache == null || userId <= 0) {
            return;
        }
        String key = "key_star_gift_sound_switch_" + userId;
        // Preference and cache are written together, so the next isGiftSoundEnabled reflects the
        // change without rereading storage.
        SpUtils.put(AppFacade.getApplication(), key, enabled ? 1 : 0);
        soundSwitchCache.put(userId, enabled ? 1 : 0);
    }

    /**
     * 是否提示音效小红点
     */
    public static boolean isGiftSoundRed() {
        // Logged-out users share the key suffixed with 0. Returns true only after markGiftSoundRed
        // has stored 1 under the same key.
        String key = "key_star_gift_sound_red_" + (SessionState.isLoggedIn() ? SessionState.getUserId() : 0L);
        int i = SpUtils.get(AppFacade.getApplication(), key, 0);
        return i == 1;
    }

    /**
     * 标记已经点击（小红点消失了）
     */
    public static void markGiftSoundRed() {
        String key = "key_star_gift_sound_red_" + (SessionState.isLoggedIn() ? SessionState.getUserId() : 0L);
        SpUtils.put(AppFacade.getApplication(), key, 1);
    }

    /**
     * 释放
     */
    public static void releaseSoundPool() {
        // soundLoaded is cleared with the pool, so the next playGiftSound rebuilds the pool and
        // reloads the sample.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            soundLoaded = false;
        }
    }


}
