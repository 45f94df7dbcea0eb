package com.zaltatro.dorvatia.allinone.base.fastream.service.channel;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.ChannelStreams;
import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

import org.json.JSONObject;

/**
 * 频道列表状态service
 */
public interface ChannelController extends LifecycleService {

    /**
     * 保存服务端下发的一个频道的流列表
     */
    ChannelStreams updateChannel(JSONObject jsonObject);

    /**
     * 频道的流列表，没有或已过期时为null
     */
    ChannelStreams getChannelStreams(int channelId);
}
