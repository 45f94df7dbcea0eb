/*
 * Measures playback smoothness for one room in repeated windows of about 60 s and reports it per
 * mille. The first rendered frame starts a window by posting mEndCal. When mEndCal fires,
 * endCalFluency drains the stall records gathered since, and a new window starts while a room is
 * still set. Stall records come from onStuck and onPlayLowSpeed, and from calStuck, which turns
 * the gap between a play error and the next render or room exit into a type 4 stall. onExitRoom
 * cancels the timer, closes the window and sets the room id to -1 until resetFirstFrame supplies
 * another.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect.tracker;

import android.os.Handler;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceContext;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.provider.RoomInfoProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.service.report.upload.StatReporter;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamConfig;

import java.util.LinkedList;

public class FluencyCalculator {
    private Handler mHandler;
    /**
     * -1 means no room, and most entry points return early while it is negative.
     */
    private long mRoomID = -1;
    private LinkedList<StuckRecord> mStuckList = new LinkedList<StuckRecord>();
    /**
     * Window length in ms used for each mEndCal post.
     */
    private int mCheckCircle = 60000;
    private boolean mIsFirstFrame = true;
    private boolean mIsRender = false;
    /**
     * Local time of the last play error seen while rendering; -1 until the first such error.
     */
    private long mErorrTime = -1;
    private long mStartCalTime = -1;
    /**
     * Stays true until the first report after a first frame; that report carries firstReport 1,
     * and later ones carry 2.
     */
    private boolean mReported = true;
    int mOnPlayErrorType = 0;
    private RoomInfoProvider mStreamInfoProvider;
    private StatReporter mStreamCacheReportUploader;

    private Runnable mEndCal = new Runnable() {
        @Override
        public void run() {
            endCalFluency();
            if (FluencyCalculator.this.mRoomID > 0) {
                FluencyCalculator.this.startCalFluency();
            }
        }
    };

    public FluencyCalculator(long roomId, ServiceContext serviceContext,
            StatReporter streamCacheReportUploader, RoomInfoProvider streamInfoProvider,
            FAStreamConfig streamConfig) {
        this.mRoomID = roomId;
        this.mStreamInfoProvider = streamInfoProvider;
        this.mStreamCacheReportUploader = streamCacheReportUploader;
        this.mHandler = serviceContext.getHandler();
    }

    public void resetFirstFrame(long roomId) {
        this.mRoomID = roomId;
        this.mIsFirstFrame = true;
    }

    public void onVideoRender() {
        Logger.debug("LiveFluencyCal", "onVideoRender isFirstFrame:" + this.mIsFirstFrame);
        // The first frame after a reset cancels any pending window and starts a fresh one. Later
        // frames close an open error gap through calStuck.
        if (this.mIsFirstFrame) {
            this.mReported = true;
            this.mHandler.removeCallbacks(this.mEndCal);
            this.startCalFluency();
            this.mIsFirstFrame = false;
        } else {
            this.calStuck(false);
        }
        this.mIsRender = true;
        this.mOnPlayErrorType = 0;
    }

    public void onPlayError(int erroType) {
        // Only a change out of rendering stamps the error time, so repeated errors keep the
        // earliest one.
        if (this.mIsRender) {
            this.mErorrTime = SystemClock.elapsedRealtime();
            Logger.debug("LiveFluencyCal", "onPlayError:" + erroType);
        }
        this.mIsRender = false;
        this.mOnPlayErrorType = erroType;
    }

    public void onStuck(int stuckType, int durtion) {
        Logger.debug("LiveFluencyCal", "onStuck stuckType:" + stuckType + " durtion:" + durtion
                + " mRoomID:" + this.mRoomID);
        if (this.mRoomID < 0) {
            return;
        }
        StuckRecord rd = new StuckRecord(stuckType);
        rd.cdnId = this.mStreamInfoProvider.getCdnId(this.mRoomID);
        rd.ispId = this.mStreamInfoProvider.getIspId(this.mRoomID);
        rd.durationMs = durtion;
        // Pushes here and the drain in endCalFluency lock the same monitor.
        synchronized (this) {
            this.mStuckList.push(rd);
        }
    }

    public void onPlayLowSpeed(int durtion) {
        Logger.debug("LiveFluencyCal", "onPlayLowSpeed:" + durtion + " mRoomID:" + this.mRoomID);
        if (this.mRoomID < 0) {
            return;
        }
        // Low-speed playback is recorded as stall type 3.
        StuckRecord rd = new StuckRecord(3);
        rd.cdnId = this.mStreamInfoProvider.getCdnId(this.mRoomID);
        rd.ispId = this.mStreamInfoProvider.getIspId(this.mRoomID);
        rd.durationMs = durtion;
        synchronized (this) {
            this.mStuckList.push(rd);
        }
    }

    public void onExitRoom() {
        Logger.debug("LiveFluencyCal", "onExitRoom:" + this.mRoomID);
        if (this.mRoomID < 0) {
            return;
        }
        this.mHandler.removeCallbacks(this.mEndCal);
        // An open error gap is recorded before the final report, so it counts in the last window.
        calStuck(true);
        this.endCalFluency();
        this.mIsRender = false;
        this.mRoomID = -1;
        this.mOnPlayErrorType = 0;
        this.mIsFirstFrame = true;
    }

    public void release() {
        this.onExitRoom();
    }

    private void startCalFluency() {
        if (this.mRoomID < 0) {
            return;
        }
        this.mStartCalTime = SystemClock.elapsedRealtime();
        // mEndCal calls back into this method, giving back-to-back windows.
        this.mHandler.postDelayed(this.mEndCal, this.mCheckCircle);
        Logger.debug("LiveFluencyCal", "startCalFluency:" + this.mStartCalTime);

    }

    /** Records the time since the last play error as a stuck of type 4. */
    private void calStuck(boolean isExitRoom) {
        if (this.mRoomID < 0) {
            return;
        }
        // Only an unclosed error gap counts. For example, an error at 10000 and a render at 10400
        // record a 400 ms stall, while a 100 ms gap is ignored.
        if (!this.mIsRender && mErorrTime > 0) {
            StuckRecord rd = new StuckRecord(4);
            rd.durationMs = (int) (SystemClock.elapsedRealtime() - mErorrTime);
            if (isExitRoom) {
                // On exit, the gap counts if an error type is still set or it lasted over 800 ms.
                if (this.mOnPlayErrorType != 0 || rd.durationMs > 800) {
                    synchronized (this) {
                        mStuckList.push(rd);
                    }
                }
            } else if (rd.durationMs > 150) {
                synchronized (this) {
                    mStuckList.push(rd);
                }
                Logger.debug("LiveFluencyCal", "calStuck4:" + rd.durationMs);
            }
        }
    }

    private void endCalFluency() {
        if (this.mStartCalTime < 0  || this.mRoomID < 0) {
            return;
        }
        final long endTime = SystemClock.elapsedRealtime();
        Logger.debug("LiveFluencyCal", "endCalFluency:" + endTime);
        // The length is measured from mStartCalTime, so an early end through onExitRoom gives a
        // window shorter than mCheckCircle.
        int calDurtion = (int) (endTime - this.mStartCalTime);
        StuckCounts sc = new StuckCounts();
        synchronized (this) {
            // Only the records present now are polled, and types other than 1 to 4 are discarded.
            int len = this.mStuckList.size();
            for (int i = 0; i < len; i++) {
                StuckRecord rd = this.mStuckList.poll();
                if (rd != null) {
                    if (rd.stuckType == 1) {
                        sc.counts[0] += rd.durationMs;
                    } else if (rd.stuckType == 2) {
                        sc.counts[1] += rd.durationMs;
                    } else if (rd.stuckType == 3) {
                        sc.counts[2] += rd.durationMs;
                    } else if (rd.stuckType == 4) {
                        sc.counts[3] += rd.durationMs;
                    }
                }
            }
        }
        // No report is produced for windows of 15 s or less, or for windows whose stalls add up to
        // their whole length.
        if (calDurtion > 15000) {
            int stuckCount = sc.counts[0] + sc.counts[1] + sc.counts[2] + sc.counts[3];
            int stuckType = maxStuckType(sc);
            if (stuckCount < calDurtion){
                // share of the period without stuck, per mille
                int smothnessRatio = ((calDurtion - stuckCount) * 1000 / calDurtion);
                // Example: 3000 ms of stalls in a 60000 ms window gives (57000 * 1000) / 60000 =
                // 950.
                Logger.debug("LiveFluencyCal", "stuckCount：" + sc.counts[0] + "," + sc.counts[1] + "," + sc.counts[2] + "," + sc.counts[3]);
                Logger.debug("LiveFluencyCal", "endCalFluency:" + smothnessRatio + " stuckType:" + stuckType + " calDurtion:" + calDurtion + " stuckCount:" + stuckCount);
                StreamReportEntity report = new StreamReportEntity();
                report.roomId = this.mRoomID + "";
                report.cdnId = this.mStreamInfoProvider.getCdnId(this.mRoomID) + "";
                report.stuckType = stuckType + "";
                report.ispId = this.mStreamInfoProvider.getIspId(this.mRoomID) + "";
                report.sourceType = this.mStreamInfoProvider.getSourceType(this.mRoomID) + "";
                report.userId = this.mStreamInfoProvider.getUserId(this.mRoomID) + "";
                report.stuckReason = stuckType + "";
                report.value = smothnessRatio + "";
                report.firstReport = (mReported ? 1: 2) + "";
                this.mStreamCacheReportUploader.report(report);
                mReported = false;
            }
        }
    }

    /** 1-based index of the stuck type with the largest total duration, 0 if none. */
    private int maxStuckType(StuckCounts sc) {
        int max = 0;
        int maxIndex = 0;
        for (int i = 0; i < sc.counts.length; i++) {
            // The strict comparison keeps the lower type on ties, and all-zero totals return 0.
            if (max < sc.counts[i]) {
                max = sc.counts[i];
                maxIndex = i + 1;
            }
        }
        return maxIndex;
    }

    /**
     * One stall: its type (only 1 to 4 are summed), its duration in ms, and the provider's cdn and
     * isp ids for the room, which stay -1 when unset.
     */
    private class StuckRecord {
        public StuckRecord(int type) {
            this.stuckType = type;
        }

        public int stuckType;
        public int cdnId = -1;
        public int ispId = -1;
        public int durationMs = -1;
    }

    /**
     * Total stall ms per type, at index type - 1.
     */
    private class StuckCounts {
        public int[] counts = new int[4];
    }
}
