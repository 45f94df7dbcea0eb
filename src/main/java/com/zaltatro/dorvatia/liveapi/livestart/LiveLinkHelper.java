package com.zaltatro.dorvatia.liveapi.livestart;

/**
 * 语音连麦助手，由 LiveStartApi.getLiveLinkHelper 按页面创建。
 */
public interface LiveLinkHelper {
}
