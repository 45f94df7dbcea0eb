/*
 * Measures how long a paid song plays, with pauses left out, and sends one BI event per song.
 * startPlay either resumes the tracked song after a pause, or ends any earlier song through
 * endPlay before it records the new one. pausePlay notes when a pause starts. endPlay sends the
 * event and clears every field. All times come from SystemClock.elapsedRealtime, so changes to the
 * wall clock don't shift the duration.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.SystemClock;

import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.event.IndexedEvent;

/**
 * 付费歌曲播放时长统计:
 * 开始播放时记录mixId,已有未结束的先结束旧的
 * 暂停时记录暂停时间,同一mixId再次开始时扣除暂停时长
 * 结束播放时发送统计,清空所有
 */
public class FeeSongTrace {

    private long mixId;
    private int groupId;
    private long pauseStartTime;//暂停开始时间
    /**
     * This is a shifted start rather than the real start, because each resume adds the pause
     * length to it, so now minus this value is the time actually played. Example: start at 1000,
     * pause at 4000, resume at 6000 gives 3000; ending at 9000 then reports 6000, which is 3000 ms
     * before the pause plus 3000 ms after it.
     */
    private long playedMillis;//播放开始时间(已扣除暂停时长)
    private boolean paused;//是否暂停
    private boolean isLive;//是否直播


    public void startPlay(long mixId, int groupId, boolean isLive){
        // The resume path needs the same mixId and a recorded pause. A second startPlay for the
        // same mixId while not paused goes to the else branch, which reports the time played so
        // far and restarts the count.
        if(mixId == this.mixId && paused && playedMillis > 0 && pauseStartTime > 0){//暂停后恢复播放
            paused = false;
            playedMillis += (SystemClock.elapsedRealtime() - pauseStartTime);
            pauseStartTime = 0;
            if (KgLog.isDebugEnabled())KgLog.logDebugWithTag("torahlog KuqunPlaySongTraceHelper", "startPlayFeeSong -暂停后重新开始 mixID:" + mixId);
        }else{
            if(this.mixId > 0){//之前有未统计的,先统计之前的,再启动新的
                if (KgLog.isDebugEnabled())KgLog.logDebugWithTag("torahlog KuqunPlaySongTraceHelper", "startPlayFeeSong - 先结束旧的:" + this.mixId);
                // endPlay resets every field, so the new song's values must be written after it.
                endPlay();
            }
            if (KgLog.isDebugEnabled())KgLog.logDebugWithTag("torahlog KuqunPlaySongTraceHelper", "startPlayFeeSong -开始 mixID:" + mixId + " groupID:" + groupId + " isLive:" + isLive);
            paused = false;
            pauseStartTime = 0;
            this.groupId = groupId;
            this.isLive = isLive;
            this.mixId = mixId;
            playedMillis = SystemClock.elapsedRealtime();
        }
    }


    public void pausePlay(long mixId) {
        // A pause for a song other than the tracked one changes nothing; the error is only logged
        // while some other song is being tracked.
        if (mixId == this.mixId) {
            if (KgLog.isDebugEnabled())KgLog.logDebugWithTag("torahlog KuqunPlaySongTraceHelper", "pauseFeeSong - " + " isPausing：" + paused + "暂停mixID:" + mixId);
            // Repeated pause calls keep the first pause time, so the whole pause is subtracted
            // later.
            if (!paused) {
                paused = true;
                pauseStartTime = SystemClock.elapsedRealtime();
            }
        } else {
            if (0 != this.mixId) {
                KgLog.logDefault("torahlog 错误调用");
            }
        }
    }

    public void endPlay() {
        // Nothing is sent when no song is tracked, but the reset below still runs, so extra
        // endPlay calls only clear the state again.
        if (playedMillis > 0 && mixId > 0) {
            String isVip = UserInfoHelper.getVipLevel() > 0 ? "会员" : "非会员";
            long pauseTime = 0;
            // If the song ends while paused, the pause that is still running is subtracted too.
            if (paused && pauseStartTime > 0) {
                pauseTime = SystemClock.elapsedRealtime() - pauseStartTime;
            }
            String duration = String.valueOf(SystemClock.elapsedRealtime() - playedMillis - pauseTime);
            // Live is reported if the song was started as live, or if the playback service reports
            // live or live-room playback when the song ends.
            boolean different = isLive || PlaybackServiceUtil.isLivePlaying() || PlaybackServiceUtil.isLiveRoomPlaying();
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14842)

                    //付费类型：会员/非会员
                    .setType(isVip)
                    //是否直播
                    .setState(different
                            ? "直播中"
                            : "非直播中")
                    //歌曲mixId
                    .setItemId(String.valueOf(mixId))
                    //groupId
                    .setParam(String.valueOf(groupId))
                    //播放时长,ms
                    .setSubParam(duration));

            if (KgLog.isDebugEnabled())KgLog.logInfoDual("torahlog KuqunPlaySongTraceHelper", "endPlayFeeSong -结束 mixID:" + mixId + " isVip:" + isVip + " duration:" + duration);
        }
        playedMillis = 0;
        pauseStartTime = 0;
        mixId = 0;
        groupId = 0;
        paused = false;
        isLive = false;
    }
}
