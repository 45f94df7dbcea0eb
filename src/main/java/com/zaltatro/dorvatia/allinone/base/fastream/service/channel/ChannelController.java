package com.zaltatro.dorvatia.allinone.base.fastream.service.channel;

import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 频道列表状态service
 */
public interface ChannelController extends LifecycleService {
}
