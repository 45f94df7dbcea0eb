package com.zaltatro.android.kuqun.main.topic.api;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;

public class TopicApi {

    /**
     * 获取话题进行状态
     *
     * @param groupId
     * @param callback
     */
    public static void getTopicStatus(long groupId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newRequest().url("https://service.example/fxgroup/room/business/topic/status")
                .param("groupId", String.valueOf(groupId))
                .configKey(KuqunConfigKeys.TOPIC_STATUS).params(buildCommonParams())
                .get().request(callback);
    }

    /**
     * 结束当前话题
     *
     * @param topicId
     * @param callback
     */
    public static void endTopic(String topicId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newRequest().url("https://service.example/fxgroup/room/business/topic/end")
                .param("topicId", topicId)
                .configKey(KuqunConfigKeys.TOPIC_END).params(buildCommonParams())
                .post().request(callback);
    }

    public static HashMap buildCommonParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("", AppHelper.getAppMode());
        map.put("device", KuqunFacade.getFxDeviceId());
        map.put("channel", KuqunFacade.getAppChannel());
        map.put("", YSFacade.refresh());
        map.put("pid", YSFacade.refresh());
        map.put("appid", AppHelper.getAppId());
        map.put("token", YSFacade.getToken());
        map.put("platform", AppHelper.getPlatform());
        map.put("version", AppHelper.getVersionCode());
        map.put("", System.currentTimeMillis());//当前时间戳，毫秒值
        return map;
    }
}
