/*
 * Most answers are asked by stream entity id. In CollectService, most of them first find the
 * entity's room through roomOf, where an unknown entity maps to room 0. They then reuse the
 * answers given by room id.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider;

/**
 * 时延统计所需的流信息：按流实体id取流的CDN、线路、地址等，以及当前房间
 */
public interface StreamInfoSource {

    /**
     * 当前所在房间
     */
    long getCurrentRoomId();

    /**
     * 统计所属的房间
     */
    long getRoomId();

    /**
     * 流实体正在拉的房间
     */
    long getRoomIdOf(int entityId);

    int getCdnId(int entityId);

    int getNetworkType(int entityId);

    int getSourceType(int entityId);

    String getStreamName(int entityId);

    int getStreamType(int entityId);

    String getStreamUrl(int entityId);

    long getUserId(int entityId);

    /**
     * 请求服务器时间，结果经onServerTime交回
     */
    void requestServerTime();
}
