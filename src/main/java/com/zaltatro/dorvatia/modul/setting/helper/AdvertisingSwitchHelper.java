/*
 * Keeps the personalized-ad toggle in a static field backed by shared preferences under one key.
 * Reads are lazy: the first getter call decides the value once, and later calls return the cached
 * field.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * 隐私设置——关闭个性化广告推荐 设置开关值保存
 */
public class AdvertisingSwitchHelper {

    /**
     * 设置个性化广告推荐开关
     */
    public static void setAdvertisingSwitch(boolean enable) {
        // The setter does not mark the field initialized, so a later first getter call still
        // re-derives the value.
        advertisingSwitch = enable;
        SpUtils.put(AppFacade.getContext(), "key_advertising_switch", advertisingSwitch);
    }

    /**
     * 开启个性化广告推荐
     */
    private static boolean advertisingSwitch = true;
    /**
     * 初始化标志位，内存可见性
     */
    private static volatile boolean initialized = false;

    /**
     * If remote config turns the feature off, the result is forced to true and storage is ignored;
     * otherwise the stored value, default true, is used.
     */
    public static boolean getAdvertisingSwitch() {
        if (!initialized) {
            if (!RemoteConfig.isAdvertisingSwitchEnabled()) {
                advertisingSwitch = true;
            } else {
                advertisingSwitch = loadAdvertisingSwitch();
            }
            initialized = true;
        }
        return advertisingSwitch;
    }

    private static boolean loadAdvertisingSwitch() {
        return SpUtils.get(AppFacade.getContext(), "key_advertising_switch", true);
    }
}
