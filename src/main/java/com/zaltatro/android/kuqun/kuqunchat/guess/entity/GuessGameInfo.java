package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A guess-song game as started by its host: the questions, how many of them must be answered
 * right, and, for a game joined halfway, the current question, the seconds it has run and the score
 * already earned.
 */
public class GuessGameInfo {
    private String id;
    private long hostId;
    private int roomId;
    private int totalCount;
    private int needCount;
    /** 1-based number of the question being shown; 0 before the first one. */
    private int currentSeq;
    private int elapsedSeconds;
    private int extraScore;
    private List<GuessQuestion> questions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public int getCurrentSeq() {
        return currentSeq;
    }

    public void setCurrentSeq(int currentSeq) {
        this.currentSeq = currentSeq;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public int getExtraScore() {
        return extraScore;
    }

    public void setExtraScore(int extraScore) {
        this.extraScore = extraScore;
    }

    public List<GuessQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<GuessQuestion> questions) {
        this.questions = questions;
    }
}
