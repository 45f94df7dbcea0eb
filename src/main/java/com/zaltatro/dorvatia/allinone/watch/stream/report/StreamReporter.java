/*
 * Turns stream and room events, each carried in a StreamReportEntity, into APM records built on
 * ApmDataEnum constants, plus one statistics event. Most methods first ask the RoomStatusCache for
 * the room's tab and client type through loadRoom. They then build the record inside the onResult
 * callback, so tab and m_type come from that lookup, while session id, user id and live-room mode
 * are read from static caches at callback time. Every record follows the same call order on its
 * enum constant: startRate or startTimeConsuming, then addParams calls, then end.
 * reportLiveFluency and reportQuicEnsureInit skip the room lookup and report straight away.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.report;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;

/**
 * Implements SessionController.StatReporter, so the session controller decides when each report
 * method runs. This class only formats and forwards what it is given.
 */
public class StreamReporter implements SessionController.StatReporter {

    /**
     * Room lookup used by every callback-based report to supply tab and clientType. It is assigned
     * only in the constructor and is never null-checked, so a null dispatcher fails on the first
     * callback-based report.
     */
    private RoomStatusCache dispatcher;

    /**
     * The cache is stored as given. No lookup happens until a report method calls loadRoom.
     */
    public StreamReporter(RoomStatusCache dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Reports one stream-pull attempt as a success or failure rate. It can first reclassify a
     * failure in a channel room, and on a real failure it attaches a numeric error code parsed
     * from para. data must be non-null, because data.roomId is read before the callback is
     * registered.
     */
    @Override
    public void reportNewStreamFailedRate(StreamReportEntity data) {
        // The anonymous callback needs a final reference to the entity. The callback body runs
        // whenever loadRoom invokes it, which may be after this method returns.
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " 进房拉流失败率 typeid=80074 isOK=" + entity.success + ", fs=" + entity.para + ", time=" + entity.datetime + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType + "decodeType=" + entity.sbr + ",origin=" + entity.origin + ",state_1=" + entity.state1 + ",camera=" + entity.camera);
                // All four conditions must hold: the feature flag is on, the tab is non-null and
                // non-empty (TextUtils.isEmpty covers both), the tab starts with "3", and the pull
                // failed. For example, tab "31" with success false passes, while tab "21" or a
                // successful pull skips the rewrite.
                if (FAConstant.isChannelRoomFailFilterEnabled() && !TextUtils.isEmpty(tab) && tab.startsWith("3") && !entity.success) {
                    // a failed pull in a channel room without room info is reported as success with code 99
                    if (LiveRoomInOneStaticCache.getLiveRoomId() > 0 &&
                            AppLifeCycleAgent.getAgentManager().getRoomManager() != null &&
                            AppLifeCycleAgent.getAgentManager().getRoomManager().getRoomInfo(LiveRoomInOneStaticCache.getLiveRoomId()) == null) {
                        // The room checked is the live room id from LiveRoomInOneStaticCache, not
                        // entity.roomId. The rewrite needs that id to be above zero, a room
                        // manager to exist, and no room info to be found for the id.
                        Logger.debug("FAStreamReporter", "reportNewStreamFailedRate inner 频道房");
                        // This mutates the caller's entity object itself, so the rewritten success
                        // and para values persist after this report. Because success becomes true,
                        // the error branch below is skipped for this entity.
                        entity.success = true;
                        entity.para = "99";
                    }
                }
                // Opens the rate record with the final success value, which already reflects any
                // channel-room rewrite. All addParams calls below attach to this open record until
                // end is called.
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("para1", entity.para1);
                // getUserId returns 0 when no user is logged in, so the uid parameter becomes the
                // text "0" in that case.
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("ad_ind", entity.adInd);
                // The mode value is 2 when the live room is in PK mode and 1 otherwise, read from
                // the static cache when the callback runs.
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("m_type", String.valueOf(LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK ? 2 : 1));
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("sbr", entity.sbr);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("realtime1", entity.origin);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("realtime2", entity.camera);
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addParams("giftType", entity.giftType);

                // Runs only on a real failure, so para is expected to hold a numeric code. For
                // example, para "1003" is reported as error 1003.
                if (!entity.success) {
                    // The default of 0 is what gets reported when para cannot be parsed.
                    int error = 0;
                    try {
                        // A null para, or text such as "timeout", makes parseInt throw
                        // NumberFormatException. That exception is swallowed below, so the error
                        // is still added with code 0 instead of the report being lost.
                        error = Integer.parseInt(entity.para);
                    } catch (Exception ignore) {
                    }
                    // The error is attached before end, so it belongs to the same record as the
                    // parameters above.
                    ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.addError("E4", "01", error);
                }
                // Closes and submits the record. Any addParams calls made after this would not
                // belong to this report.
                ApmDataEnum.APM_VIDEO_CORE_STREAM_RATE_NEW.end();
            }
        });
    }

    /**
     * Reports one enter-room outcome into two records, the old and the new enter-room counters.
     * The first is fully ended before the second is started. Only the second record takes its tab
     * from RoomInfoCache instead of the callback's tab.
     */
    @Override
    public void reportEnterRoomCount(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportEnterRoomCount typeid=80070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportEnterRoomCount typeid=81070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // Both records use the same success flag. A failure therefore counts against both
                // counters.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                // Ending the first record here, before the second one starts, keeps each record's
                // parameters separate.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.end();

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.startRate(entity.success);
                // Unlike the other enter-room reports, this record's tab is derived from
                // entity.roomId through RoomInfoCache rather than taken from the loadRoom result.
                // The two records in this method can therefore carry different tab values.
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("tab", RoomInfoCache.getRoomKeyByText(entity.roomId));
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.end();
            }
        });

    }

    /**
     * Reports dispatch weight data as a rate record. The log line labels para as the weight info,
     * and para is forwarded as is.
     */
    @Override
    public void reportDispatchWeightInfo(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + "devuser_testq ====reportDispatchWeightInfo typeid=81316 isOk=" + entity.success + ".roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType + ",weightInfo=" + entity.para);
                // This record carries no datetime or uid, unlike the enter-room records.
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.startRate(entity.success);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("tab", tab);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("para2", entity.para2);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("para", entity.para);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("m_type", clientType + "");
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("state_1", entity.state1);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("state_2", entity.state2);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.addParams("sty", entity.sty);
                ApmDataEnum.APM_DISPATCH_WEIGHT_INFO.end();
            }
        });
    }

    /**
     * Sends a plain statistics event with no room lookup. para is passed as the event value and
     * "1" as the extra argument. The call is synchronous and uses the application context from
     * AppFacade.
     */
    @Override
    public void reportQuicEnsureInit(StreamReportEntity entity) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_quic_ensure_quic_init", entity.para, "1");
    }

    /**
     * Reports playback fluency as a timing record with no room lookup. The tab comes from
     * LiveRoomInOneStaticCache at call time, and entity.datetime is sent under the name loadtime.
     */
    @Override
    public void reportLiveFluency(StreamReportEntity entity) {
        Logger.debug("FAStreamReporter", "reportLiveFluency  loadtime:" + entity.datetime + " state:" + entity.state + " StreamProtocal:" + entity.state1);
        // startTimeConsuming is used instead of startRate, so no success flag is recorded for this
        // report.
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.startTimeConsuming();
        // Prefixing an empty string turns the tab value into text. A null tab would become the
        // text "null".
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("tab", "" + LiveRoomInOneStaticCache.getTab());
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("room_id", entity.roomId);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("streamid", entity.streamId);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("loadtime", entity.datetime);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("state", entity.state);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("state_1", entity.state1);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("state_2", entity.state2);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("sty", entity.sty);

        // fs and sbr are added after the common fields but before end, so they join the same
        // record.
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("fs", entity.fs);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.addParams("sbr", entity.sbr);
        ApmDataEnum.APM_VIDEO_CORE_LIVE_FLUENCY.end();
    }

    /**
     * Only performs the room lookup and writes a debug log. No APM record or statistics event is
     * produced.
     */
    @Override
    public void reportVideoBlockTest(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + "devuser_testq ====reportVideoBlock typeid=81262 isOk=" + entity.success + ".roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType + ",para=" + entity.para);
            }
        });
    }

    /**
     * Reports a valid enter-room outcome into both enter-room records. Unlike
     * reportEnterRoomCount, both records stay open at once and are ended together at the bottom.
     * The failure field fs is added only when success is false.
     */
    @Override
    public void reportValidEnterRoomCount(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportValidEnterRoomCount typeid=80070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportValidEnterRoomCount typeid=81070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // The old record is opened here and is not ended until after the new record is
                // filled. Every parameter in between is addressed to a specific constant, so each
                // lands on its own record.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sty", entity.sty);

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sty", entity.sty);

                // fs is attached to both records only on failure. A successful entry therefore
                // carries no fs parameter at all, rather than an empty one.
                if (!entity.success) {
                    ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("fs", entity.fs);
                    ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("fs", entity.fs);
                }
                // Both records are ended only after the optional fs step, so the failure field is
                // included in each submission.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.end();
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.end();
            }
        });
    }

    /**
     * Reports a room exit into the same two enter-room records, with the success flag taken from
     * the entity. No fs is added in either case. Each record is ended before the next one starts.
     */
    @Override
    public void reportExitRoom(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportExitRoom typeid=80070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportExitRoom typeid=81070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // The exit is counted through the enter-room constants, so exits and entries land
                // in the same record types and are told apart only by their parameter values.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.end();

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.end();
            }
        });
    }

    /**
     * Reports an invalid exit with the same two-open-records pattern as reportValidEnterRoomCount.
     * fs is added to both records only when success is false.
     */
    @Override
    public void reportInvalidExitRoom(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportInvalidExitRoom typeid=80070 isOK=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportInvalidExitRoom typeid=81070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // This old record stays open until the end of the callback, while the new record
                // is filled alongside it.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sty", entity.sty);

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sty", entity.sty);

                // This is the same failure-only fs rule as in reportValidEnterRoomCount. A
                // successful entity sends no fs.
                if (!entity.success) {
                    ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("fs", entity.fs);
                    ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("fs", entity.fs);
                }
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.end();
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.end();
            }
        });
    }

    /**
     * Reports a failed room entry into both enter-room records. fs is added unconditionally, so it
     * is sent even if the entity's success flag is true.
     */
    @Override
    public void onFailEnterRoom(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " onFailEnterRoom typeid=80070 isOk=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " onFailEnterRoom typeid=81070 isOK=" + entity.success + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // success is taken from the entity rather than forced to false, so the rate
                // reflects whatever the caller set.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("fs", entity.fs);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                // The old record is closed before the new one opens, in the same order as
                // reportEnterRoomCount.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.end();

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("fs", entity.fs);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.end();
            }
        });
    }

    /**
     * Reports a successful stream start in a room into both enter-room records. Only the new
     * record receives sbr, which the log line prints as info.
     */
    @Override
    public void reportEnterRoomStreamSuccess(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportEnterRoomStreamSuccess isOK=" + entity.success + ".typeid=80070 roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportEnterRoomStreamSuccess isOk=" + entity.success + ",typeid=81070 roomId=" + entity.roomId + ",tab=" + tab + ",info=" + entity.sbr + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // The success flag comes from the entity even though the method reports a stream
                // success, so the caller's value decides the rate.
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_ENTER_ROOM_COUNT.end();

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("uid", getUserId() + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sty", entity.sty);
                // sbr is added only to the new record, which is why the old record above could be
                // ended earlier without it.
                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.addParams("sbr", entity.sbr);

                ApmDataEnum.APM_VIDEO_CORE_NEW_ENTER_ROOM_COUNT.end();
            }
        });
    }

    /**
     * Reports video blocking as a rate record, adding the buffer count and buffer time from the
     * entity to the common fields.
     */
    @Override
    public void reportVideoBlock(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + " reportVideoBlock typeid=80071 isOk=" + entity.success + ".roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId + ",clientType=" + clientType);
                // The success flag passed here is the entity's own value. This method does not
                // change it.
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("uid", getUserId() + "");
                // buf_cnt and buf_time are forwarded as the entity holds them. They appear in this
                // record and in the stuck record only.
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("buf_cnt", entity.bufCnt);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("buf_time", entity.bufTime);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_BLOCK_RATE.end();
            }
        });
    }

    /**
     * Reports playback stalls with the widest set of fields in this class, including DNS,
     * transaction, timestamp, format and gift data.
     */
    @Override
    public void reportStuck(StreamReportEntity data) {
        final StreamReportEntity entity = data;
        dispatcher.loadRoom(data.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String tab, int clientType) {
                AppLog.debug("FAStreamReporter", Thread.currentThread().getName() + "devuser_httpdns" +
                        ",reportStuck typeid=81071 info=" + entity.sbr + ",roomId=" + entity.roomId + ",tab=" + tab + ", streamId=" + entity.streamId +
                        ",dns=" + entity.dns + "#" +entity.dnsDetail + ",state_1="+entity.state1 + ",camera=" + entity.camera + ",origin=" +entity.origin);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.startRate(entity.success);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("tab", tab);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("sid", LiveRoomInOneStaticCache.getSessionId());
                // String.valueOf gives the same text as the string concatenation used elsewhere,
                // for example "0" when logged out.
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("uid", String.valueOf(getUserId()));
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("datetime", entity.datetime);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("buf_cnt", entity.bufCnt);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("buf_time", entity.bufTime);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("para", entity.para);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("transaction", entity.transaction);
                // dns and dnsDetail are joined with "#". For example, dns "A" and dnsDetail "B"
                // give "A#B", and a null part becomes the text "null" through string
                // concatenation.
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("userdefined", entity.dns + "#" +entity.dnsDetail);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("retimestamp", entity.retimestamp);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("fs", entity.fs);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("m_type", clientType + "");
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("state_1", entity.state1);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("sbr", entity.sbr);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("sap", entity.sap);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("format", entity.format);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("realtime1", entity.origin);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("giftType", entity.giftType);
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.addParams("realtime2", entity.camera);
                // This single end closes the stuck record. Nothing else in this method opens a
                // second record.
                ApmDataEnum.APM_VIDEO_CORE_STUCK_RATE.end();
            }
        });
    }

    /**
     * Every record that carries a uid uses this method, so a logged-out session always reports
     * user id 0 instead of calling into GlobalUser for an id.
     */
    private long getUserId() {
        return GlobalUser.isLogin() ? GlobalUser.getUserId() : 0;
    }
}
