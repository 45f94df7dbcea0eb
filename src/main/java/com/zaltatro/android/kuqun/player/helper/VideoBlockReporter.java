/*
 * Collects stall reports for a live room and sends at most one APM trace per tracker, once the
 * weighted stall time inside a 10 s window reaches the threshold. startReport creates a
 * BlockTracker and stores the room fields, and markStarted turns reporting on. addBlock turns each
 * VideoBlockMsg into a weighted BlockSample. The window check runs for each new sample and on a
 * main-thread tick every 10 s. reset releases the tracker, which does a last flush, and then
 * clears the fields. After one report the tracker is ended and its tick stops.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.apm.auto.BaseApmTracer;

import java.util.LinkedList;
import java.util.List;

public class VideoBlockReporter {

    private final int modeNone = 0;
    private final int modeOne = 1;
    /**
     * Value given to paraType when a summary mixes video (1) and non-video (0) samples.
     */
    private final int modeTwo = 2;

    //实例
    static volatile VideoBlockReporter instance = null;

    //判断本次统计是否满足上报条件的基础时间
    private long startTime;
    /**
     * These room fields are static, so every instance shares them, even though startReport writes
     * them through this.
     */
    private static long roomId;
    private static boolean flagPara1;
    private static boolean positionFlag;
    private static String userDefined = "";
    private static String sid = "";
    private static int tab;
    private static int style;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only markStarted sets this to true, and canReport refuses to report until it is set.
     */
    private boolean started;
    private BlockTracker monitor;

    public static VideoBlockReporter getInstance() {
        if (instance == null) {
            synchronized (VideoBlockReporter.class) {
                if (instance == null) {
                    instance = new VideoBlockReporter();
                }
            }
        }
        return instance;
    }

    public void startReport(long roomId, boolean para1, String userDefined, String sid, boolean positionFlag) {
        // The tracker's constructor posts the first tick at once.
        monitor = new BlockTracker();
        this.roomId = roomId;
        this.flagPara1 = para1;
        this.userDefined = userDefined;
        this.sid = sid;
        this.positionFlag = positionFlag;
    }


    public void reset() {
        if (monitor != null) {
            // Release runs before the fields are cleared, so its final flush still reports with
            // the current room values.
            monitor.release();
            monitor = null;
        }
        started = false;
        startTime = 0L;
        roomId = 0;
        flagPara1 = false;
        positionFlag = false;
        userDefined = "";
        sid = "";
        tab = 0;
        style = 0;
    }

    public void markStarted() {
        started = true;
        startTime = System.currentTimeMillis();
    }

    public void addBlock(VideoBlockMsg blockMsg) {
        if (blockMsg != null && monitor != null) {
            monitor.addBlock(blockMsg);
        }
    }

    public static void setFlagPara1(boolean flagPara1) {
        VideoBlockReporter.flagPara1 = flagPara1;
    }

    public static void setTab(int tab) {
        VideoBlockReporter.tab = tab;
    }

    public static void setStyle(int style) {
        VideoBlockReporter.style = style;
    }

    private class BlockTracker {

        /**
         * Each tick flushes against the current time with zero duration, which counts any sample
         * at least 10 s old as due, and it reposts itself until a report ends the tracker.
         */
        private Runnable delayedRunnable, tickRunnable = new Runnable() {
            @Override
            public void run() {
                flushSamples(System.currentTimeMillis(), 0, 0f, false);
                if (isActive()) {
                    mainHandler.postDelayed(tickRunnable, getIntervalMs());
                }
            }
        };

        /**
         * Set by sendReport; once true, canReport is false and new samples only go into history.
         */
        private boolean ended = false;
        private LinkedList<BlockSample> sampleQueue = new LinkedList<>();

        private List<BlockSample> history = new LinkedList<>();

        public BlockTracker() {
            mainHandler.post(tickRunnable);
        }

        public void release() {
            mainHandler.removeCallbacks(tickRunnable);
            tickRunnable = null;
            if (delayedRunnable != null) {
                mainHandler.removeCallbacks(delayedRunnable);
                delayedRunnable = null;
            }
            // The final flush with isStop reports whatever is still queued if its weight sum is at
            // least 10.
            flushSamples(System.currentTimeMillis(), 0, 0, true);
        }

        public boolean canReport() {
            //未开始监测或已上报过时不能上报
            if (!started) {
                return false;
            }
            return !ended;
        }

        public boolean isActive() {
            return !ended;
        }

        public void addBlock(VideoBlockMsg blockMsg) {
            if (blockMsg == null) {
                return;
            }
            BlockSample sample = new BlockSample(blockMsg);
            //保存history
            if (history.size() == 67) history.remove(0);
            history.add(sample);
            enqueueSample(sample);
        }

        public void enqueueSample(BlockSample sample) {
            if (!canReport()) {
                return;
            }
            // The flush runs before the new sample is queued, using the sample's end time, so the
            // check covers the queued samples plus the part of the new one that falls inside the
            // window.
            flushSamples(sample.startTime + sample.duration, sample.duration, sample.weight, false);
            sampleQueue.offer(sample);
        }

        public void flushSamples(long compareTime, int duration, float weight, boolean isStop) {
            if (!canReport()) {
                return;
            }
            if (isStop) {//停止时对剩余数据做最后一次判断
                BlockStats lastStats = buildSummary();
                if (lastStats.bufTimeSum >= getMinBufferTime()) {
                    scheduleReport(lastStats, true);
                }
            } else {//检查是否上报
                // Each pass either reports, which empties the queue, or drops the oldest sample,
                // so the loop stops once the queue is empty or its oldest sample is inside the
                // window.
                while (hasDueSample(compareTime, duration, weight)) {
                    BlockStats stats = buildSummary();
                    if (stats.bufTimeSum >= getMinBufferTime()) {//满足统计时长
                        scheduleReport(stats, true);
                    } else {
                        sampleQueue.poll();//不满足时去除最早的一条
                    }
                }
            }
        }

        public boolean hasDueSample(long compareTime, int duration, float weight) {
            if (sampleQueue.isEmpty()) {
                return false;
            }
            //最早一条数据距比对时间达到统计间隔时才需要判断,超出间隔的部分按比例折算
            long interval = compareTime - sampleQueue.peek().startTime;
            boolean isReach = interval >= getIntervalMs();
            if (isReach) {
                long curMsLength = interval - getIntervalMs();
                long subMsLength = duration - curMsLength;
                if (subMsLength <= 0) {
                    return true;
                } else {
                    BlockStats stats = buildSummary();
                    return !(stats.bufTimeSum + subMsLength * 1.0 / duration * weight >= getMinBufferTime());
                }
            }
            return false;
        }

        /**
         * Sums the queue: count, total duration in ms and total weight. paraType takes the first
         * sample's flag, and once a mismatch sets it to 2 it stays 2.
         */
        public BlockStats buildSummary() {
            BlockStats stats = new BlockStats();
            int i = 0;
            List<Long> timestamps = new LinkedList<>();
            while (i < sampleQueue.size()) {
                BlockSample sample = sampleQueue.get(i);
                if (i == 0) {
                    stats.startTime = sample.startTime;
                    stats.paraType = sample.videoFlag;
                }
                if (stats.paraType != sample.videoFlag) {
                    stats.paraType = modeTwo;//类型不一致时为2
                }
                stats.count += 1;
                stats.durationSum += sample.duration;
                stats.bufTimeSum += sample.weight;
                timestamps.add(sample.timestamp);
                i++;
            }
            stats.timestamps = timestamps;
            return stats;
        }

        public void scheduleReport(BlockStats stats, boolean immediately) {
            // The queue is emptied and any pending delayed report cancelled before sending; both
            // callers in this class pass immediately as true.
            sampleQueue.clear();
            if (delayedRunnable != null) {
                mainHandler.removeCallbacks(delayedRunnable);
            }
            if (immediately) {//无延时上报
                sendReport(stats);
            } else {//延时3秒上报
                delayedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sendReport(stats);
                    }
                };
                mainHandler.postDelayed(delayedRunnable, 3000);
            }
        }

        private boolean sendReport(BlockStats stats) {
            if (stats == null) {
                return false;
            }
            // A summary below the threshold is not sent, and the tracker stays active.
            if (stats.bufTimeSum < getMinBufferTime()) {
                return false;
            }
            long offset = stats.startTime - startTime;
            // Every attribute is added between startTrace and stopTrace under the same trace key.
            BaseApmTracer.getDefault().startTrace("111690");
            BaseApmTracer.getDefault().addAttribute("111690", "room_id", roomId + "");
            BaseApmTracer.getDefault().addAttribute("111690", "para1", flagPara1 ? "1" : "0");
            BaseApmTracer.getDefault().addAttribute("111690", "userdefined", userDefined + "");
            BaseApmTracer.getDefault().addAttribute("111690", "sid", sid + "");
            BaseApmTracer.getDefault().addAttribute("111690", "tab", tab + "");
            BaseApmTracer.getDefault().addAttribute("111690", "sty", style + "");
            BaseApmTracer.getDefault().addAttribute("111690", "para", stats.paraType + "");
            BaseApmTracer.getDefault().addAttribute("111690", "datetime", stats.durationSum + "");
            BaseApmTracer.getDefault().addAttribute("111690", "buf_cnt", stats.count + "");
            BaseApmTracer.getDefault().addAttribute("111690", "buf_time", stats.bufTimeSum + "");
            BaseApmTracer.getDefault().addAttribute("111690", "para2", offset + "");
            BaseApmTracer.getDefault().addAttribute("111690", "position", !positionFlag ? "0" : "1");
            BaseApmTracer.getDefault().stopTrace("111690");
            // After one report the tracker stops: the tick ends at its next run, and later flushes
            // return early.
            ended = true;
            return true;
        }

        public int getIntervalMs() {
            return 10000;
        }

        /**
         * The threshold is in weight units, not ms; see the weight example in BlockSample.
         */
        public int getMinBufferTime() {
            return 10;
        }

        public int getLowThreshold() {
            return 150;
        }

        public int getHighThreshold() {
            return 300;
        }

        public int getLowWeight() {
            return 1;
        }

        public int getHighWeight() {
            return 3;
        }

        public class BlockStats {
            public int count;
            public int durationSum;
            public float bufTimeSum;
            public int paraType;
            public long startTime;
            public List<Long> timestamps;

            public BlockStats() {
            }

        }

        public class BlockSample {
            public int duration;
            public int videoFlag;
            public float weight;
            public long timestamp;
            public long startTime;
            public long parsedValue;

            public BlockSample(VideoBlockMsg msg) {
                this.timestamp = System.currentTimeMillis();
                // The stall is treated as having just ended, so it started duration ms before
                // arrival.
                this.startTime = timestamp - (long) msg.duration;

                float weight;
                int modifier;
                if (msg.isVideoBlock) {
                    // A video block is weighted duration/300×1, and any other block
                    // duration/150×3. Example: 600 ms video gives 2.0, while 600 ms non-video
                    // gives 12.0, so a single non-video block of 500 ms already reaches 10.
                    weight = (float) msg.duration * 1.0F / (float) BlockTracker.this.getHighThreshold();
                    modifier = BlockTracker.this.getLowWeight();
                } else {
                    weight = (float) msg.duration * 1.0F / (float) BlockTracker.this.getLowThreshold();
                    modifier = BlockTracker.this.getHighWeight();
                }

                this.weight = weight * (float) modifier;
                this.videoFlag = msg.isVideoBlock ? 1 : 0;
                this.duration = msg.duration;
                // A null pts is replaced on the message itself. The second comma field is parsed
                // as a long, or 0 when there is only one field; a non-numeric field makes
                // Long.parseLong throw NumberFormatException.
                msg.pts = msg.pts == null ? "0,0" : msg.pts;
                String[] tmpArr = msg.pts.split(",");
                this.parsedValue = tmpArr.length > 1 ? Long.parseLong(tmpArr[1]) : 0L;
            }
        }

    }

    /**
     * BlockSample reads these package-visible fields, and duration is treated as milliseconds
     * against currentTimeMillis.
     */
    public static class VideoBlockMsg {
        String streamAddr;
        int streamId;
        int duration;
        String pts;
        boolean isVideoBlock;

        @Override
        public String toString() {
            return "VideoBlockMsg{" +
                    "streamAddr='" + streamAddr + '\'' +
                    ", streamId=" + streamId +
                    ", duration=" + duration +
                    ", pts='" + pts + '\'' +
                    ", isVideoBlock=" + isVideoBlock +
                    '}';
        }

        public VideoBlockMsg(String streamAddr, int streamId, int duration, String pts, boolean videoBlock) {
            this.streamAddr = streamAddr;
            this.streamId = streamId;
            this.duration = duration;
            this.pts = pts;
            this.isVideoBlock = videoBlock;
        }
    }
}
