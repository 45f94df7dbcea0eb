/*
 * Turns stream-session report callbacks into APM records for CDN first packet and connect time,
 * local transport delay and server transport delay. Each handler first asks RoomStatusCache for
 * the room's tab and client type, then builds its records inside that callback. The records mix
 * fields of the StreamReportEntity with process-wide values from LiveRoomInOneStaticCache: the
 * enter source, the session id and the sap flag. Each record follows the same order: it is opened,
 * tagged with string params through addParams, and closed with the parsed duration.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.report;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;
import com.zaltatro.dorvatia.enterproxy.Source;

/**
 * Receives the ReportUploader callbacks from SessionController, so each method runs once per
 * entity the session passes in.
 */
public class CdnFirstPacketReporter implements SessionController.ReportUploader {

    /**
     * Shared by all three handlers; each one calls loadRoom on it without a null check, so the
     * constructor must receive a non-null cache.
     */
    private RoomStatusCache roomStatusCache;

    public CdnFirstPacketReporter(RoomStatusCache roomStatusCache) {
        this.roomStatusCache = roomStatusCache;
    }

    /**
     * Sends two records for one first-packet entity: the connect-host record with connectTime as
     * its value, then the first-packet record with time as its value. Both are built inside the
     * loadRoom callback so that they can carry the room's tab and client type.
     */
    @Override
    public void onCdnFirstPacket(final StreamReportEntity entity) {
        roomStatusCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, final int clientType) {
                // Read when the callback runs, not when the entity arrived, so it reflects
                // whatever enter source is cached at that moment.
                Source plan = LiveRoomInOneStaticCache.getEnterSource();
                long time = 0;
                // Long.parseLong throws NumberFormatException on null, empty or non-integer text,
                // and time then stays 0; for example "1250" gives 1250, while "12.5" or null gives
                // 0.
                try {
                    time = Long.parseLong(entity.time);
                } catch (Exception e) {
                }
                // -1 marks "no enter source cached" and is sent as the string "-1" in state_1 of
                // the first-packet record.
                int source = -1;
                if (plan != null) {
                    source = plan.getValue();
                    Source.KAN_SWITCH_SCREEN.getNewId();
                    plan.getNewId();
                }
                long connectTime = 0;
                // Parsed the same way as time: text that is not a whole number leaves connectTime
                // at 0 rather than aborting the report.
                try {
                    connectTime = Long.parseLong(entity.connectTime);
                } catch (Exception e) {
                }
                // Opens the connect-host record with a zero long value and the entity's success
                // flag; the params below attach to this record until addLongData on the same enum
                // supplies the real connect time.
                ApmStatisticsProxy.getInstance().setLongData(ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE, 0);
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE, entity.result);
                // This record takes tab, sid and state_1 straight from the entity, unlike the
                // first-packet record below, which uses the callback's tab, the cached session id
                // and the enter source.
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("tab", entity.tab);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("sid", entity.sid);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("para2", entity.para2);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("para1", entity.para1);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("para", entity.para);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("ad_ind", entity.codec);
                // Appending "" turns the int into its decimal string, so client type 2 becomes
                // "2".
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("m_type", clientType + "");
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("state_1", entity.state1);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("state_2", entity.state2);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("sty", entity.platform);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("giftType", entity.giftType);
                ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE.addParams("realtime1", entity.origin);
                // Closes the connect-host record with connectTime in the long slot; when parsing
                // failed, the value sent is 0.
                ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_STREAM_CDN_CONNECT_HOST_RATE,
                        connectTime);

                // Logs after the connect-host record is closed and before the first-packet record
                // is opened; both time and tab in the log are the values used for the second
                // record.
                LogUtil.debug("FAStreamReporter", Thread.currentThread().getName() + " CDN首包时长 typeid=81104 isOK=" + entity.result
                        + ",时长=" + time
                        + ",roomId=" + entity.roomId
                        + ",tab=" + tab
                        + ", streamId=" + entity.streamId
                        + ",clientType=" + clientType
                        + ",origin=" + entity.origin);
                // Second record for the same entity, opened the same way with zero and
                // entity.result; its params must be added after this call and before addLongData
                // on the same enum.
                ApmStatisticsProxy.getInstance().setLongData(ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME, 0);
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME, entity.result);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("tab", tab);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("ad_ind", entity.codec);
                // Here state_1 holds the enter source value, or -1 when none is cached, not
                // entity.state1.
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("state_1", source + "");
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("state_2", entity.state2);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("sty", entity.platform);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("para", entity.para);
                // String concatenation gives "null" when the cached session id is null, so the
                // param is never a null reference.
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("sid", LiveRoomInOneStaticCache.getSessionId() + "");
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("m_type", clientType + "");
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("giftType", entity.giftType);
                ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME.addParams("realtime1", entity.origin);
                //时长
                ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_STREAM_CDN_FIRST_PACKET_TIME, time);
            }
        });
    }

    /**
     * Sends one local transport delay record per entity. It parses time and resolves the enter
     * source the same way as onCdnFirstPacket, then opens the record with startTimeConsuming(0)
     * and closes it with addLongData(time).
     */
    @Override
    public void onLocalTransportDelay(final StreamReportEntity entity) {
        roomStatusCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, final int clientType) {
                Source plan = LiveRoomInOneStaticCache.getEnterSource();
                long time = 0;
                try {
                    time = Long.parseLong(entity.time);
                } catch (Exception e) {
                }
                int source = -1;
                if (plan != null) {
                    plan.getDesc();
                    source = plan.getValue();
                    Source.KAN_SWITCH_SCREEN.getNewId();
                    plan.getNewId();
                }
                LogUtil.debug("FAStreamReporter",
                        Thread.currentThread().getName() + " 端端传输时延 typeid=81279 time=" + time + ",roomId=" + entity.roomId + ",tab="
                                + tab + ",sid=" + entity.streamId + ",plat=" + entity.platform + ",codec=" + entity.codec + ",clientType="
                                + clientType + ", spt=" + entity.spt + ",origin=" + entity.origin);
                // Opens the record before any addParams call, so the params below belong to this
                // report and not to an earlier one.
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.startTimeConsuming(0);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("ad_ind", entity.codec);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("state_1", source + "");
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("sty", entity.platform);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("sid",
                        LiveRoomInOneStaticCache.getSessionId() + "");
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("m_type", clientType + "");
                // spt is attached only to this delay record, not to the server transport delay
                // record.
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("spt", entity.spt);
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("realtime1", entity.origin);
                // Reads the static sap field at callback time; concatenation turns it into a
                // string whatever its type.
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("sap",
                        LiveRoomInOneStaticCache.sap + "");
                ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM.addParams("giftType", entity.giftType);
                //时长
                ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_VIDEO_LOCAL_TRANSPORT_DELAY_COMMON_ROOM,
                        time);
            }
        });
    }

    /**
     * Same flow as onLocalTransportDelay, but for the server transport delay record. It sends
     * neither spt nor sap, and it has the same parsing fallback of 0 and the same enter-source
     * fallback of -1.
     */
    @Override
    public void onServerTransportDelay(final StreamReportEntity entity) {
        roomStatusCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, final int clientType) {
                Source plan = LiveRoomInOneStaticCache.getEnterSource();
                long time = 0;
                try {
                    time = Long.parseLong(entity.time);
                } catch (Exception e) {
                }
                int source = -1;
                if (plan != null) {
                    plan.getDesc();
                    source = plan.getValue();
                    Source.KAN_SWITCH_SCREEN.getNewId();
                    plan.getNewId();
                }

                LogUtil.debug("FAStreamReporter",
                        Thread.currentThread().getName() + " CDN端端首帧时延 typeid=81278 time=" + time + ",roomId=" + entity.roomId + ",tab="
                                + tab + ",sid=" + entity.streamId + ",plat=" + entity.platform + ",codec=" + entity.codec + ",clientType="
                                + clientType + ",origin=" + entity.origin);
                // As with the local delay record, this is opened at zero and receives its real
                // value only in the closing addLongData.
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.startTimeConsuming(0);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("ad_ind", entity.codec);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("state_1", source + "");
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("sty", entity.platform);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("sid",
                        LiveRoomInOneStaticCache.getSessionId() + "");
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("giftType", entity.giftType);
                ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM.addParams("realtime1", entity.origin);
                //时长
                ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_VIDEO_SERVER_TRANSPORT_DELAY_COMMON_ROOM,
                        time);
            }
        });
    }
}
