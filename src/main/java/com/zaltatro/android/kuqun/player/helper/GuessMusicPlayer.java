/*
 * Plays through a song list on a background HandlerThread, using two delayed messages in turn. A
 * set message for position n loads songs[n] through PlaybackNotifier and schedules a play message
 * carrying that song's hash. The play message notifies with the hash and schedules the set message
 * for n+1 8000 ms later. A set message past the last song clears the playing state and reports
 * onGuessFinished to the listener. stop sets a flag that makes the handler drop later messages,
 * and it clears the queued ones.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.playback.PlaybackNotifier;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

public class GuessMusicPlayer {
    private com.zaltatro.android.kuqun.player.KuqunPlayer2 listener;
    private KGMusic[] songs;
    /**
     * Per-position delays in seconds, multiplied by 1000 for notifyMusic; positions past the end
     * of the array use 0.
     */
    private int[] delays;
    private int currentPosition;
    private final int msgSetMusic = 1;
    private final int msgPlayMusic = 2;

    public GuessMusicPlayer(com.zaltatro.android.kuqun.player.KuqunPlayer2 listener) {
        this.listener = listener;
    }



    private class PlayHandler extends Handler {

        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After stop, any message that is still delivered is dropped.
            if (stopped) return;
            switch (msg.what) {
                case msgSetMusic:
                    currentPosition = msg.arg1;
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("xinshen_kuqun_guess", "MSG_SET_MUSIC mCurrentPosition = " + currentPosition);
                    }
                    if (currentPosition < songs.length) {
                        final long beginTime = SystemClock.elapsedRealtime();
                        final int delay = currentPosition < delays.length ? delays[currentPosition] : 0;
                        listener.setSongLoading(true);
                        PlaybackServiceUtil.prepareNextSong();
                        PlaybackNotifier.getInstance()
                                .notifyMusic(songs[currentPosition], false, delay * 1000);

                        // the time spent loading the song is taken off the wait before it plays
                        final long duration = SystemClock.elapsedRealtime() - beginTime;
                        // The wait is 3000 ms (firstDelay) for the first song and 4000 ms after
                        // that, minus loading time. For example, 500 ms of loading at position 2
                        // leaves 3500 ms, and Handler treats a negative delay as zero.
                        final long durationLeft = (currentPosition == 0 ? firstDelay : 4000) - duration;
                        schedulePlayMusic(durationLeft, songs[currentPosition].getHashValue());
                    } else {
                        setPlaying(false);
                        listener.onGuessFinished(PlaybackServiceUtil.getPlayMode());
                    }
                    break;

                case msgPlayMusic:
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("xinshen_kuqun_guess", "MSG_PLAY_MUSIC mCurrentPosition = " + currentPosition);
                    }
                    String hash = (String) msg.obj;
                    // A play message without a hash schedules no next set message, so the sequence
                    // stops there.
                    if (!TextUtils.isEmpty(hash)) {
                        PlaybackNotifier.getInstance().notifyMessage(hash);
                        scheduleSetMusic(8000, currentPosition + 1);
                    }
                    break;
            }
        }

    }

    private long firstDelay = 3000;
    private boolean playing = false;
    private PlayHandler handler = null;
    /**
     * The thread and handler are created on the first scheduling call and reused after that.
     */
    private PlayHandler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("KuqunGuessMusic");
            thread.start();
            handler = new PlayHandler(thread.getLooper());
        }
        return handler;
    }
    private void scheduleSetMusic(long delay, int position) {
        if (songs == null || songs.length == 0) {
            return;
        }
        // Removing pending set messages first keeps at most one queued, so a newer schedule
        // replaces an earlier one; schedulePlayMusic does the same for play messages.
        getHandler().removeMessages(msgSetMusic);
        Message msg = getHandler().obtainMessage();
        msg.what = msgSetMusic;
        msg.arg1 = position;
        getHandler().sendMessageDelayed(msg, delay);
    }
    private void schedulePlayMusic(long delay, String hash) {
        getHandler().removeMessages(msgPlayMusic);
        Message msg = getHandler().obtainMessage();
        msg.what = msgPlayMusic;
        msg.obj = hash;
        getHandler().sendMessageDelayed(msg, delay);
    }

    private boolean stopped = false;
    /**
     * notifyReady fires only on a change from playing to not playing, so repeated stop calls
     * notify once.
     */
    public void setPlaying(boolean isPlaying) {
        boolean changed = playing != isPlaying;
        playing = isPlaying;
        if (changed && !isPlaying) {
            PlaybackNotifier.getInstance().notifyReady();
        }
    }
    public boolean isPlaying() {
        return playing;
    }
    public void stop() {
        stopped = true;
        // A null token removes every queued message and callback of this handler.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        setPlaying(false);
    }
}
