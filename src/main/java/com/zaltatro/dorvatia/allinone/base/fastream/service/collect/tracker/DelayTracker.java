/*
 * Measures how long stream data takes to reach this device and reports first-frame and delay
 * records per stream entity. A periodic server-time ping (MSG_SYNC, whose reply comes back through
 * onServerTime as MSG_SYNCED) keeps a smoothed offset between the local and server clocks. Delay
 * samples that arrive before any offset exists are buffered per entity, and the first non-render
 * one is replayed once the offset is known. onStreamStarted must run for an entity before its
 * render samples are kept or its non-render sample is buffered. Reports for entities outside the
 * current room are parked per entity until flushPending sends them.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect.tracker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider.StreamInfoSource;
import com.zaltatro.dorvatia.allinone.base.fastream.service.flag.util.StreamFlagUtil;
import com.zaltatro.dorvatia.allinone.base.fastream.service.report.upload.ReportUploader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DelayTracker
        implements Handler.Callback {
    /**
     * Message codes: MSG_SYNC asks the source for a server time, and MSG_SYNCED carries the reply
     * as a Long in msg.obj.
     */
    private static final int MSG_SYNC   = 60000;
    private static final int MSG_SYNCED = 60001;
    /**
     * Delay before the next ping after each reply, stop or disconnect.
     */
    private static final long SYNC_INTERVAL_MS = 10000L;
    /**
     * Render samples are averaged and reported once per this window for each entity.
     */
    private static final long REPORT_WINDOW_MS = 60000L;
    /**
     * Computed delays outside [0, this) are dropped.
     */
    private static final long MAX_VALID_DELAY_MS = 30000L;
    private Handler                             handler;
    private StreamInfoSource                    infoSource;
    private ReportUploader                      reporter;
    private String selfId;
    private String selfName;
    /**
     * Render delay samples of the current window. An entity has an entry only between
     * onStreamStarted and clearStreamState, and MSG_SYNC pings only while at least one entry
     * exists.
     */
    private SparseArray<List<Long>>             delaySamples;
    private SparseArray<Long>                   lastReportTimes;
    /**
     * Reports parked because their entity's room was not current. There is one per entity, and a
     * newer report replaces an older one.
     */
    private SparseArray<StreamReportEntity>     pendingRender;
    private SparseArray<StreamReportEntity>     pendingNonRender;
    private SparseArray<StreamReportEntity>     pendingFirstPacket;
    private SparseArray<Long>                   connectTimes;
    private SparseArray<Long>                   connectDurations;
    private SparseArray<Long>                   firstPts;
    private SparseArray<Long>                   firstPacketTimes;
    /**
     * Samples buffered while the clock offset is unknown. The list's presence also marks that the
     * entity's single non-render delay is still outstanding.
     */
    private SparseArray<List<DelayEntry>>       pendingDelays;
    private SparseArray<Integer>                packetCounts;
    /**
     * Long.MAX_VALUE in bestDelay and clockOffset means no offset has been measured yet, which
     * makes processDelayData buffer instead of compute.
     */
    private long bestDelay     = Long.MAX_VALUE;
    private long clockOffset   = Long.MAX_VALUE;
    private long roundTrip     = 0L;
    private long pingSentTime  = 0L;
    private long lastSyncTime  = 0L;
    private long serverTime;
    private boolean running       = false;
    private boolean syncEnabled   = true;
    private boolean delayEnabled  = true;

    public DelayTracker(Looper looper,
                         ReportUploader reporter,
                         StreamInfoSource infoSource) {
        this.handler      = new Handler(looper, this);
        this.infoSource   = infoSource;
        this.reporter     = reporter;
        this.delaySamples = new SparseArray<List<Long>>();
        this.lastReportTimes = new SparseArray<Long>();
        this.pendingDelays   = new SparseArray<List<DelayEntry>>();
        this.firstPts          = new SparseArray<Long>();
        this.firstPacketTimes  = new SparseArray<Long>();
        this.connectTimes      = new SparseArray<Long>();
        this.connectDurations  = new SparseArray<Long>();
        this.pendingNonRender  = new SparseArray<StreamReportEntity>();
        this.pendingRender     = new SparseArray<StreamReportEntity>();
        this.pendingFirstPacket = new SparseArray<StreamReportEntity>();
        this.packetCounts      = new SparseArray<Integer>();
    }

    public void setSelfInfo(String name, String uid) {
        this.selfName = name;
        this.selfId   = uid;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SYNC:
                if (delaySamples.size() > 0) {
                    // The ping time is recorded so MSG_SYNCED can derive the round trip. With no
                    // started stream, nothing is sent.
                    pingSentTime = SystemClock.elapsedRealtime();
                    infoSource.requestServerTime();
                }
                return true;

            case MSG_SYNCED:
                long now = SystemClock.elapsedRealtime();
                serverTime = ((Long) msg.obj).longValue();
                roundTrip = now - pingSentTime;
                // server clock minus local clock, assuming a symmetric round trip
                long rawOffset = serverTime - pingSentTime - (roundTrip / 2);
                // Example: ping at 1000 and reply at 1200 carrying server time 50000 give
                // roundTrip 200 and rawOffset 50000 - 1000 - 100 = 48900.
                long absOffset = Math.abs(rawOffset);

                // Replies with a round trip over 2 s leave the estimate unchanged, but the
                // buffered samples below are still replayed.
                if (roundTrip <= 2000L) {
                    // small changes are smoothed, anything else replaces the estimate
                    if (absOffset - bestDelay <= 0L || absOffset - bestDelay >= 2000L
                            || absOffset - bestDelay >= bestDelay * 0.3) {
                        // This branch is taken when the new offset is not larger than bestDelay,
                        // or is at least 2 s or at least 30% larger. The first reply always lands
                        // here because bestDelay starts at Long.MAX_VALUE.
                        bestDelay   = absOffset;
                        clockOffset = rawOffset;
                    } else {
                        // Blends 7/8 of the old offset with 1/8 of the new one: an old 1000 and a
                        // new 1100 give 1012, and bestDelay becomes its absolute value.
                        bestDelay   = Math.abs((long) (clockOffset * 0.875 + rawOffset * 0.125));
                        clockOffset = (long) (clockOffset * 0.875 + rawOffset * 0.125);
                    }
                }

                // iterate backwards: processing a non-render entry removes its key
                for (int i = pendingDelays.size() - 1; i >= 0; i--) {
                    int key = pendingDelays.keyAt(i);
                    List<DelayEntry> list = pendingDelays.get(key);
                    if (list != null && list.size() > 0) {
                        // Only the first buffered non-render entry per entity is replayed, with
                        // error code 0.
                        for (int j = 0; j < list.size(); j++) {
                            DelayEntry entry = list.get(j);
                            if (!entry.isRender) {
                                // The replay finds the entity's list still present and removes it,
                                // which consumes that entity's single non-render delay.
                                processDelayData(key, 0L, entry.payload, false, entry.receiveTime, entry.sendTime);
                                break;
                            }
                        }
                    }
                }
                return true;
        }
        // Unknown codes are left to the Handler's own handling.
        return false;
    }

    /**
     * Keeps at most one MSG_SYNC queued by dropping any earlier one first.
     */
    private void scheduleSync(boolean immediate) {
        handler.removeMessages(MSG_SYNC);
        if (immediate) {
            handler.sendEmptyMessage(MSG_SYNC);
        } else {
            handler.sendEmptyMessageDelayed(MSG_SYNC, SYNC_INTERVAL_MS);
        }
    }

    /**
     * Discards only parked reports; measurement state is cleared by clearStreamState.
     */
    public void removeEntity(int entityId) {
        pendingFirstPacket.remove(entityId);
        pendingNonRender.remove(entityId);
        pendingRender.remove(entityId);
    }

    /**
     * Each call sends and removes at most one parked report from each of the three maps: the first
     * whose entity belongs to the current room, with its roomId replaced by the given roomId. The
     * rest stay parked for later calls.
     */
    public void flushPending(long roomId) {
        long currentRoom = infoSource.getCurrentRoomId();
        int count = pendingFirstPacket.size();
        for (int i = 0; i < count; i++) {
            // Removing inside the loop does not disturb the index because the loop breaks right
            // after the removal.
            int key = pendingFirstPacket.keyAt(i);
            if (infoSource.getRoomIdOf(key) == currentRoom) {
                StreamReportEntity entity = pendingFirstPacket.get(key);
                if (entity != null) {
                    entity.roomId = roomId + "";
                    reporter.reportFirstFrame(entity);
                }
                pendingFirstPacket.remove(key);
                break;
            }
        }

        count = pendingNonRender.size();
        for (int i = 0; i < count; i++) {
            int key = pendingNonRender.keyAt(i);
            if (infoSource.getRoomIdOf(key) == currentRoom) {
                StreamReportEntity entity = pendingNonRender.get(key);
                if (entity != null) {
                    entity.roomId = roomId + "";
                    reporter.reportNonRenderDelay(entity);
                }
                pendingNonRender.remove(key);
                break;
            }
        }

        count = pendingRender.size();
        for (int i = 0; i < count; i++) {
            int key = pendingRender.keyAt(i);
            if (infoSource.getRoomIdOf(key) == currentRoom) {
                StreamReportEntity entity = pendingRender.get(key);
                if (entity != null) {
                    entity.roomId = roomId + "";
                    // selfName is attached only when selfId equals the report's roomId, as in
                    // sendDelayReport.
                    if (selfId != null && selfId.equals(entity.roomId)) {
                        entity.selfName = selfName;
                    }
                    reporter.reportRenderDelay(entity);
                }
                pendingRender.remove(key);
                break;
            }
        }
    }

    public void onConnectFailed(int entity, long errorCode) {
        StreamLogger.log(DelayTracker.class, "连接流服务器失败 entity:" + entity);
        // A failed connect is reported as unsuccessful, with zero packets and Integer.MAX_VALUE in
        // both timing fields.
        sendFirstFrameReport(entity, errorCode, false, 0,
                Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void onConnectSucceeded(int entity, long errorCode,
                                    long connectDuration, long timestamp) {
        StreamLogger.log(DelayTracker.class,
                "连接流服务器成功 entity:" + entity + ", 耗时:" + connectDuration);
        // Both values are kept until the first video packet, which consumes and removes them.
        connectTimes.put(entity, Long.valueOf(timestamp));
        connectDurations.put(entity, Long.valueOf(connectDuration));
    }

    /**
     * The stored count is consumed by the next onFirstVideoPacket for the entity, which reports 0
     * when none was stored.
     */
    public void setPacketCount(int entity, long errorCode, int count) {
        packetCounts.put(entity, Integer.valueOf(count));
    }

    /**
     * Expects at least 16 bytes: a little-endian pts in bytes 0-7 and a little-endian send time
     * starting at byte 8.
     */
    public void onFirstVideoPacket(int entity, long errorCode, Object data) {
        byte[] bytes = (byte[]) data;
        byte[] ptsBytes  = Arrays.copyOfRange(bytes, 0, 8);
        byte[] sendBytes  = Arrays.copyOfRange(bytes, 8, bytes.length);
        long pts = ByteBuffer.wrap(ptsBytes).order(ByteOrder.LITTLE_ENDIAN)
                .asLongBuffer().get();
        long sendTime = ByteBuffer.wrap(sendBytes).order(ByteOrder.LITTLE_ENDIAN)
                .asLongBuffer().get();

        long now = SystemClock.elapsedRealtime();
        // The pts and the local arrival time anchor the later non-render delay interpolation.
        this.firstPts.put(entity, Long.valueOf(pts));
        this.firstPacketTimes.put(entity, Long.valueOf(now));

        Long connectTime = connectTimes.get(entity);
        connectTimes.remove(entity);
        Long connectDuration = connectDurations.get(entity);
        connectDurations.remove(entity);

        // Integer.MAX_VALUE is reported when onConnectSucceeded was not seen for this entity.
        // Otherwise the value is the send time minus the stored connect timestamp.
        long connectElapsed = Integer.MAX_VALUE;
        if (connectTime != null) {
            connectElapsed = sendTime - connectTime.longValue();
        }
        if (connectDuration == null) {
            connectDuration = Long.valueOf(Integer.MAX_VALUE);
        }

        Integer count = packetCounts.get(entity);
        packetCounts.remove(entity);

        StreamLogger.log(DelayTracker.class,
                "首个video packet到达， entity=" + entity + ",pts=" + pts
                        + ",连接耗时:" + connectDuration + ",解析耗时:" + connectElapsed);
        sendFirstFrameReport(entity, errorCode, true,
                count != null ? count.intValue() : 0,
                connectElapsed, connectDuration.longValue());
    }

    private void sendFirstFrameReport(int entity, long errorCode,
                                       boolean success, int count,
                                       long connectElapsed, long connectDuration) {
        // Every info field is turned into a string with + "", so a null value from the source
        // becomes the text null.
        StreamReportEntity report = new StreamReportEntity();
        report.value = connectElapsed + "";
        report.success = success;
        report.cdnId = infoSource.getCdnId(entity) + "";
        report.streamName = infoSource.getStreamName(entity) + "";
        report.sourceType = infoSource.getSourceType(entity) + "";
        report.userId = infoSource.getUserId(entity) + "";
        report.roomId = infoSource.getRoomId() + "";
        report.connectDuration = connectDuration + "";
        report.networkType = infoSource.getNetworkType(entity) + "";

        String streamUrl = infoSource.getStreamUrl(entity);
        String host = extractHost(streamUrl);
        // The host flag is read before this packet's count is added below, so the report shows the
        // flag as it was before.
        boolean hasFlag = StreamFlagUtil.isEnabled(
                StreamFlagUtil.buildKey(host, 7));

        int streamType = infoSource.getStreamType(entity);
        // Only successful first frames with a positive packet count and stream type 7 or 5 feed
        // the per-host counter.
        if (success && count > 0
                && (streamType == 7 || streamType == 5)) {
            StreamFlagUtil.addCount(
                    StreamFlagUtil.buildKey(host, 7), count);
        }

        // The format is type#count#wifi#flag; for example, 7#12#1#0 means type 7, 12 packets, on
        // wifi, flag off.
        report.streamDetail = infoSource.getStreamType(entity) + "#" + count + "#"
                + (StreamFlagUtil.isWifi() ? 1 : 0) + "#" + (hasFlag ? 1 : 0);
        report.streamType = infoSource.getStreamType(entity) + "";

        long currentRoom = infoSource.getCurrentRoomId();
        // Reports for an entity outside the current room wait in pendingFirstPacket for
        // flushPending.
        if (currentRoom == infoSource.getRoomIdOf(entity)) {
            reporter.reportFirstFrame(report);
        } else {
            pendingFirstPacket.put(entity, report);
        }
    }

    /** Host part of the url, or null when missing or carrying a port. */
    private String extractHost(String url) {
        if (url == null) return null;
        int start = url.indexOf("://");
        if (start < 0) return null;
        start += 3;
        int end = url.indexOf("/", start);
        if (end < 0 || end < start) return null;

        String host = url.substring(start, end);
        if (host.indexOf(":") > -1) return null;
        return host;
    }

    public void onRenderDelay(int entity, long errorCode, Object data) {
        // Render payloads are a JSON string with no embedded send time, so 0 is passed.
        long receiveTime = SystemClock.elapsedRealtime();
        processDelayData(entity, errorCode, (String) data, true, receiveTime, 0L);
    }

    public void onNonRenderDelay(int entity, long errorCode, Object data) {
        byte[] bytes = (byte[]) data;
        // The last 8 bytes are a little-endian send time, and the bytes before them are the UTF-8
        // JSON payload, so at least 8 bytes are required.
        byte[] sendBytes = Arrays.copyOfRange(bytes, bytes.length - 8, bytes.length);

        long receiveTime = SystemClock.elapsedRealtime();
        long sendTime = ByteBuffer.wrap(sendBytes)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asLongBuffer().get();

        String payload = new String(bytes, 0, bytes.length - 8, Charset.forName("UTF-8"));
        processDelayData(entity, errorCode, payload, false, receiveTime, sendTime);
    }

    private void processDelayData(int entity, long errorCode, String payload,
                                   boolean isRender, long receiveTime, long sendTime) {
        // buffered until the clock offset to the server is known
        if (clockOffset == Long.MAX_VALUE) {
            // Nothing is buffered for an entity without a list: one not started, already removed,
            // or whose non-render delay was consumed.
            List<DelayEntry> pending = pendingDelays.get(entity);
            if (pending != null) {
                pending.add(new DelayEntry(payload, sendTime, receiveTime, isRender));
            }
            return;
        }

        try {
            JSONObject json = new JSONObject(payload);
            // Only messages of type 2 with a data object holding current_tick and diff are
            // measured. getLong throws on a missing key, and the catch below drops that sample.
            if (!json.has("type") || json.optInt("type") != 2) return;

            JSONObject data = json.optJSONObject("data");
            if (data == null) return;

            long streamTick = data.getLong("current_tick");
            long bufferDiff = data.getLong("diff");
            long delay = -1L;

            if (isRender) {
                // Example: offset -500, diff 100, received at 10000 with tick 9000 gives -500 -
                // 100 + 1000 = 400 ms.
                delay = clockOffset - bufferDiff + (receiveTime - streamTick);
            } else {
                // A non-render delay is computed only while the pending list exists, and removing
                // it here allows one such measurement per stream start.
                List<DelayEntry> pending = pendingDelays.get(entity);
                if (pending != null) {
                    pendingDelays.remove(entity);
                    Long firstPacketTime = firstPacketTimes.get(entity);
                    Long firstPtsVal = firstPts.get(entity);
                    if (firstPacketTime != null && firstPtsVal != null) {
                        // The tick is moved back by how far this send time lies past the first
                        // pts, so the delay is measured against the first packet's arrival time.
                        long ptsDelta = sendTime - firstPtsVal;
                        long interpolated = streamTick - ptsDelta;
                        delay = clockOffset - bufferDiff
                                + (firstPacketTime - interpolated);
                    } else if (firstPacketTime == null && firstPtsVal == null) {
                        delay = clockOffset - bufferDiff
                                + (receiveTime - streamTick);
                    }
                }
            }

            // This also drops the -1 left by the unmatched cases above.
            if (delay >= MAX_VALID_DELAY_MS || delay < 0L) return;

            if (isRender) {
                List<Long> samples = delaySamples.get(entity);
                Long lastReport = lastReportTimes.get(entity);
                // Render samples count only for entities started through onStreamStarted.
                if (samples == null || lastReport == null) return;

                samples.add(Long.valueOf(delay));
                // Once 60 s have passed since onStreamStarted or the previous report, the window's
                // samples are averaged and cleared; for example, 200, 300 and 400 report 300.
                if (receiveTime - lastReport >= REPORT_WINDOW_MS) {
                    lastReportTimes.put(entity, Long.valueOf(receiveTime));
                    int size = samples.size();
                    if (size > 0) {
                        long total = 0;
                        for (int i = 0; i < size; i++) {
                            total += samples.get(i).longValue();
                        }
                        delay = total / size;
                        samples.clear();
                    } else {
                        delay = 0;
                    }
                    StreamLogger.log(DelayTracker.class,
                            "onDelayData " + payload + ",entity=" + entity
                                    + ",1分钟平均传输时延:" + delay);
                    sendDelayReport(entity, delay, true);
                }
            } else {
                StreamLogger.log(DelayTracker.class,
                        "onDelayData " + payload + ",entity=" + entity
                                + ",非渲染首包端端传输时延:" + delay);
                sendDelayReport(entity, delay, false);
            }
        } catch (Exception e) {
            // Any parse failure drops the sample without reporting.
            e.printStackTrace();
        }
    }

    private void sendDelayReport(int entity, long delay, boolean isRender) {
        StreamReportEntity report = new StreamReportEntity();
        report.value = delay + "";
        report.cdnId = infoSource.getCdnId(entity) + "";
        report.streamName = infoSource.getStreamName(entity) + "";
        report.sourceType = infoSource.getSourceType(entity) + "";
        report.userId = infoSource.getUserId(entity) + "";
        report.roomId = infoSource.getRoomId() + "";
        report.streamType = infoSource.getStreamType(entity) + "";
        report.networkType = infoSource.getNetworkType(entity) + "";

        long currentRoom = infoSource.getCurrentRoomId();
        // Routing matches first-frame reports: sent now for the current room, otherwise parked by
        // kind until flushPending.
        if (currentRoom == infoSource.getRoomIdOf(entity)) {
            if (isRender) {
                if (selfId != null && selfId.equals(report.roomId)) {
                    report.selfName = selfName;
                }
                reporter.reportRenderDelay(report);
            } else {
                reporter.reportNonRenderDelay(report);
            }
        } else {
            if (isRender) {
                pendingRender.put(entity, report);
            } else {
                pendingNonRender.put(entity, report);
            }
        }
    }

    public void onStreamRemoved(int entity, long roomId) {
        // Parked reports are kept; only removeEntity discards them.
        clearStreamState(entity);
    }

    private void clearStreamState(int entity) {
        delaySamples.remove(entity);
        lastReportTimes.remove(entity);
        pendingDelays.remove(entity);
        firstPts.remove(entity);
        firstPacketTimes.remove(entity);
        connectTimes.remove(entity);
        connectDurations.remove(entity);
        packetCounts.remove(entity);
    }

    public void onServerTime(long time) {
        // This is the reply to infoSource.requestServerTime. It is handled as MSG_SYNCED on the
        // handler's looper, and the next ping is scheduled 10 s later.
        scheduleServerTime(time);
    }

    public void onStreamStarted(int entity, long receiveTime) {
        clearStreamState(entity);
        // The passed receiveTime is overwritten, so the first report window always starts now.
        receiveTime = SystemClock.elapsedRealtime();
        lastReportTimes.put(entity, Long.valueOf(receiveTime));
        ArrayList<Long> samples = new ArrayList<Long>();
        delaySamples.put(entity, samples);
        pendingDelays.put(entity, new ArrayList<DelayEntry>());
        // An immediate ping starts only when none is queued, so adding streams does not reset a
        // running cycle.
        if (!handler.hasMessages(MSG_SYNC)) {
            scheduleSync(true);
        }
    }

    public void stop() {
        scheduleServerTime(0L);
    }

    public void onDisconnect(Integer errorCode, String reason) {
        scheduleServerTime(0L);
    }

    private void scheduleServerTime(long time) {
        // stop, onDisconnect and each server reply all push the next ping 10 s out and drop any
        // MSG_SYNCED not yet handled.
        scheduleSync(false);
        handler.removeMessages(MSG_SYNCED);
        // Non-positive times only reschedule, as stop and onDisconnect do.
        if (time > 0) {
            Message msg = handler.obtainMessage(MSG_SYNCED, Long.valueOf(time));
            handler.sendMessage(msg);
        }
    }

    /**
     * A buffered sample with the local times needed to replay it once a clock offset exists.
     */
    private static class DelayEntry {
        public String payload;
        public long sendTime;
        public long receiveTime;
        public boolean isRender;

        public DelayEntry(String payload, long sendTime, long receiveTime, boolean isRender) {
            this.payload = payload;
            this.sendTime = sendTime;
            this.receiveTime = receiveTime;
            this.isRender = isRender;
        }
    }
}
