/*
 * Declares the session service that hands out per-session stats reporters, and the reporter
 * interfaces a business-layer factory implements. The factory given to setReporterFactory builds
 * the reporters, and the get methods return them to the code that records stats; in SessionService
 * the getters return null until a non-null factory has been set.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.session;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 拉流会话service：一次进房拉流的统计在这里汇总，交给业务层按需实现的上报方
 * （由 {@link ReporterFactory} 创建）。
 */
public interface SessionController extends LifecycleService {

    /**
     * 业务层交来的上报方工厂；之后的统计交给它创建的上报方
     */
    void setReporterFactory(ReporterFactory factory);

    /**
     * 开始一次拉流会话，返回新的会话id
     */
    long startSession(long roomId);

    /**
     * 结束房间roomId的会话
     */
    void endSession(long roomId);

    /**
     * 当前会话id，没有会话时为0
     */
    long getSessionId();

    /**
     * True between startSession and the endSession for the same room.
     */
    boolean isSessionActive();

    /**
     * In SessionService, the reporter built by the most recent factory, or null when none or a
     * null factory was set; the next three getters work the same way.
     */
    QualityReporter getQualityReporter();

    FirstFrameCallback getFirstFrameCallback();

    StatReporter getStatReporter();

    ReportUploader getReportUploader();

    /**
     * 业务层提供的上报方工厂，每种统计一个上报方
     */
    interface ReporterFactory {
        /**
         * SessionService calls the four create methods that have getters once per
         * setReporterFactory call, replacing the previous reporters.
         */
        QualityReporter createQualityReporter();

        FirstFrameCallback createFirstFrameCallback();

        StatReporter createStatReporter();

        ReportUploader createReportUploader();

        /**
         * No getter on SessionController returns this reporter.
         */
        MixStuckCallback createMixStuckCallback();
    }

    /**
     * 拉流质量：卡顿率、CDN网络卡顿、收包信息
     */
    interface QualityReporter {
        /** 网络类型变化，isWifi 为当前是否wifi */
        void onFlagChanged(boolean isWifi);

        void onStreamStart(StreamReportEntity entity);

        void onStreamStop(StreamReportEntity entity);

        void onBlockRate(StreamReportEntity entity);

        void onCdnNetBlockRate(StreamReportEntity entity);

        void onRecvMediaInfo(StreamReportEntity entity);
    }

    /**
     * 首帧统计
     */
    interface FirstFrameCallback {
        void onFirstFrameStart(StreamReportEntity entity);

        void onExitRoom(StreamReportEntity entity);

        void onSwitchStart(StreamReportEntity entity);

        void onFirstFrame(StreamReportEntity entity);

        void reportFirstFrameTime(StreamReportEntity entity, long costTime);

        void reset();

        void onSwitchEnd(StreamReportEntity entity);
    }

    /**
     * 进房、退房、拉流成功率和卡顿等统计
     */
    interface StatReporter {
        void reportNewStreamFailedRate(StreamReportEntity entity);

        void reportEnterRoomCount(StreamReportEntity entity);

        void reportDispatchWeightInfo(StreamReportEntity entity);

        void reportQuicEnsureInit(StreamReportEntity entity);

        void reportLiveFluency(StreamReportEntity entity);

        void reportVideoBlockTest(StreamReportEntity entity);

        void reportValidEnterRoomCount(StreamReportEntity entity);

        void reportExitRoom(StreamReportEntity entity);

        void reportInvalidExitRoom(StreamReportEntity entity);

        void onFailEnterRoom(StreamReportEntity entity);

        void reportEnterRoomStreamSuccess(StreamReportEntity entity);

        void reportVideoBlock(StreamReportEntity entity);

        void reportStuck(StreamReportEntity entity);
    }

    /**
     * CDN首包和传输时延
     */
    interface ReportUploader {
        void onCdnFirstPacket(StreamReportEntity entity);

        void onLocalTransportDelay(StreamReportEntity entity);

        void onServerTransportDelay(StreamReportEntity entity);
    }

    /**
     * 混流画面卡顿
     */
    interface MixStuckCallback {
        void onStuck(StreamReportEntity entity);
    }

    /**
     * 房间状态请求
     */
    interface GiftController {

        /**
         * 按房间id列表请求的结果；列表请求和按请求id的请求各有成功、失败和结束回调
         */
        interface ResponseCallback {
            void onSuccess(List<Integer> list, long requestId, JSONArray jsonArray);

            void onError(List<Integer> list, int code, String msg);

            void onError(long requestId, int errorCode, String errorMsg);

            void onFinish(long requestId);

            void onFinish(List<Integer> list);

            void onJsonResult(long requestId, long extra, JSONObject jsonObject);
        }
    }
}
