/*
 * Drives lyric display and per-row singing scores from a self-rescheduling handler loop: start()
 * clears state and posts message 1, and LyricHandler then calls updateLyric() every 200 ms until
 * stop() removes the pending messages. Each tick fetches lyric data and the pitch list from the
 * chorus or solo lyric source if they are not loaded yet, updates the countdown view before the
 * first word, and decides whether the row just sung should be scored. rowScores records each row
 * already handled (a doubled score, or -1 when skipped), so a row reaches the listener at most
 * once per start(). lyricOffset is passed into every row lookup made here.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.android.kuqun.KuqunKRoomLyricView;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.yusheng.lyric.ChorusLyricManager;
import com.zaltatro.yusheng.lyric.LyricManager;
import com.zaltatro.yusheng.lyric.LyricSource;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvRoomLyricHelper {
    private LyricView lyricView;
    private KtvThreePointView threePointView;
    private List<StandardPitchEntity> pitchEntities;
    private int lyricOffset = 0;
    /**
     * 存放行号和分数的对应关系
     */
    private Map<Integer, Integer> rowScores = new HashMap<>();
    /**
     * Reused output array for computeRowByTime; updateCurrentRow zeroes it before each lookup,
     * then reads index 0 as the found row's end time and index 1 as its begin time.
     */
    private long[] rowTimeRange = new long[2];
    private LyricData lyricData;
    private long[] endTimeHolder = new long[1];
    /**
     * Last position accepted by updateCurrentRow; once it is positive, later zero or negative
     * positions are ignored.
     */
    private long lastPlayTime = 0;
    private int currentRow = 0;
    private LyricHandler handler;
    /**
     * Set by reset() so the next updateCurrentRow recomputes the no-score rows and lyricRows; it
     * is cleared only when that computation runs with lyric data and a non-empty pitch list.
     */
    private boolean needInit = true;
    /**
     * Absolute time of the first word with a positive start, found by computeBeginTime; it drives
     * the countdown and is sent with progress.
     */
    private long beginTime;
    /**
     * Becomes true once the countdown is hidden; after that updateThreePoint no longer pushes a
     * progress of 0.
     */
    private boolean finished;
    /**
     * Number of rows to score, as returned by LyricDataUtil.countUnmatchedRows; when
     * scoreCountIndex reaches it, that score is flagged as the final one.
     */
    private int lyricRows = 0;
    /**
     * Lyric rows at the first and last pitch entries; reaching endPitchRow flags the final score.
     */
    private int startPitchRow = -1;
    private int endPitchRow = -1;
    /**
     * Time span of the pitch list: the first entry's start, and the last entry's start plus its
     * duration, which initStartEndPitchRows may pull back.
     */
    private long startTime = -1;
    private long endTime = -1;
    private LyricScoreListener scoreListener;
    /**
     * 不参与打分的行
     */
    private Set<Integer> noScoreRows;
    /**
     * Count of rows actually scored since start(); rows marked -1 are not counted.
     */
    private int scoreCountIndex = 0;
    private Map<Integer, Integer> scoredRowMap;

    /**
     * Touch is turned off on KuqunKRoomLyricView so touches on that view type are ignored. The
     * no-argument Handler constructor binds LyricHandler to the calling thread's Looper, so the
     * helper must be built on a thread that has one.
     */
    public KtvRoomLyricHelper(LyricView lyricView, KtvThreePointView threePointView, LyricScoreListener scoreListener) {
        this.lyricView = lyricView;

        this.threePointView = threePointView;

        if (lyricView instanceof KuqunKRoomLyricView) {
            ((KuqunKRoomLyricView) lyricView).setTouchEnabled(false);
        }

        handler = new LyricHandler(this);
        this.scoreListener = scoreListener;
    }

    /**
     * Clears per-song state first, then posts the first tick with no delay; each later tick queues
     * the next one.
     */
    public void start() {
        reset();
        scheduleUpdate(0);
    }

    public void setLyricOffset(int offset) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvRoomLyricHelper", "偏移量:" + offset);
        }
        this.lyricOffset = offset;
    }

    /**
     * pitchEntities is cleared rather than nulled so that initPitchEntities refetches on its size
     * check, and needInit forces initNoScoreRows to run again; lastPlayTime is kept.
     */
    private void reset() {
        currentRow = 0;
        scoreCountIndex = 0;
        needInit = true;
        lyricData = null;
        finished = false;
        if (pitchEntities != null) {
            pitchEntities.clear();
        }
        rowScores.clear();
    }

    /**
     * Dropping every pending message ends the update loop; lyric and score state stays until the
     * next start().
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One tick of the loop. The first block runs only while lyricData is null: it fetches data
     * from the active source, attaches it to the view if the view has none, takes lyricOffset from
     * the source's lyric index, computes beginTime and reports progress once. Later ticks go
     * straight to the pitch list, the countdown and row scoring.
     */
    public void updateLyric() {
        long playTime = 0;
        if (lyricData == null) {
            lyricData = null;
            if (KtvChorusManager.getInstance().isChorusEnabled()) {
                lyricData = ChorusLyricManager.getInstance().getLyricData();
            } else {
                lyricData = LyricManager.getInstance().getLyricData();
            }

            if (lyricData != null) {
                if (lyricView.getLyricData() == null) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logWarn("YsKtvRoomLyricHelper", "没拿到歌词，尝试重新获取：" + (lyricData != null));
                    }
                    lyricView.setLyricData(lyricData);
                    getLyricController().getLyric().addLyricView(lyricView);
                }
                setLyricOffset(getLyricController().getLyricIndex());

                computeBeginTime();
                // A failed position read is printed and leaves playTime at 0, which
                // updateCurrentRow ignores once a positive time has been seen.
                try {
                    playTime = getLyricController().getPositionMs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyProgress(playTime);
            }
        }
        if (lyricData != null) {
            initPitchEntities();
            // The position is read again only when the first block did not already get a positive
            // one.
            if (playTime <= 0) {
                try {
                    playTime = getLyricController().getPositionMs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateThreePoint(playTime);

            // Scoring waits until a pitch list has been fetched.
            if (pitchEntities != null) {
                updateCurrentRow(playTime, false);
            }
        }
    }

    /**
     * Refetches on every tick while the list is null or empty. Example: a first entry starting at
     * 12000, and a last entry starting at 180000 that lasts 500, give startTime 12000 and endTime
     * 180500.
     */
    private void initPitchEntities() {
        if (pitchEntities == null || pitchEntities.size() == 0) {
            pitchEntities = getLyricController().getPitchList();
            if (pitchEntities != null) {
                int size = pitchEntities.size();
                if (size > 0) {
                    StandardPitchEntity startEntity = pitchEntities.get(0);
                    StandardPitchEntity endEntity = pitchEntities.get(size - 1);
                    startTime = startEntity.getStartTime();
                    endTime = endEntity.getStartTime() + endEntity.getDuration();
                    initStartEndPitchRows();
                }
            }
        }
    }

    /**
     * Maps both ends of the pitch span onto lyric rows after shifting them by lyricOffset. If
     * findRowBefore reports an earlier row end, endTime is pulled back to it, so the playTime >=
     * endTime test in isRowActive is met sooner.
     */
    private void initStartEndPitchRows() {
        startPitchRow = findRowAt(lyricData, startTime + lyricOffset);
        long[] rowEndTime = new long[1];
        endPitchRow = findRowBefore(lyricData, endTime + lyricOffset, rowEndTime);
        if (KgLog.isDebugEnabled()) {
            KgLog.logInfoDual("YsKtvRoomLyricHelper", "initStartEndPitchRow--计算开始和结束的打分行 " + "startPitchRow:" + startPitchRow + " endPitchRow:" + endPitchRow);
        }
        if (rowEndTime[0] > 0 && endTime > rowEndTime[0]) {
            endTime = rowEndTime[0];
        }
    }

    /**
     * Walks the rows in order and stops at the first row whose first word gives a positive
     * absolute time, which is the row begin plus the first word's offset. Example: row 0 at 0 with
     * offset 0 gives 0 and is passed over; row 1 at 12000 with offset 150 gives beginTime 12150.
     */
    private void computeBeginTime() {
        if (lyricData == null) {
            return;
        }
        String[][] words = lyricData.getWords();
        long[] rowBeginTime = lyricData.getRowBeginTime();
        long[][] wordBeginTime = lyricData.getWordBeginTime();
        for (int i = 0; i < words.length; i++) {
            if (wordBeginTime != null && wordBeginTime.length > 0) {
                if (wordBeginTime[i].length > 0) {
                    beginTime = rowBeginTime[i] + wordBeginTime[i][0];
                }
            }
            if (beginTime > 0) {
                break;
            }
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvRoomLyricHelper", "计算出beginTime：" + beginTime);
        }
    }

    /**
     * A countdown is shown only while the first word lies ahead and starts later than 3000 ms.
     * Adding 3000 to playTime keeps progress at 0 until 3 s before beginTime, then it climbs
     * toward 3000. Example: with beginTime 10000, playTime 8000 gives 11000 - 10000 = 1000, while
     * playTime 6000 gives 9000, below beginTime, so 0 is sent. Otherwise -1 is sent and finished
     * is set.
     */
    private void updateThreePoint(long playTime) {
        if (playTime < beginTime && beginTime > 3000) {
            playTime += 3000;
            if (playTime - beginTime < 0) {
                if (threePointView != null && !finished) {
                    threePointView.setProgress(0);
                }
            } else {
                if (threePointView != null) {
                    threePointView.setProgress((playTime - beginTime));
                }
            }
        } else {
            if (threePointView != null) {
                threePointView.setProgress(-1);
                finished = true;
            }
        }
    }

    /**
     * Decides whether a row's score is taken now. Rows already in rowScores are skipped, rows in
     * noScoreRows are marked -1, and a pitch of -1 from the source also marks the row -1 without
     * counting it. Otherwise the pitch is doubled (45 gives 90), scoreCountIndex goes up, and the
     * listener is told, with end set when the row is endPitchRow or the count reaches lyricRows.
     */
    private void updateCurrentRow(long playTime, boolean force) {
        if (isLyricUnavailable() || rowScores == null) {
            return;
        }
        // A zero or negative position that follows a real one, such as a failed read, is dropped
        // so that scoring never runs on it.
        if (lastPlayTime > 0 && playTime <= 0) {
            return;
        }
        // No-score rows and lyricRows are computed only when needed, because they require both
        // lyric data and the pitch list.
        if (noScoreRows == null || needInit || lyricRows == 0) {
            initNoScoreRows();
        }
        lastPlayTime = playTime;
        rowTimeRange[0] = 0;
        rowTimeRange[1] = 0;
        endTimeHolder[0] = 0;
        int tempRow = computeRowByTime(playTime, rowTimeRange, endTimeHolder);
        long rowEndTime = rowTimeRange[0];
        // diffTime is measured from the end of the row found for playTime; it is not recomputed
        // when the previous row is taken instead.
        long diffTime = playTime - rowEndTime;
        long rowBeginTime = rowTimeRange[1];
        int rowIndex;
        boolean dealBegin = false;
        // If the row before the found row has not been handled, that row is scored instead, using
        // its own begin and end times. dealBegin then lets shouldStartRow accept it even when the
        // 0–120 ms window after its end fell between two 200 ms ticks.
        if (tempRow > 0 && !hasScoreMark(tempRow - 1)) {
            rowIndex = tempRow - 1;
            if (rowIndex < 0) {
                rowIndex = tempRow;
            } else {
                rowBeginTime = lyricData.getRowBeginTime()[rowIndex];
                rowEndTime = rowBeginTime + lyricData.getRowDelayTime()[rowIndex];
                dealBegin = true;
            }
        } else {
            rowIndex = tempRow;
        }

        if (!(isRowActive(playTime, rowEndTime, diffTime) || shouldStartRow(playTime, force, rowEndTime, dealBegin))) {
            return;
        }
        // currentRow follows the chosen row even when that row turns out to be handled already.
        currentRow = rowIndex;

        if (hasScoreMark(rowIndex)) {
            return;
        }
        if (skipIfNoScore(rowIndex)) {
            return;
        }
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("YsKtvRoomLyricHelper", "###begin row " + "diffTime=" + diffTime + " currentTime:" + playTime + " rowEndTime:" + rowEndTime + " rowIndex:" + rowIndex + " lyricAdjust:" + lyricOffset + " rowBeginTime:" + rowBeginTime);
        }
        int originScore = getLyricController().getRealPitch();

        if (originScore == -1) {
            markRowScore(rowIndex, -1);
            return;
        }

        scoreCountIndex++;

        int score = originScore * 2;
        boolean end = false;
        // Example: with lyricRows 10, the tenth counted row is flagged end even if it is not
        // endPitchRow.
        if (rowIndex == endPitchRow || (scoreCountIndex == lyricRows && lyricRows > 0)) {
            end = true;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvRoomLyricHelper", "origin score：" + originScore + " final score:" + score + ", rowIndex = " + rowIndex + ", endPitchRow = " + endPitchRow + ", lyricRows = " + lyricRows + " scoreCountIndex:" + scoreCountIndex);
        }

        markRowScore(rowIndex, score);
        if (scoreListener != null) {
            String info = "";
            // Debug JSON is attached only when the row or the count goes past the expected last
            // row or total; otherwise info stays empty.
            if (rowIndex > endPitchRow || scoreCountIndex > lyricRows) {
                info = buildScoreJson(rowIndex, endPitchRow, scoreCountIndex, lyricRows);
            }
            scoreListener.onRowScored(rowIndex, score, playTime, end, info);
        }
    }

    /**
     * Serializes the row, the end row, the score count, the expected row total and the source's
     * song name. A JSONException is printed and the partly filled object is still returned.
     */
    private String buildScoreJson(int rowIndex, int endPitchRow, int scoreCountIndex, int lyricRows) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rowIndex", rowIndex);
            jsonObject.put("endRow", endPitchRow);
            jsonObject.put("scoreIndex", scoreCountIndex);
            jsonObject.put("lyrRows", lyricRows);
            jsonObject.put("songHash", getLyricController().getSongName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Called once each time lyric data is first obtained, right after beginTime is computed.
     */
    private void notifyProgress(long playTime) {
        if (scoreListener != null) {
            scoreListener.onProgressChanged(beginTime, playTime);
        }
    }

    /**
     * Marking a no-score row -1 makes later ticks treat it as handled and skip it.
     */
    private boolean skipIfNoScore(int rowIndex) {
        if (isNoScoreRow(rowIndex)) {
            markRowScore(rowIndex, -1);
            return true;
        }
        return false;
    }

    private boolean isNoScoreRow(int rowIndex) {
        return noScoreRows != null && noScoreRows.contains(rowIndex);
    }

    /**
     * Runs only when lyric data and a non-empty pitch list both exist; otherwise needInit stays
     * true and the next tick retries. New collections are created each time and passed to
     * LyricDataUtil.countUnmatchedRows, whose return value becomes lyricRows.
     */
    private void initNoScoreRows() {
        if (lyricData != null && pitchEntities != null && pitchEntities.size() != 0) {
            noScoreRows = new HashSet<>();
            scoredRowMap = new HashMap<>();
            int[] noScoreRowCount = new int[1];
            lyricRows = LyricDataUtil.countUnmatchedRows(lyricData, pitchEntities, noScoreRows, (HashMap) scoredRowMap, lyricOffset, noScoreRowCount);
            needInit = false;
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual("YsKtvRoomLyricHelper", "initNoScoreRows 计算打分的总行数 lyricRows:" + lyricRows);
            }
        }
    }

    private boolean isLyricUnavailable() {
        return lyricView == null || lyricData == null;
    }

    private void markRowScore(int row, int score) {
        if (rowScores != null) {
            rowScores.put(row, score);
        }
    }

    /**
     * True when both times are positive and playTime is 0–120 ms past the row end, or has reached
     * endTime. Example: a row end of 15000 accepts playTime 15000 through 15120.
     */
    private boolean isRowActive(long playTime, long rowEndTime, long diffTime) {
        return playTime > 0 && rowEndTime > 0 && ((rowEndTime > 0 && diffTime >= 0x0l && diffTime <= 120) || playTime >= endTime);
    }

    /**
     * Any entry counts as handled, including -1.
     */
    private boolean hasScoreMark(int rowIndex) {
        return rowScores != null && rowScores.get(rowIndex) != null;
    }

    /**
     * 查找当前时间的歌词所在行
     */
    public static int findRowAt(LyricData curr, long playTime) {
        // Linear scan. A time inside a row's range from begin to begin+delay returns that row; a
        // time before the first row, or past every row, returns 0; a time in a gap returns the
        // next row; a missing delay counts as 0. Example: rows at 1000 (delay 2000) and 5000
        // (delay 3000): time 500 gives 0, 2000 gives 0, 4000 gives 1 and 9000 gives 0.
        long[] rowBeginTime = curr.getRowBeginTime();
        long[] rowDelayTime = curr.getRowDelayTime();
        int rowCount = rowBeginTime.length;
        int delayLength = rowDelayTime.length;
        int rowIndex = 0;
        long rowBegTime;
        long rowEndTime;
        long nextRowBegTime;
        while (rowIndex < rowCount) {
            rowBegTime = rowBeginTime[rowIndex];
            long delayTime = (delayLength > rowIndex) ? rowDelayTime[rowIndex] : 0;
            rowEndTime = rowBeginTime[rowIndex] + delayTime;
            nextRowBegTime = ((rowIndex + 1 < rowCount) ? rowBeginTime[rowIndex + 1] : 0);
            if (playTime >= rowBegTime && playTime <= rowEndTime) {//第n行，
                return rowIndex;
            } else if (rowBegTime > 0 && playTime < rowBegTime) {//第1行
                return 0;
            } else if (nextRowBegTime > 0 && playTime < nextRowBegTime) {//前置行
                return rowIndex + 1;
            }
            rowIndex++;
        }
        return 0;
    }

    /**
     * Scans from the last row backward and returns the highest row that either contains playTime
     * or is followed by a row beginning after it. A row overlapping the next one is passed over
     * when playTime equals the next row's begin exactly, and 0 is returned if nothing matches.
     * Example: rows at 1000 (delay 2000) and 5000 (delay 3000): time 6000 gives 1 and time 4000
     * gives 0.
     */
    public static int findRowBefore(LyricData curr, long playTime, long[] rowEndTime) {
        long[] rowBeginTime = curr.getRowBeginTime();
        long[] rowDelayTime = curr.getRowDelayTime();
        int rowCount = rowBeginTime.length;
        int delayLength = rowDelayTime.length;
        int lang = curr.getWordBeginTime().length;
        int rowIndex = rowCount - 1;
        long rowBegTime;
        long rowEndTime2;
        long nextRowBegTime;
        while (rowIndex >= 0) {
            rowBegTime = rowBeginTime[rowIndex];
            long delayTime = (delayLength > rowIndex) ? rowDelayTime[rowIndex] : 0;
            rowEndTime2 = rowBeginTime[rowIndex] + delayTime;
            nextRowBegTime = ((rowIndex + 1 < rowCount) ? rowBeginTime[rowIndex + 1] : 0);
            if ((playTime >= rowBegTime && playTime <= rowEndTime2) || (nextRowBegTime > 0 && playTime < nextRowBegTime)) {
                if (nextRowBegTime <= 0 || nextRowBegTime != playTime || rowEndTime2 < nextRowBegTime) {
                    return rowIndex;
                }
            } else if (playTime > rowBegTime && delayTime == 0 && rowIndex >= lang) {
                if (rowIndex > 0) {
                    rowIndex--;
                    if (rowEndTime != null && rowEndTime.length > 0) {
                        rowEndTime[0] = rowBeginTime[rowIndex] + rowDelayTime[rowIndex];
                    }
                }
                return rowIndex;
            }
            rowIndex--;
        }
        return 0;
    }

    /**
     * Delegates to LyricDataUtil with lyricOffset applied; the caller reads timeHolder[0] as the
     * row end and timeHolder[1] as the row begin.
     */
    private int computeRowByTime(long playTimeMs, long[] timeHolder, long[] rowEndHolder) {
        return LyricDataUtil.findRowAt(lyricData, playTimeMs, timeHolder, rowEndHolder, lyricOffset);
    }

    /**
     * Removing any pending message 1 first keeps a single tick queued, so extra calls postpone the
     * next tick rather than start a second loop.
     */
    public void scheduleUpdate(long delay) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Checked on every call, so turning chorus on or off changes the source from the next read on.
     */
    private LyricSource getLyricController() {
        if (KtvChorusManager.getInstance().isChorusEnabled()) {
            return ChorusLyricManager.getInstance();
        } else {
            return LyricManager.getInstance();
        }
    }

    /**
     * @param playTime    当前时间
     * @param force       是否强制打分
     * @param rowEndTime  行结束Time
     */
    private boolean shouldStartRow(long playTime, boolean force, long rowEndTime, boolean processNext) {
        // force and processNext each allow scoring outside the row-end window; processNext is true
        // when the previous row is being caught up.
        return playTime > 0 && rowEndTime > 0 && (force || processNext);
    }

    /**
     * Holds its helper weakly, so a queued tick does not keep the helper alive. Each message 1
     * runs one update and queues the next in 200 ms, and the loop ends quietly once the helper is
     * collected.
     */
    private static class LyricHandler extends Handler {
        private WeakReference<KtvRoomLyricHelper> ownerRef;

        public LyricHandler(KtvRoomLyricHelper owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KtvRoomLyricHelper owner = ownerRef.get();
            if (owner != null) {
                if (msg.what == 1) {
                    owner.updateLyric();
                    owner.scheduleUpdate(200);
                }
            }
        }
    }

    /**
     * onProgressChanged fires once per lyric fetch, with beginTime. onRowScored gets the doubled
     * score, end for the final row, and debugInfo that is empty unless the row or the count
     * overshoots.
     */
    public interface LyricScoreListener {
        void onRowScored(int rowIndex, int score, long playTime, boolean end, String debugInfo);

        void onProgressChanged(long beginTime, long playTime);
    }
}
