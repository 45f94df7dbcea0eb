/*
 * Handles the quality callbacks of a stream session: it turns stall-rate, CDN network stall and
 * received-packet entities into APM rate or timing records and forwards network flag changes to
 * the event bus. Every reporting handler resolves the room's tab and client type through
 * RoomStatusCache and builds its record inside that callback, in the order start, addParams, end.
 * The start and stop callbacks send nothing. Entity fields are passed on as strings without
 * parsing here.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.report;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ToggleFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;

/**
 * Implements SessionController.QualityReporter; all state apart from the room cache comes from the
 * entity or from LiveRoomInOneStaticCache.
 */
public class StreamQualityReporter implements SessionController.QualityReporter {
    /**
     * Used by the three reporting handlers, each of which dereferences it, so it must be non-null.
     */
    private RoomStatusCache roomStatusCache;

    public StreamQualityReporter(RoomStatusCache roomStatusCache) {
        this.roomStatusCache = roomStatusCache;
    }

    /**
     * Makes no room lookup and no APM record; it only wraps the flag in a ToggleFlagEvent and
     * posts it on the default EventBus2 so that subscribers can react.
     */
    @Override
    public void onFlagChanged(boolean isWifi) {
        EventBus2.getDefault().post(new ToggleFlagEvent(isWifi));
    }

    @Override
    public void onStreamStart(final StreamReportEntity entity) {
    }

    @Override
    public void onStreamStop(StreamReportEntity entity) {
    }

    /**
     * Sends one stall-rate record per entity, with entity.result as its outcome. Buffer counts,
     * buffer time, camera and the state fields are copied as given.
     */
    @Override
    public void onBlockRate(final StreamReportEntity entity) {
        roomStatusCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, @StreamClientType int clientType) {
                LogUtil.debug("FAStreamReporter",
                        Thread.currentThread().getName() + " 音频卡顿率 typeid=80034 isOk=" + entity.result
                                + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId
                                + ", clientType=" + clientType + ", spt="
                                + entity.spt + ",state_1=" + entity.state1
                                + ",camera=" + entity.camera + ",origin=" + entity.origin);
                // startRate takes the entity's result flag as the outcome, and the params below
                // attach to this open record until end().
                ApmDataEnum.APM_STREAM_BLOCK_RATE.startRate(entity.result);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("tab", tab);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("sid", LiveRoomInOneStaticCache.getSessionId() + "");

                // Both the buffer count and the detected buffer count are sent, as separate
                // params.
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("buf_cnt", entity.bufferCount);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("buf_cnt_detect", entity.bufferCountDetect);

                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("buf_time", entity.bufferTime);

                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("para2", entity.para2);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("para", entity.para);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("ad_ind", entity.codec);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("m_type", clientType + "");

                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("state_1", entity.state1);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("state_2", entity.state2);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("sty", entity.platform);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("para1", entity.para1);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("spt", entity.spt);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("realtime1", entity.origin);
                // The camera field goes into realtime2, next to origin in realtime1.
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("realtime2", entity.camera);
                ApmDataEnum.APM_STREAM_BLOCK_RATE.addParams("giftType", entity.giftType);
                // Closes the record; a param added after end() would not be part of this report.
                ApmDataEnum.APM_STREAM_BLOCK_RATE.end();
            }
        });
    }

    /**
     * Sends one CDN network stall record per entity, with entity.result as its outcome. Unlike the
     * stall-rate record, it also carries userDefined and transaction and has no spt, camera or
     * buffer fields.
     */
    @Override
    public void onCdnNetBlockRate(final StreamReportEntity entity) {
        roomStatusCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, @StreamClientType int clientType) {
                // The log labels state1 as the normal block count and state2 as the serious block
                // count, and the same fields go into state_1 and state_2.
                LogUtil.debug("FAStreamReporter", Thread.currentThread().getName() + " CDN网络卡顿率 typeid=81106 isBlock="
                        + entity.result + ",roomId=" + entity.roomId
                        + ",normalBlockCount=" + entity.state1 + ",seriousBlockCount=" + entity.state2
                        + ",tab=" + tab + ", streamId=" + entity.streamId + ", clientType="
                        + clientType + ",origin=" + entity.origin);
                // Opened with the result flag, like APM_STREAM_BLOCK_RATE, and closed by end()
                // after all params.
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.startRate(entity.result);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("tab", tab);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("sid", LiveRoomInOneStaticCache.getSessionId() + "");
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("para1", entity.para1);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("para", entity.para);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("userdefined", entity.userDefined);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("sty", entity.platform);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("ad_ind", entity.codec);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("transaction", entity.transaction);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("m_type", clientType + "");
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("state_1", entity.state1);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("state_2", entity.state2);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("para2", entity.para2);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("giftType", entity.giftType);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.addParams("realtime1", entity.origin);
                ApmDataEnum.APM_STREAM_CDN_NET_BLOCK_RATE.end();
            }
        });
    }

    /**
     * Sends one received-packet record per entity. The callback's tab and clientType are not used,
     * but the record is still built inside loadRoom.
     */
    @Override
    public void onRecvMediaInfo(final StreamReportEntity entity) {
        roomStatusCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, @StreamClientType int clientType) {
                // According to these log labels, loadTime holds the average packets per second,
                // time the maximum per second, and delay the memory size of received packets.
                LogUtil.info("FAStreamReporter", "接收报文数监控上报 typeid=111586,roomId="
                        + entity.roomId + ",streamId=" + entity.streamId
                        + ",每秒平均报文数=" + entity.loadTime
                        + ",每秒最大报文数=" + entity.time
                        + ",接收报文内存大小=" + entity.delay);
                // Uses the no-argument startTimeConsuming. The values travel only as params,
                // because nothing is passed through addLongData here.
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.startTimeConsuming();
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.addParams("streamid", entity.streamId);
                //每秒报文数
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.addParams("loadtime", entity.loadTime);
                // The maximum-per-second count is sent under the key "datetime", not under a name
                // matching the field.
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.addParams("datetime", entity.time);
                //接收报文内存大小
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.addParams("delay", entity.delay);
                // Closes the record after the three measurement params.
                ApmDataEnum.APM_STREAM_RECV_MEDIAINFO_SIZE.end();
            }
        });
    }
}
