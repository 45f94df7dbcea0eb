/*
 * Reports two kinds of APM data from a handler running on its own thread, created in the
 * constructor. Buffer counters are sent as a trace and then reset; once message 1 is queued, it
 * re-queues itself every 60 s and reports under 40120 in live mode or 40119 otherwise.
 * startZegoPlayApm opens a TimingTracerBase 111176 session per streamUserId in sessions and queues
 * a 20 s message 2. Unless endZegoPlayApm arrives first, that message ends the session as a
 * failure with error 1 and fs 101.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.apm.auto.TimingTracerBase;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LiveApmReporter {
    private long bufferTime = 0;
    private long bufferStartTime = 0;
    private int bufferCount = 0;
    private int bufferPara;
    private Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
    private ApmTimeoutHandler timeoutHandler = null;

    public LiveApmReporter() {
        HandlerThread thread = new HandlerThread("KuqunLive");
        thread.start();
        timeoutHandler = new ApmTimeoutHandler(thread.getLooper());
    }



    /**
     * The counters are always zeroed. bufferPara is cleared only when no buffer start time is set,
     * and ignoreStartTime clears the start time first, so bufferPara is cleared too. sendBufferApm
     * passes false, which keeps bufferPara while a start time is held.
     */
    public void resetBuffer(boolean ignoreStartTime) {
        if (ignoreStartTime) {
            bufferStartTime = 0;
        }
        if (bufferStartTime == 0) {
            bufferPara = 0;
        }
        bufferTime = 0;
        bufferCount = 0;
    }

    /**
     * The trace is opened and stopped at once, carrying the three buffer values.
     */
    public void sendBufferApm(String source) {
        if (KgLog.debugEnabled) KgLog.logDebugWithTag("xinshen_live", "sendKuqunLiveBufferApm");
        BaseApmTracer.getDefault().startTrace(source);
        BaseApmTracer.getDefault().addAttribute(source, "buf_cnt", String.valueOf(bufferCount));
        BaseApmTracer.getDefault().addAttribute(source, "buf_time", String.valueOf(bufferTime));
        BaseApmTracer.getDefault().addAttribute(source, "para", String.valueOf(bufferPara));
        BaseApmTracer.getDefault().stopTrace(source);
        resetBuffer(false);
    }

    /**
     * Removes the periodic report so it stops repeating, and fully resets the buffer values.
     */
    public void stopBufferCheck() {
        timeoutHandler.removeMessages(1);
        resetBuffer(true);
    }





    public void startZegoPlayApm(String streamid,
                                        String streamUserId,
                                        int status,
                                        int para1,
                                        String para2,
                                        int para3) {
        // The session string returned by startTrace is the handle for later attributes and the
        // stop. para2 joins the given para2 and the stream id with "#".
        final String session = TimingTracerBase.getDefault().startTrace("111176");
        TimingTracerBase.getDefault().addAttribute(session, "para1", String.valueOf(para1));
        TimingTracerBase.getDefault().addAttribute(session, "para", String.valueOf(status));
        TimingTracerBase.getDefault().addAttribute(session, "para2", para2 + "#" + streamid);
        TimingTracerBase.getDefault().addAttribute(session, "para3", String.valueOf(para3));
        // A second start for the same streamUserId replaces the stored session. The first start's
        // trace is stopped and its queued timeout is removed.
        String previous = sessions.put(streamUserId, session);
        if (!TextUtils.isEmpty(previous)) {
            TimingTracerBase.getDefault().stopTrace(previous);
        }
        // removeMessages with an object matches msg.obj by identity, so interning lets a later
        // start for an equal id find the queued timeout. A null id removes nothing and queues a
        // timeout that the handler ignores.
        String timeoutKey = streamUserId == null ? null : streamUserId.intern();
        if (timeoutKey != null) {
            timeoutHandler.removeMessages(2, timeoutKey);
        }
        // closes the session as failed if no result arrives in time
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = timeoutKey;
        timeoutHandler.sendMessageDelayed(msg, 20000);
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("xinshen_apm", "startZegoPlayApmStatistic streamUserId = " + streamUserId + "\nsession = " + session);
        }
    }
    /**
     * The session is removed from the map, so a timeout that fires after the real result finds
     * nothing and does nothing. fs 0 means success; any other value adds te E5, fs and position
     * "0"+errorCode, so error 12 gives "012".
     */
    public void endZegoPlayApm(String streamUserId, int errorCode, int fs) {
        String session = sessions.remove(streamUserId);
        if (session != null) {
            if (!TextUtils.isEmpty(session)) {
                TimingTracerBase.getDefault().addAttribute(session, "state", fs == 0 ? "1" : "0");
                if (fs != 0) {
                    TimingTracerBase.getDefault().addAttribute(session, "te", "E5");
                    TimingTracerBase.getDefault().addAttribute(session, "position", "0" + errorCode);
                    TimingTracerBase.getDefault().addAttribute(session, "fs", String.valueOf(fs));
                }
                TimingTracerBase.getDefault().stopTrace(session);
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("xinshen_apm", "sendZegoPlayApmStatistic streamUserId = " + streamUserId + "\nsession = " + session + "\nstateCode = " + fs);
            }
        }
    }

    /**
     * Drops the stored sessions without stopping their traces, and removes every pending timeout.
     */
    public void clearSessions() {
        sessions.clear();
        timeoutHandler.removeMessages(2);
    }




    private class ApmTimeoutHandler extends Handler {
        public ApmTimeoutHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (PlaybackServiceUtil.isLiveMode()) {
                        sendBufferApm("40120");
                    } else {
                        sendBufferApm("40119");
                    }
                    // Re-queues itself, so a report goes out every 60 s until stopBufferCheck
                    // removes the message.
                    sendEmptyMessageDelayed(1, 60 * 1000);
                    break;

                case 2:
                    String streamUserId = (String) msg.obj;
                    if (TextUtils.isEmpty(streamUserId)) return;
                    // A timeout is recorded as a failure with position "01" and fs 101.
                    endZegoPlayApm(streamUserId, 1, 101);
                    break;
            }
        }
    }
}
