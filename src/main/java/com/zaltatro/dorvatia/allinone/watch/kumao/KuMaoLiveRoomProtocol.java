package com.zaltatro.dorvatia.allinone.watch.kumao;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 酷猫直播间协议参数：当前房间的酷猫类型与标准平台类型，供进房统计等合并进上报参数。
 */
public class KuMaoLiveRoomProtocol {

    /** 标准平台类型 1 为酷猫客户端（与 EnterRoomRequest 的 signType 一致） */
    public static final int STD_NPLAT_KUMAO = 1;
    public static final String NPLAT_KUMAO = "kumao";
    public static final String NPLAT_DEFAULT = "normal";

    public static final String KEY_KUMAO_TYPE = "kumao_type";
    public static final String KEY_STD_NPLAT = "std_nplat";

    private KuMaoLiveRoomProtocol() {
    }

    /**
     * 把房间的标准平台类型换成协议里的平台名；未取到类型（-1）时为空。
     */
    public static String toNplatType(int stdNplatType) {
        if (stdNplatType < 0) {
            return "";
        }
        return stdNplatType == STD_NPLAT_KUMAO ? NPLAT_KUMAO : NPLAT_DEFAULT;
    }

    /**
     * 当前直播间的酷猫协议参数；不是酷猫房间时为空表。
     */
    public static Map<String, String> getProtocolParams() {
        Map<String, String> params = new HashMap<>();
        int kumaoType = LiveRoomInOneStaticCache.getKumaoType();
        if (kumaoType == 0) {
            return params;
        }
        params.put(KEY_KUMAO_TYPE, String.valueOf(kumaoType));
        String nplat = toNplatType(LiveRoomInOneStaticCache.getStdNplatType());
        if (!nplat.isEmpty()) {
            params.put(KEY_STD_NPLAT, nplat);
        }
        return params;
    }

    /**
     * 把协议参数合并进 param，返回合并后的新表；param 里已有的键保持原值。
     */
    public static Map<String, String> appendParams(Map<String, String> protocolParams, Map<String, String> param) {
        Map<String, String> result = new HashMap<>();
        if (param != null) {
            result.putAll(param);
        }
        if (protocolParams != null) {
            for (Map.Entry<String, String> entry : protocolParams.entrySet()) {
                if (!result.containsKey(entry.getKey())) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /** 直播间内榜单入口：酷猫房间开关打开且当前是酷猫房间 */
    public static boolean isRankEntryEnabledInLiveRoom() {
        return FAConstant.isKumaoRoomEnabled() && LiveRoomInOneStaticCache.getKumaoType() != 0;
    }

    /** 房间内某个 tab 的榜单入口：该 tab 带榜单且直播间内入口可见 */
    public static boolean isRankEntryEnabledInRoom(boolean tabRank) {
        return tabRank && isRankEntryEnabledInLiveRoom();
    }
}
