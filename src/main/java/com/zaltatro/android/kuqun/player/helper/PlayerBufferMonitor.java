package com.zaltatro.android.kuqun.player.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.common.apm.auto.BaseApmTracer;

/**
 * @Description: 播放的buffer检测
 */
public class PlayerBufferMonitor {

    static volatile PlayerBufferMonitor instance;
    private final int reportIntervalMs = 60 * 1000;
    private final int slowThresholdMs = 200;

    private static long roomId;
    private static boolean para1Enabled;
    private static String userDefined = "";//userDefined
    private static String extra = ""; //extra
    private static int tab;
    private static int extraInt;

    public static PlayerBufferMonitor getInstance() {
        if (instance == null) {
            synchronized (PlayerBufferMonitor.class) {
                if (instance == null) {
                    instance = new PlayerBufferMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 定义的上报参数
     *
     * @param roomId
     * @param para1Enabled
     * @param userDefined
     * @param extra
     * @param position
     */
    public void setReportParams(long roomId, boolean para1Enabled, String userDefined, String extra, boolean position) {
        PlayerBufferMonitor.roomId = roomId;
        PlayerBufferMonitor.para1Enabled = para1Enabled;
        PlayerBufferMonitor.userDefined = userDefined;
        PlayerBufferMonitor.extra = extra;
        PlayerBufferMonitor.positionFlag = position;
    }

    private Handler handler;
    private Runnable reportTask;
    private int bufferCount;
    private long bufferTime;
    private int bufferDetectCount;
    private long lastTimestamp;
    private boolean playing;
    private boolean stopRequested;
    private static boolean positionFlag;
    private boolean running;

    public PlayerBufferMonitor() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void startReport() {
        Runnable runnable = this.reportTask;
        if (runnable == null) {
            this.reportTask = new Runnable() {
                @Override
                public void run() {
                    if (!running) {
                        return;
                    }
                    if (stopRequested) {
                        running = false;
                    }

                    if (playing) {
                        long current = SystemClock.elapsedRealtime();
                        long diff = current - lastTimestamp;
                        bufferTime += diff;
                        if (diff > slowThresholdMs) {
                            bufferDetectCount++;
                        }
                        lastTimestamp = current;
                    }
                    //上报
                    BaseApmTracer.getDefault().startTrace("");
                    BaseApmTracer.getDefault().addAttribute("", "room_id", roomId + "");
                    BaseApmTracer.getDefault().addAttribute("", "para1", para1Enabled ? "1" : "0");
                    BaseApmTracer.getDefault().addAttribute("", "userdefined", userDefined + "");
                    BaseApmTracer.getDefault().addAttribute("", "", extra + "");
                    BaseApmTracer.getDefault().addAttribute("", "tab", tab + "");
                    BaseApmTracer.getDefault().addAttribute("", "", extraInt + "");
                    BaseApmTracer.getDefault().addAttribute("", "state", bufferCount <= 0 ? "1" : "0");
                    //统计值
                    BaseApmTracer.getDefault().addAttribute("", "buf_cnt", bufferCount + "");
                    BaseApmTracer.getDefault().addAttribute("", "buf_time", bufferTime + "");
                    BaseApmTracer.getDefault().addAttribute("", "buf_cnt_detect", bufferDetectCount + "");
                    BaseApmTracer.getDefault().addAttribute("", "position", positionFlag ? "1" : "0");

                    BaseApmTracer.getDefault().stopTrace("");


                    //回归
                    if (playing) {
                        bufferCount = 1;
                    } else {
                        bufferCount = 0;
                    }
                    bufferDetectCount = 0;
                    bufferTime = 0;

                    handler.postDelayed(this, reportIntervalMs);
                }
            };
        } else if (running) {
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(this.reportTask, reportIntervalMs);
        running = true;
        stopRequested = false;
        playing = false;
    }

    public void stopReport() {
        if (reportTask != null) {
            handler.removeCallbacks(reportTask);
        }
        running = false;
    }

    public void reset() {
        stopReport();
        roomId = 0;
        para1Enabled = false;
        positionFlag = false;
        userDefined = ""; //userDefined
        extra = ""; //extra
        tab = 0;
        extraInt = 0; //extra2

        playing = false;
        bufferCount = 0;
        bufferDetectCount = 0;
        lastTimestamp = 0;
    }

    public static void setPara1Enabled(boolean para1Enabled) {
        PlayerBufferMonitor.para1Enabled = para1Enabled;
    }

    public static void setTab(int tab) {
        PlayerBufferMonitor.tab = tab;
    }

    public static void setExtraInt(int extraInt) {
        PlayerBufferMonitor.extraInt = extraInt;
    }

    public void onBufferStart() {
        playing = true;
        bufferCount++;

        lastTimestamp = SystemClock.elapsedRealtime();
    }

    public void onBufferEnd() {
        if (playing) {
            playing = false;
            long diff = SystemClock.elapsedRealtime() - lastTimestamp;
            if (diff > slowThresholdMs) {
                bufferDetectCount++;
            }
            bufferTime += diff;
        }
    }

}
