package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;

public interface ChorusController {
    void addStateListener(ChorusStateListener listener);

    long getStartTime();

    int getScore();

    int getRank();

    long getTotalDuration();

    boolean isFinished();

    boolean isReady();

    boolean isSinging();

    boolean requestPlay(boolean og);

    void release();

    void setChorusCallback(ChorusCallback callback);

    void setCurrentTime(long time);

    void startMediaPlayer(String path, long startMs);

    void setMicEnabled(boolean on, int receiver);

    void setPaused(boolean paused);

    void setSinging(boolean singing);

    void playAccompany(ChorusSongInfoEntity songInfo);

    void reset();

    void mutePlayVolume();

    void updateScores(int[] scroes, int target);
}
