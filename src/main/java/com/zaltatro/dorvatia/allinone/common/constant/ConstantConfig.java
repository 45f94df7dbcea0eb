package com.zaltatro.dorvatia.allinone.common.constant;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * Settings of the remote config read when needed, the interception of paid actions while the
 * signed-in user is in parent mode, and the stay time of the last room.
 */
public class ConstantConfig {

    private static volatile ConstantConfig sInstance;

    private String stayDuration;

    public static ConstantConfig getInstance() {
        if (sInstance == null) {
            synchronized (ConstantConfig.class) {
                if (sInstance == null) {
                    sInstance = new ConstantConfig();
                }
            }
        }
        return sInstance;
    }

    /** On when the remote config holds 1 under "fx_after_send_enable". */
    public static boolean isAfterSendEnabled() {
        return RemoteConfigStore.getInt("fx_after_send_enable", 0) == 1;
    }

    /** On when the remote config holds 1 under "fx_lucky_wheel_entry_enable". */
    public static boolean isLuckyWheelEntryEnabled() {
        return RemoteConfigStore.getInt("fx_lucky_wheel_entry_enable", 0) == 1;
    }

    /** On when the remote config holds 1 under "fx_animation_download_restricted". */
    public boolean isDownloadRestricted() {
        return RemoteConfigStore.getInt("fx_animation_download_restricted", 0) == 1;
    }

    /** Whether this device model is in the comma separated list "fx_animation_download_whitelist". */
    public boolean isDownloadWhitelisted() {
        String list = RemoteConfigStore.getString("fx_animation_download_whitelist", "");
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }
        for (String model : list.split(",")) {
            if (Build.MODEL.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The intercept hook of paid actions: while the signed-in user is in parent mode the action is
     * intercepted, the tip is shown and true is returned.
     */
    public boolean isIntercepted(Context context, String tip) {
        if (!ParentModeHelper.isParentModeOn()) {
            return false;
        }
        if (context != null && !TextUtils.isEmpty(tip)) {
            FxToast.show(context, tip);
        }
        return true;
    }

    /** Seconds spent in the last room, as text. */
    public synchronized void setStayDuration(String stayDuration) {
        this.stayDuration = stayDuration;
    }
}
