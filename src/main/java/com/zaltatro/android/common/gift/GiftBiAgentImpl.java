/*
 * Sends a gift download event to the app's statistics, with the detail as p1 and the time as p2.
 * Null values go into the HashMap as they are.
 */
package com.zaltatro.android.common.gift;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import com.zaltatro.gift.agent.IGiftBiAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物下载模块的埋点：事件 key，附带详情和时间。
 */
public class GiftBiAgentImpl implements IGiftBiAgent {

    @Override
    public void report(String key, String detail, String time) {
        Map<String, String> data = new HashMap<>();
        data.put("p1", detail);
        data.put("p2", time);
        StatisticsEvents.onEvent(AppContext.getContext(), key, data);
    }
}
