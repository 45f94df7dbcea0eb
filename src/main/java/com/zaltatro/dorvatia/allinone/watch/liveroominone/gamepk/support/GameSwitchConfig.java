/*
 * Static registry that maps game ids to their config keys: an enable switch key and a minimum
 * device version key per game, plus a name prefix for one game. isSupported needs both keys
 * registered and both checks passing, while hasConfig and the getters only read the maps.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录游戏id、开关配置、最低版本
 * 并提供判断指定游戏是否可用的方法
 */
public class GameSwitchConfig {
    // 星球大战
    public static long starWarGameId = 90001;
    /**
     * starWarGameId has a prefix but no keys, so isSupported and hasConfig both return false for
     * it.
     */
    public static final Map<Long, String> gamePrefixMap = new HashMap<>();
    public static final Map<Long, FAConstantKey> enableKeyMap = new HashMap<>();
    public static final Map<Long, FAConstantKey> deviceVersionKeyMap = new HashMap<>();

    static {
        // 星球大战
        gamePrefixMap.put(starWarGameId, "fa_starwar_");
        Long rtsGameId = 90002L;
        enableKeyMap.put(rtsGameId, FAConstantKey.fx_pk_game_rich_enable);
        deviceVersionKeyMap.put(rtsGameId, FAConstantKey.fx_pk_game_rich_support_device_version);
        // 三国
        Long sgbzGameId = 30001L;
        enableKeyMap.put(sgbzGameId, FAConstantKey.fx_pk_game_threekingdoms_enable);
        deviceVersionKeyMap.put(sgbzGameId, FAConstantKey.fx_pk_game_threekindoms_support_device_version);
    }

    /**
     * 判断游戏是否支持，同时包含开关配置与最低版本判断
     *
     * @param gameId 游戏id
     */
    public static boolean isSupported(long gameId) {
        FAConstantKey enableKey = enableKeyMap.get(gameId);
        FAConstantKey deviceVersionKey = deviceVersionKeyMap.get(gameId);

        // Null keys short-circuit before FAConstant is queried. For example, 30001 checks both the
        // switch and the version, while an unknown id such as 12345 returns false at once.
        return (enableKey != null && deviceVersionKey != null) &&
                FAConstant.isSwitchOn(enableKey) &&
                FAConstant.isSdkVersionAtLeast(deviceVersionKey);
    }

    /**
     * 获取游戏开关配置key
     *
     * @param gameId 游戏id
     */
    public static FAConstantKey getEnableKey(long gameId) {
        return enableKeyMap.get(gameId);
    }

    /**
     * 获取游戏最低版本配置key
     *
     * @param gameId 游戏id
     */
    public static FAConstantKey getDeviceVersionKey(long gameId) {
        return deviceVersionKeyMap.get(gameId);
    }

    /**
     * 游戏是否有配置key
     *
     * @param gameId 游戏id
     */
    public static boolean hasConfig(long gameId) {
        // Tests the same key presence as the null check in isSupported, but reads no switch or
        // version values.
        return enableKeyMap.containsKey(gameId) && deviceVersionKeyMap.containsKey(gameId);
    }

}
