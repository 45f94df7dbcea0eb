/*
 * Backs the ConfigStore adapter with app services. The typed lookups with defaults read
 * ConfigHelper, getStringFromContext returns a LiveBaseManager proxy url, hasKey reports red-point
 * state, and getToken returns the A/B test string. getCount runs a chain of stream and device
 * checks and returns a negative code for the first one that fails, or 0 when all of them pass.
 */
package com.zaltatro.dorvatia.allinone.provider.config;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;
import com.zaltatro.dorvatia.allinone.adapter.roomentry.ConfigStore;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.reddot.RedPointManager;

public class LiveConfigProvider implements ConfigStore {
    @Override
    public String getStringOrDefault(String key, String defaultValue) {
        return ConfigHelper.getString(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        return key;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return ConfigHelper.getInt(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return ConfigHelper.getDouble(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return ConfigHelper.getLong(key, defaultValue);
    }

    @Override
    public String getStringFromContext(Context context, String key) {
        return LiveBaseManager.getInstance().getProxyUrl(key);
    }

    @Override
    public boolean hasKey(String key) {
        return RedPointManager.getInstance().hasRedPoint(key);
    }

    @Override
    public int getCount() {
        // Checks run in order and the first failure wins. Stream mode other than 1 gives -1, an
        // incapable device gives -2, a brand containing lowercase vivo below Android M gives -1,
        // no hardware video/avc support gives -3, and LiveRoomInOneStaticCache.isRestricted gives
        // -4. For example, a capable pre-M vivo device in stream mode 1 returns -1 without the
        // codec ever being probed.
        boolean isMinkCheckSupport = LiveApi.getStartApi().getDoubleStreamHelper().getStreamMode() == 1;
        if (!isMinkCheckSupport) {
            return -1;
        }
        if (!DeviceUtils.isDeviceCapable()) {
            return -2;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.BRAND.contains("vivo")) {
            return -1;
        }
        if (!HardwareSupportCheck.isSupport("video/avc", true)) {
            return -3;
        }
        if (LiveRoomInOneStaticCache.isRestricted()) {
            return -4;
        }
        return 0;
    }

    @Override
    public String getToken() {
        // ensureConfigLoaded runs first so that the A/B string is read only after config loading
        // has been requested.
        ConfigHelper.ensureConfigLoaded();
        return ConfigHelper.getAbTestString();
    }
}
