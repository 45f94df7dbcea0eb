/*
 * Wraps one KeyValueStore table, common_app_prefs, which is created through AppRuntime when the
 * singleton is first used, and exposes typed getters and setters over fixed keys. Per-user
 * agreements append the user id to the key, so each id has its own entry. When a key is absent,
 * getters return an empty string, false, or -1 for the clipboard state.
 */
package com.zaltatro.dorvatia.allinone.common.storage2;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * App 基础偏好设置管理类
 */
public class AppPrefs {

    /** Flag key: the privacy notice dialog is on screen. */
    public static final String PRIVACY_DIALOG_SHOWING = "privacy_dialog_showing";

    /**
     * Writes through the singleton, so any boolean key, such as PRIVACY_DIALOG_SHOWING, can be set
     * without holding an instance.
     */
    public static void setFlag(String key, boolean value) {
        getInstance().store.putBoolean(key, value);
    }

    /**
     * Holder idiom: the instance and its store are created on the first getInstance call, and
     * class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static AppPrefs instance = new AppPrefs();
    }

    public static AppPrefs getInstance() {
        return SingletonHolder.instance;
    }

    private KeyValueStore store;

    private AppPrefs() {
        // The table name decides where every key below is stored; changing it would leave earlier
        // values unread.
        store = AppRuntime.createTask(AppRuntime.getContext(), "common_app_prefs");
    }

    public void setAndroidId(String androidId) {
        store.putString("android_id", androidId);
    }

    public String getAndroidId() {
        return store.getString("android_id", "");
    }

    public void setDeviceModel(String model) {
        store.putString("device_model", model);
    }

    public String getDeviceModel() {
        return store.getString("device_model", "");
    }

    public void setPrivacyPolicyAgreed(boolean agreed) {
        store.putBoolean("privacy_policy_agreed", agreed);
    }

    public boolean isPrivacyPolicyAgreed() {
        return store.getBoolean("privacy_policy_agreed", false);
    }

    public void setClipboardPermissionState(int state) {
        store.putInt("clipboard_permission_state", state);
    }

    public int getClipboardPermissionState() {
        return store.getInt("clipboard_permission_state", -1); // -1表示未设置
    }

    public boolean isTimbreProductionAgreed(long userId) {
        // Example: user 42 reads the key user_timbre_production_agreement_42.
        return store.getBoolean("user_timbre_production_agreement_" + userId, false);
    }

    public void setTimbreProductionAgreed(long userId, boolean agreed) {
        store.putBoolean("user_timbre_production_agreement_" + userId, agreed);
    }

    public boolean isAiSongMakeAgreed(long userId) {
        return store.getBoolean("user_ai_song_make_agreement_" + userId, false);
    }

    public void setAiSongMakeAgreed(long userId, boolean agreed) {
        store.putBoolean("user_ai_song_make_agreement_" + userId, agreed);
    }
}
