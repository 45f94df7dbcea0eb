/*
 * Measures network delay between two phones over the media message channel. After a local push
 * succeeds, a task is scheduled that sends a framed JSON packet holding this device's
 * elapsedRealtime tick and its server time difference through the controller. Incoming media info
 * is unframed and parsed. The delay is taken as (local tick + local diff) - (sender tick + sender
 * diff), and results no higher than 10 seconds are stored per stream in the shared pull reporter.
 * release cancels the task and drops the controller so no more packets go out.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicPullRecordReporter2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.time.ServerTimeDiffManager;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 通过消息通道，实现两个手机的网路延时采集
 */
public class MicDelayMonitor extends BaseMicMonitor2 {

    /**
     * A single task instance, so cancel can find the same runnable both when rescheduling and on
     * release.
     */
    private final Runnable delayCheckTask = new DelayCheckTask();
    private MicPullRecordReporter2 delayCollector;//延时数据收集
    private LiveMicController controller;

    public MicDelayMonitor(LiveMicController controller, MicPullRecordReporter2 recorder) {
        this.controller = controller;
        this.delayCollector = recorder;
    }

    /**
     * Cancels before scheduling, so repeated push successes replace the running task instead of
     * stacking several periodic senders.
     */
    @Override
    public void onLocalPushSuccess(int micApiType, MicStreamInfo user) {
        super.onLocalPushSuccess(micApiType, user);
        TaskExecutor.cancel(delayCheckTask);
        TaskExecutor.schedule(delayCheckTask, 0L, 60000L);
    }

    @Override
    public void onMediaInfo(int micApiType, MicStreamInfo user, byte[] data, long timeStamp) {
        // Every media message is passed on; receiveDelayMessage filters out packets that are not
        // delay probes.
        super.onMediaInfo(micApiType, user, data, timeStamp);
        receiveDelayMessage(user, data);
    }

    @Override
    public void release() {
        super.release();
        controller = null;
        TaskExecutor.cancel(delayCheckTask);
    }

    /**
     * 发送延时计算消息
     *
     * @param diffTime 本地时间差
     */
    private void sendDelayMessage(final long diffTime) {
        // controller is nulled by release, so either check stops sends after teardown.
        if (controller == null || isRelease) {
            return;
        }
        // Integer.MAX_VALUE is the value this class treats as "no server time difference yet", so
        // nothing is sent until one is known.
        if (diffTime == Integer.MAX_VALUE) {
            return;
        }
        Logger.debug("MicDelayMonitor", "MicDelayReporter sendDelayMessage diffTime:" + diffTime);
        try{
            // Builds {"type":2,"data":{"current_tick":..,"diff":..,"userId":..}}; userId is empty
            // if micInit was never called.
            JSONObject root = new JSONObject();
            root.put("type", 2);
            JSONObject data = new JSONObject();
            data.put("current_tick", SystemClock.elapsedRealtime());
            data.put("diff", diffTime);
            data.put("userId", mInitParam != null ? mInitParam.std_kid : "");
            root.put("data", data);
            String jsonStr = root.toString();

            byte[] body = jsonStr.getBytes(Charset.forName("UTF-8"));
            // Frame is a 4-byte big-endian length, the marker byte 0x3E, then the body; the length
            // counts the marker plus the body, e.g. a 100-byte body gives length 101, header bytes
            // 0,0,0,0x65 and a 105-byte array.
            byte[] full = new byte[(body.length + 1) + 4];
            int bodyLength = body.length + 1;
            full[0] = (byte) (bodyLength >> 24 & 0xFF);
            full[1] = (byte) (bodyLength >> 16 & 0xFF);
            full[2] = (byte) (bodyLength >> 8 & 0xFF);
            full[3] = (byte) (bodyLength >> 0 & 0xFF);
            full[4] = 0x3E;
            System.arraycopy(body, 0, full, 5, body.length);
            controller.sendMediaMessage(full);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 接收媒体消息包
     * @param user 发送方的流信息
     * @param data 数据
     */
    private void receiveDelayMessage(MicStreamInfo user, byte[] data) {
        // Six bytes is the 5-byte header plus at least one body byte.
        if (user == null || data == null || data.length < 6) {
            Logger.debug("MicDelayMonitor", "MicDelayReporter receiveMessage data.length not match:" + (data != null ? data.length : 0));
            return;
        }
        // Accepts a packet with the marker either at index 0 (single-byte header) or at index 4
        // (after the length field); the length value itself is never read.
        if (data[0] != 0x3E && data[4] != 0x3E) {
            return;
        }
        try {
            // 删除消息头（单字节标记，或4字节长度加标记）
            data = data[0] == 0x3E ? stripFirstByte(data) : Arrays.copyOfRange(data, 5, data.length);
            String jsonStr = new String(data, "UTF-8");
            JSONObject root = new JSONObject(jsonStr);
            int type = root.optInt("type", 0);
            // Only type 2 is a delay probe; any other type is logged and ignored.
            if (type != 2) {
                Logger.debug("MicDelayMonitor", "MicDelayReporter receiveMessage type != 2 is:" + type);
                return;
            }
            JSONObject dataObject = root.optJSONObject("data");
            if (dataObject == null) {
                Logger.debug("MicDelayMonitor", "MicDelayReporter receiveMessage dataObject == null");
                return;
            }
            long senderLocalTime = JsonUtils2.getLong(dataObject, "current_tick");
            long senderDiffTime = JsonUtils2.getLong(dataObject, "diff");
            // A non-positive tick means the field was missing or invalid, so no delay is computed.
            if (senderLocalTime <= 0) {
                return;
            }
            long localTime = SystemClock.elapsedRealtime();
            long localDiffTime = ServerTimeDiffManager.getInstance().getTimeDiff();
            // Without a local server time difference the two clocks cannot be put on a common
            // base, so the packet is dropped.
            if (localDiffTime == Integer.MAX_VALUE) {
                return;
            }
            // Each side's tick plus its diff puts both clocks on server time, e.g. local 5000+1000
            // minus sender 3000+2850 gives 6000-5850 = 150 ms.
            long delayTime = (localTime + localDiffTime) - (senderLocalTime + senderDiffTime);
            Logger.debug("MicDelayMonitor", "MicDelayReporter receiveMessage senderLocalTime:" + senderLocalTime +
                    "  senderDiffTime:" + senderDiffTime +
                    "  localTime:" + localTime +
                    "  localDiffTime:" + localDiffTime +
                    "  delayTime:" + delayTime);
            // Values above 10000 ms are discarded and not recorded.
            if (delayTime > 10 * 1000) {
                return;
            }
            // Recorded under the sender's stream ID, so each remote stream keeps its own delay.
            delayCollector.setStreamDelay(user.streamID, delayTime);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 删除第一个字节
     *
     * @param source 原始数据
     * @return 去掉首字节后的数据，source为空时返回null
     */
    private byte[] stripFirstByte(byte[] source) {
        // Returns null for null or empty input; the caller has already required at least six
        // bytes.
        byte[] res = null;
        if (source != null && source.length > 0) {
            res = new byte[source.length - 1];
            System.arraycopy(source, 1, res, 0, res.length);
        }
        return res;
    }

    /**
     * Reads the server time difference on every run, so a later clock sync is picked up by the
     * next send.
     */
    private class DelayCheckTask implements Runnable {
        @Override
        public void run() {
            if (isRelease) {
                return;
            }
            long localDiffTime = ServerTimeDiffManager.getInstance().getTimeDiff();
            sendDelayMessage(localDiffTime);
        }
    }

}
