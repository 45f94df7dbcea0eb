/*
 * Measures socket health for one live room and reports it through ApmDataEnum metrics and optional
 * BiStatistics events. startMonitoring arms two one-shot deadlines on a main-looper Handler, one
 * for the show result (protocol 4) and one for the allow-talk result (protocol 1). onResult
 * settles each of them at most once, through the showFinished and allowTalkFinished latches,
 * whichever of success, failure or timeout comes first. recordSent queues each sent message with
 * its send time in up to three lists; a reply (onReturn) or a protocol-2 error (onResult) removes
 * it by sequence number, and a self-rescheduling task per list reports entries that outlive their
 * timeout. Connection callbacks update the connected, fallback and host fields that
 * addCommonParams attaches to every report, and clearRecords cancels all pending Handler work.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connect.SocketConnectInfo;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.state.SocketState;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述:socket apm
 */
public class LiveRoomSocketMonitor {

    /**
     * Room kind from the caller; getTab maps it to the reported tab only when no static-cache rule
     * matches first.
     */
    private int roomType;
    /**
     * Room id kept as text because every BI event and report parameter sends it as a string.
     */
    private String roomIdText;
    /**
     * Milliseconds an entry in the login or game list may wait for its reply; the constructor
     * replaces this default with a FAConstant value.
     */
    private long shortTimeout = 5000;
    /**
     * Milliseconds an entry in the talk list may wait; the constructor also overwrites this
     * default.
     */
    private long longTimeout = 120000;
    /**
     * Pending sends in the order recordSent added them, and the timeout tasks treat index 0 as the
     * oldest. Copy-on-write lists let the take methods remove an entry while iterating with
     * for-each.
     */
    private List<SentRecord> loginRecords = new CopyOnWriteArrayList<>();
    private List<SentRecord> talkRecords = new CopyOnWriteArrayList<>();
    private List<SentRecord> gameRecords = new CopyOnWriteArrayList<>();
    /**
     * Each task is built on first use and then reused; its idle flag keeps it to one outstanding
     * posting at a time.
     */
    private Runnable loginTimeoutTask;
    private Runnable talkTimeoutTask;
    private Runnable gameTimeoutTask;
    /**
     * The idle flags start false, so no timeout task is posted for sends recorded before
     * onConnected first runs.
     */
    private boolean loginTimerIdle;
    private boolean talkTimerIdle;
    private boolean gameTimerIdle;
    /**
     * Set by updateFromClient when the connect state code is 2 or 6; when true, addCommonParams
     * adds para1 and para2 with the value 1.
     */
    private boolean fallbackFlag;
    /**
     * Last non-empty host seen in SocketConnectInfo, sent as the para parameter.
     */
    private String errorParam;
    /**
     * Read when a show or allow-talk timeout fires, to choose between E2/1001 (connected) and
     * E1/1002 (not connected).
     */
    private boolean connected;
    private Runnable showTimeoutTask;
    private Runnable allowTalkTimeoutTask;
    /**
     * Latches so the show and allow-talk outcomes report at most once. Nothing resets them, so one
     * monitor covers a single login sequence.
     */
    private boolean showFinished = false;
    private boolean allowTalkFinished = false;
    /**
     * Bound to the main looper, so the timeout tasks and the runnables posted by onReturn and
     * onResult run one after another on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One sent message: its sequence number and its SystemClock.elapsedRealtime send time, a
     * monotonic clock that wall-clock changes do not move.
     */
    private static class SentRecord {
        private final long sendId;
        private final long sentTime;

        public SentRecord(long sendId, long sentTime) {
            this.sendId = sendId;
            this.sentTime = sentTime;
        }
    }

    /**
     * Timeouts are read from FAConstant once, so later config changes do not affect an existing
     * monitor.
     */
    public LiveRoomSocketMonitor(long roomId, int roomType) {
        super();
        this.shortTimeout = FAConstant.getSocketReturnMsgTimeout();
        this.longTimeout = FAConstant.getSocketReturnMsgTimeout2();
        this.roomType = roomType;
        // Concatenation gives decimal text; roomId 12345 becomes "12345".
        this.roomIdText = "" + roomId;
    }

    /**
     * Must run before login results arrive, because it arms the deadlines that onResult races
     * against.
     */
    public void startMonitoring() {
        long time = FAConstant.getSocketConnectLoginTimeout();
        long allowShowTime = FAConstant.getSocketConnectAllowShowTimeout();


        showTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // On supported platforms the code depends on the connection state when the
                // deadline fires; otherwise it always reports E1/10002.
                if (DorvatiaRouter.isPlatformSupported()) {
                    reportShowFailure(isConnected() ? "E2" : "E1", isConnected() ? 1001 : 1002);
                } else {
                    reportShowFailure("E1", 10002);
                }
            }
        };
        // If onResult reports protocol 4 before allowShowTime elapses, reportShowSuccess or
        // reportShowFailure removes this task.
        handler.postDelayed(showTimeoutTask, allowShowTime);

        // Starts timing on the allow-talk login metric; reportAllowTalkSuccess ends it, and
        // reportAllowTalkFailure removes it and reports a rate error instead.
        ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_TIME.startTimeConsuming();
        allowTalkTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (DorvatiaRouter.isPlatformSupported()) {
                    reportAllowTalkFailure(isConnected() ? "E2" : "E1", isConnected() ? 1001 : 1002);
                } else {
                    reportAllowTalkFailure("E1", 10002);
                }
            }
        };
        handler.postDelayed(allowTalkTimeoutTask, time);


        if (FAConstant.isSocketBiEnabled()) {
            BiStatistics.onEvent(FAStatisticsKey.fx_socket_start.getKey(), roomIdText);
        }
    }

    /**
     * Same cleanup as disconnect, but it logs the close BI event instead of the disconnected one.
     */
    public void close() {
        clearRecords(true);
    }

    public void onConnectState(SocketState state) {
        updateFromClient(state);
    }

    /**
     * Marks all three timers idle so the next send in each list posts a fresh timeout task;
     * outside the tasks themselves, this is the only place the flags become true.
     */
    public void onConnected(SocketState state) {
        loginTimerIdle = true;
        talkTimerIdle = true;
        gameTimerIdle = true;
        setConnected(true);
        updateFromClient(state);
        if (FAConstant.isSocketBiEnabled()) {
            SocketConnectInfo info = state.getConnectInfo();
            // Connect info may be null, in which case the address field is sent as empty text.
            BiStatistics.onEvent(FAStatisticsKey.fx_socket_connected.getKey(), roomIdText,
                    info != null ? info.getHost() + ":" + info.getPort() : "", "" + state.getState());
        }
    }

    /**
     * Clears connected, so a later show or allow-talk timeout reports E1/1002 instead of E2/1001.
     */
    public void onError(SocketState state, Exception e) {
        setConnected(false);
        updateFromClient(state);
        if (FAConstant.isSocketBiEnabled()) {
            SocketConnectInfo info = state.getConnectInfo();
            BiStatistics.onEvent(FAStatisticsKey.fx_socket_error.getKey(), roomIdText,
                    info != null ? info.getHost() + ":" + info.getPort() : "", "" + state.getState());
        }
    }

    public void disconnect() {
        clearRecords(false);
    }

    /**
     * Drops every pending callback on the handler: the show and allow-talk deadlines, the list
     * timeouts and any runnables posted by onReturn or onResult. It then forgets all pending sends
     * without reporting them.
     */
    public void clearRecords(boolean disconnect) {
        handler.removeCallbacksAndMessages(null);
        loginRecords.clear();
        talkRecords.clear();
        gameRecords.clear();
        if (FAConstant.isSocketBiEnabled()) {
            if (disconnect) {
                BiStatistics.onEvent(FAStatisticsKey.fx_socket_close.getKey(), roomIdText);
            } else {
                BiStatistics.onEvent(FAStatisticsKey.fx_socket_disconnected.getKey(), roomIdText);
            }
        }
    }

    private void setFallbackFlag(boolean fallbackFlag) {
        this.fallbackFlag = fallbackFlag;
    }

    /**
     * Acts only when connect info is present. The fallback flag is overwritten on every call, but
     * the stored host is kept when the new host is empty.
     */
    private void updateFromClient(SocketState state) {
        SocketConnectInfo ApmEntity = state.getConnectInfo();
        if (ApmEntity != null) {
            int connectStateCode = ApmEntity.getConnectState();
            setFallbackFlag(connectStateCode == 2 || connectStateCode == 6);// 是否启动socket兜底机制
            setErrorParam(ApmEntity.getHost());// host 作为错误信息
        }
    }

    private void setErrorParam(String errorParam) {
        if (TextUtils.isEmpty(errorParam))
            return;
        this.errorParam = errorParam;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private boolean isConnected() {
        return connected;
    }

    /**
     * An empty or null gid marks a normal message, tracked in both the login list (short timeout)
     * and the talk list (long timeout). A non-empty gid marks a game message, tracked only in the
     * game list. One record object may sit in two lists.
     */
    public void recordSent(long seq, String gid) {
        SentRecord record = new SentRecord(seq, SystemClock.elapsedRealtime());
        if (TextUtils.isEmpty(gid)) {
            addLoginRecord(record);
            addTalkRecord(record);
        } else {
            addGameRecord(record);
        }
        if (FAConstant.isSocketBiEnabled()) {
            BiStatistics.onEvent(FAStatisticsKey.fx_socket_sent.getKey(), roomIdText);
        }
    }

    /**
     * Always appends, but posts the timeout task only when the timer is idle, so a single chain of
     * postings serves the whole list.
     */
    private void addLoginRecord(SentRecord record) {
        loginRecords.add(record);
        if (loginTimerIdle) {
            loginTimerIdle = false;
            if (loginTimeoutTask == null) {
                loginTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // The list may be empty because replies arrived meanwhile; the timer goes
                        // idle until the next send.
                        if (loginRecords.isEmpty()) {
                            loginTimerIdle = true;
                            return;
                        }
                        SentRecord ApmEntity = loginRecords.get(0);
                        // Only the head is checked, so at most one entry expires per run. With
                        // shortTimeout 5000, a head sent 5200 ms ago is removed and reported as
                        // E2/10010.
                        if ((SystemClock.elapsedRealtime() - ApmEntity.sentTime) > shortTimeout) {
                            SentRecord expiredRecord = loginRecords.remove(0);
                            reportLoginRateError(expiredRecord, "E2", 10010);
                        }
                        if (!loginRecords.isEmpty()) {
                            ApmEntity = loginRecords.get(0);
                            // Waits until the current head reaches its deadline: a head sent 1200
                            // ms ago gives 5000 - 1200 = 3800 ms. A head already past due gives a
                            // delay of zero or less, and the handler runs the task as soon as it
                            // can.
                            long delay = shortTimeout - (SystemClock.elapsedRealtime() - ApmEntity.sentTime);
                            handler.postDelayed(this, delay);
                        } else {
                            loginTimerIdle = true;
                        }
                    }
                };
            }
            // The first check comes a full shortTimeout after this send.
            handler.postDelayed(loginTimeoutTask, shortTimeout);
        }
    }

    private void addTalkRecord(SentRecord record) {
        // With chat-return reporting off, talk records are never stored, and takeTalkRecord and
        // the talk report methods also return early.
        if (!FAConstant.isReportSocketChatReturn2Apm()) return;

        talkRecords.add(record);
        if (talkTimerIdle) {
            talkTimerIdle = false;
            if (talkTimeoutTask == null) {
                talkTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (talkRecords.isEmpty()) {
                            talkTimerIdle = true;
                            return;
                        }
                        SentRecord ApmEntity = talkRecords.get(0);
                        // Same head-only expiry as the login task, but measured against
                        // longTimeout.
                        if ((SystemClock.elapsedRealtime() - ApmEntity.sentTime) > longTimeout) {
                            SentRecord expiredRecord = talkRecords.remove(0);
                            reportTalkRateError(expiredRecord, "E2", 10010);
                        }
                        if (!talkRecords.isEmpty()) {
                            ApmEntity = talkRecords.get(0);
                            // With longTimeout 120000, a head sent 30000 ms ago is checked again
                            // after 90000 ms.
                            long delay = longTimeout - (SystemClock.elapsedRealtime() - ApmEntity.sentTime);
                            handler.postDelayed(this, delay);
                        } else {
                            talkTimerIdle = true;
                        }
                    }
                };
            }
            handler.postDelayed(talkTimeoutTask, longTimeout);
        }
    }

    /**
     * Same scheme as the login list, using the game list and shortTimeout, and gated by the same
     * flag as the talk list.
     */
    private void addGameRecord(SentRecord record) {
        if (!FAConstant.isReportSocketChatReturn2Apm()) return;

        gameRecords.add(record);
        if (gameTimerIdle) {
            gameTimerIdle = false;
            if (gameTimeoutTask == null) {
                gameTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (gameRecords.isEmpty()) {
                            gameTimerIdle = true;
                            return;
                        }
                        SentRecord ApmEntity = gameRecords.get(0);
                        if ((SystemClock.elapsedRealtime() - ApmEntity.sentTime) >
                                shortTimeout) {
                            SentRecord expiredRecord = gameRecords.remove(0);
                            reportGameRateError(expiredRecord, "E2", 10010);
                        }
                        if (!gameRecords.isEmpty()) {
                            ApmEntity = gameRecords.get(0);
                            long delay = shortTimeout -
                                    (SystemClock.elapsedRealtime() - ApmEntity.sentTime);
                            handler.postDelayed(this, delay);
                        } else {
                            gameTimerIdle = true;
                        }
                    }
                };
            }
            handler.postDelayed(gameTimeoutTask, shortTimeout);
        }
    }

    /**
     * Posted to the main looper so removal never overlaps a timeout task. Because login and talk
     * share records, a seq can match in two lists, and each match is reported under its own
     * metric.
     */
    public void onReturn(final long seq) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LiveRoomSocketMonitor.this) {
                    SentRecord record = LiveRoomSocketMonitor.this.takeLoginRecord(seq);
                    if (record != null) {
                        reportLoginReturn(record);
                    }
                    record = LiveRoomSocketMonitor.this.takeTalkRecord(seq);
                    if (record != null) {
                        reportTalkReturn(record);
                    }
                    record = LiveRoomSocketMonitor.this.takeGameRecord(seq);
                    if (record != null) {
                        reportGameReturn(record);
                    }
                }
            }
        });
    }

    /**
     * Dispatches on protocolId: 1 settles allow-talk, 4 settles show, and 2 with a positive
     * requestId while disconnected reports the matching pending sends as errors. Any other
     * combination is ignored.
     */
    public void onResult(boolean connected, final long requestId, final int errorCode, int protocolId) {
        if (protocolId == 1) {//登陆
            if (connected && errorCode == 0) {
                reportAllowTalkSuccess();
            } else {
                // Failure also covers being disconnected with code 0, which maps to E5 with
                // subcode 0.
                reportAllowTalkFailure(mapErrorCode(errorCode), errorCode);
            }
        } else if (protocolId == 4) {
            if (connected && errorCode == 0) {
                reportShowSuccess();
            } else {
                reportShowFailure(mapErrorCode(errorCode), errorCode);
            }
        } else if (!connected && requestId > 0 && protocolId == 2) {//发送的弹幕错误
            // Posted like onReturn, so the removal runs on the main thread alongside the timeout
            // tasks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SentRecord record;
                    record = takeLoginRecord(requestId);
                    String errorMessage = mapErrorCode(errorCode);
                    if (record != null) {
                        reportLoginRateError(record, errorMessage, errorCode);
                    }
                    record = takeTalkRecord(requestId);
                    if (record != null) {
                        reportTalkRateError(record, errorMessage, errorCode);
                    }
                    record = takeGameRecord(requestId);
                    if (record != null) {
                        reportGameRateError(record, errorMessage, errorCode);
                    }
                }
            });
        }
    }

    /**
     * Linear scan for the first entry with this sequence number; it removes and returns that
     * entry, or returns null when none matches, for example after the entry already timed out.
     */
    private SentRecord takeLoginRecord(long seq) {
        for (SentRecord ApmEntity : loginRecords) {
            if (seq == ApmEntity.sendId) {
                loginRecords.remove(ApmEntity);
                return ApmEntity;
            }
        }
        return null;
    }

    private SentRecord takeTalkRecord(long seq) {
        // Returns null when the flag is off, matching addTalkRecord, which then never stored
        // anything.
        if (!FAConstant.isReportSocketChatReturn2Apm()) return null;

        for (SentRecord record : talkRecords) {
            if (seq == record.sendId) {
                talkRecords.remove(record);
                return record;
            }
        }
        return null;
    }

    private SentRecord takeGameRecord(long seq) {
        if (!FAConstant.isReportSocketChatReturn2Apm()) return null;

        for (SentRecord record : gameRecords) {
            if (seq == record.sendId) {
                gameRecords.remove(record);
                return record;
            }
        }
        return null;
    }

    /**
     * Adds tab, room_id, para and, in fallback mode, para1/para2 to the given metric before it is
     * ended. The two login-return metrics take their tab from RoomInfoCache; every other metric
     * uses getTab.
     */
    private void addCommonParams(ApmDataEnum virtualType) {
        if (virtualType == ApmDataEnum.APM_TALK_RETURN_SOCKET_TIME
                || virtualType == ApmDataEnum.APM_TALK_RETURN_SOCKET_RATE) {
            Logger.debug("NewTab", "typeid=80060 tab=" + RoomInfoCache.getRoomTypeTag());
            virtualType.addParams("tab", RoomInfoCache.getRoomTypeTag());
        } else {
            virtualType.addParams("tab", getTab());
        }
        virtualType.addParams("room_id", roomIdText);
        if (fallbackFlag) {
            virtualType.addParams("para1", "1");
            virtualType.addParams("para2", "1");
        }
        // A null host becomes empty text, so para is always present.
        String errParam = errorParam == null ? "" : errorParam;
        virtualType.addParams("para", errParam);
    }

    /**
     * Static-cache checks come before roomType: tab5 gives 5, tab6 gives 6, specialType 4 gives
     * 10. Otherwise roomType 1, 2, 3, 5, 6, 7 give 2, 3, 4, 8, 9, 11, and anything else, including
     * 4, gives 1.
     */
    private String getTab() {
        String tab;
        if (LiveRoomInOneStaticCache.isTab5Room()) {
            tab = "5";
        } else if (LiveRoomInOneStaticCache.isTab6Room()) {
            tab = "6";
        } else if (LiveRoomInOneStaticCache.getEnterRoomInfo() != null && LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo() != null && LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().specialType == 4) {
            tab = "10";
        } else if (roomType == 1) {
            tab = "2";
        } else if (roomType == 2) {
            tab = "3";
        } else if (roomType == 3) {
            tab = "4";
        } else if (roomType == 5) {
            tab = "8";
        } else if (roomType == 6) {
            tab = "9";
        } else if (roomType == 7) {
            tab = "11";
        } else {
            tab = "1";
        }
        return tab;
    }

    /**
     * Sets the latch first, which turns a later success, failure or timeout into a no-op. The rate
     * error is sent only while the time metric is running; if it is not, nothing is reported, but
     * the latch is still set.
     */
    private void reportShowFailure(String code, int subCode) {
        if (!showFinished) {
            showFinished = true;
            if (showTimeoutTask != null) {
                handler.removeCallbacks(showTimeoutTask);
            }
            if (ApmDataEnum.APM_SHOW_SOCKET_TIME.isRunning()) {
                ApmDataEnum.APM_SHOW_SOCKET_TIME.remove();
                ApmDataEnum.APM_SHOW_SOCKET_RATE.startRate(false);
                addCommonParams(ApmDataEnum.APM_SHOW_SOCKET_RATE);
                ApmDataEnum.APM_SHOW_SOCKET_RATE.addError(code, "01", subCode);
                ApmDataEnum.APM_SHOW_SOCKET_RATE.end();
            }
        }
    }

    /**
     * Cancels the deadline so it cannot report a failure afterwards, then ends the time metric
     * with the common params.
     */
    private void reportShowSuccess() {
        if (!showFinished) {
            showFinished = true;
            if (showTimeoutTask != null) {
                handler.removeCallbacks(showTimeoutTask);
            }
            addCommonParams(ApmDataEnum.APM_SHOW_SOCKET_TIME);
            ApmDataEnum.APM_SHOW_SOCKET_TIME.end();
        }
    }

    /**
     * Mirrors reportShowSuccess for the allow-talk metric that startMonitoring began timing.
     */
    private void reportAllowTalkSuccess() {
        if (!allowTalkFinished) {
            allowTalkFinished = true;
            if (allowTalkTimeoutTask != null) {
                handler.removeCallbacks(allowTalkTimeoutTask);
            }
            addCommonParams(ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_TIME);
            ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_TIME.end();
        }
    }

    /**
     * Mirrors reportShowFailure: the latch is set even when the time metric is not running and no
     * rate error is sent.
     */
    private void reportAllowTalkFailure(String code, int subCode) {
        if (!allowTalkFinished) {
            allowTalkFinished = true;
            if (allowTalkTimeoutTask != null) {
                handler.removeCallbacks(allowTalkTimeoutTask);
            }
            if (ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_TIME.isRunning()) {
                ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_TIME.remove();
                ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_RATE.startRate(false);
                addCommonParams(ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_RATE);
                ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_RATE.addError(code, "01", subCode);
                ApmDataEnum.APM_ALLOW_TALK_SOCKET_LOGIN_RATE.end();
            }
        }
    }

    /**
     * Passes the recorded send time as the start before ending the metric, so the reported span
     * runs from send to reply.
     */
    private void reportLoginReturn(SentRecord record) {
        ApmDataEnum.APM_TALK_RETURN_SOCKET_TIME.startTimeConsuming(record.sentTime);
        addCommonParams(ApmDataEnum.APM_TALK_RETURN_SOCKET_TIME);
        ApmDataEnum.APM_TALK_RETURN_SOCKET_TIME.end();
    }

    private void reportTalkReturn(SentRecord record) {
        if (!FAConstant.isReportSocketChatReturn2Apm()) return;

        ApmDataEnum.APM_TALK_RETURN_SOCKET_2_TIME.startTimeConsuming(record.sentTime);
        addCommonParams(ApmDataEnum.APM_TALK_RETURN_SOCKET_2_TIME);
        ApmDataEnum.APM_TALK_RETURN_SOCKET_2_TIME.end();
    }

    private void reportGameReturn(SentRecord record) {
        if (!FAConstant.isReportSocketChatReturn2Apm()) return;

        ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_TIME.startTimeConsuming(record.sentTime);
        addCommonParams(ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_TIME);
        ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_TIME.end();
    }

    /**
     * Discards any running time metric, then reports a failed rate unless the subcode is filtered
     * out. A protocol-2 error with code -1 arrives as E4 and is reported with subcode 0; timeouts
     * arrive as E2/10010.
     */
    private void reportLoginRateError(SentRecord record, String msg, int subCode) {
        if (ApmDataEnum.APM_TALK_RETURN_SOCKET_TIME.isRunning()) {
            ApmDataEnum.APM_TALK_RETURN_SOCKET_TIME.remove();
        }
        // 不上报 625 和 626
        if (subCode != 625 && subCode != 626) {
            subCode = subCode == -1 ? 0 : subCode;
            ApmDataEnum.APM_TALK_RETURN_SOCKET_RATE.startRate(false);
            addCommonParams(ApmDataEnum.APM_TALK_RETURN_SOCKET_RATE);
            ApmDataEnum.APM_TALK_RETURN_SOCKET_RATE.addError(msg, "01", subCode);
            ApmDataEnum.APM_TALK_RETURN_SOCKET_RATE.end();
        }
    }

    /**
     * Same as reportLoginRateError, but for the talk metrics, and skipped when chat-return
     * reporting is off.
     */
    private void reportTalkRateError(SentRecord record, String msg, int subCode) {
        if (!FAConstant.isReportSocketChatReturn2Apm()) return;

        if (ApmDataEnum.APM_TALK_RETURN_SOCKET_2_TIME.isRunning()) {
            ApmDataEnum.APM_TALK_RETURN_SOCKET_2_TIME.remove();
        }
        // 不上报 625 和 626
        if (subCode != 625 && subCode != 626) {
            subCode = subCode == -1 ? 0 : subCode;
            ApmDataEnum.APM_TALK_RETURN_SOCKET_2_RATE.startRate(false);
            addCommonParams(ApmDataEnum.APM_TALK_RETURN_SOCKET_2_RATE);
            ApmDataEnum.APM_TALK_RETURN_SOCKET_2_RATE.addError(msg, "01", subCode);
            ApmDataEnum.APM_TALK_RETURN_SOCKET_2_RATE.end();
        }
    }

    /**
     * Same as reportLoginRateError, but for the game metrics, and skipped when chat-return
     * reporting is off.
     */
    private void reportGameRateError(SentRecord record, String msg, int subCode) {
        if (!FAConstant.isReportSocketChatReturn2Apm()) return;

        if (ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_TIME.isRunning()) {
            ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_TIME.remove();
        }
        // 不上报 625 和 626
        if (subCode != 625 && subCode != 626) {
            subCode = subCode == -1 ? 0 : subCode;
            ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_RATE.startRate(false);
            addCommonParams(ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_RATE);
            ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_RATE.addError(msg, "01", subCode);
            ApmDataEnum.APM_TALK_RETURN_SOCKET_GAME_RATE.end();
        }
    }

    /**
     * 101 and 103 give E2; -1, 102 and 602 give E4; any other code gives E5. For example, 625
     * gives E5, although the rate-error reports then drop that subcode.
     */
    private String mapErrorCode(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case 101:
            case 103:
                errorMessage = "E2";//超时
                break;
            case -1:
            case 102:
            case 602:
                errorMessage = "E4";
                break;
            default:
                errorMessage = "E5";
        }
        return errorMessage;
    }
}
