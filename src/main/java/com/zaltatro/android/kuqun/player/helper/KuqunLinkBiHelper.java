/*
 * Sends link-related analytics events through the cached statistics provider under one event id.
 * Each event carries p1 and the room id as strings, plus a step and message object serialised to
 * JSON in p3.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：连麦相关数据收集
 */

public class KuqunLinkBiHelper {

    private static final String EVENT_ID = "ys_dev_live_link";

    /**
     * Escapes every double quote with a backslash, so {"step":1} becomes {\"step\":1} and can be
     * embedded inside another quoted string.
     */
    private static String toJsonString(Object object) {
        return JsonUtils.toJson(object).replace("\"", "\\\"");
    }

    /**
     * Serialised only as the p3 payload; its public fields become the JSON keys step and msg.
     */
    private static class LinkLive implements BaseEntity {
        public int step;
        public String msg;

        public LinkLive(int step, String msg) {
            this.step = step;
            this.msg = msg;
        }
    }

    public static void sendEnterRoomBi(int rid, int para1, int step, String msg) {
        HashMap<String,String> params = new HashMap<>(5);
        putParams(params,para1,rid,new LinkLive(step, msg));
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag(EVENT_ID,"sendEnterRoomBi ---  "+params);
        }
        // The label argument is null, so the whole event is carried by the params map built above.
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), EVENT_ID, null, params);
    }

    private static void putParams(Map<String,String> map,int para1,int rid,Object po){
        map.put("p1", String.valueOf(para1));
        map.put("p3",toJsonString(po));
        map.put("rid", String.valueOf(rid));
    }
}
