package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A talent show message: which stage the show of a multi-star room is in, who performs
 * (kugouId) and the stars on the mics. type names the stage.
 */
public class TalentShowSocketEntity implements BaseEntity {
    public static final String TYPE_READY = "READY";
    public static final String TYPE_START_LINK_MIC = "START_LINK_MIC";
    public static final String TYPE_ONGOING = "ONGOING";
    public static final String TYPE_WILL_NEXT = "WILL_NEXT";
    public static final String TYPE_CLOSE_VOTE = "CLOSE_VOTE";
    public static final String TYPE_MVP = "MVP";
    public static final String TYPE_END = "END";

    public String type;
    public String multiId;
    /** Kugou id of the star performing now. */
    public long kugouId;
    public String msg;
    /** Seconds left in this stage. */
    public int countdown;
    /** Performers still to come. */
    public int remain;
    /** Seconds a stage change for another performer is held back for viewers. */
    public int delay;
    /** Set once the held-back stage change has been applied. */
    public boolean alreadyDelay;
    public WillNextTexts willNextTexts;
    public List<MicStarBaseInfo> micStarList = new ArrayList<>();

    public boolean isReady() {
        return TYPE_READY.equals(type);
    }

    public boolean isEntering() {
        return TYPE_START_LINK_MIC.equals(type);
    }

    public boolean isOnGoing() {
        return TYPE_ONGOING.equals(type);
    }

    public boolean isWillNext() {
        return TYPE_WILL_NEXT.equals(type);
    }

    public boolean isVoteClosing() {
        return TYPE_CLOSE_VOTE.equals(type);
    }

    public boolean isAfterMvp() {
        return TYPE_MVP.equals(type);
    }

    public boolean isAlreadyOver() {
        return TYPE_END.equals(type);
    }

    /** The performer is on stage: performing or waiting for the vote to close. */
    public boolean isLiving() {
        return isOnGoing() || isVoteClosing();
    }

    /** The performer may end the show early only while performing. */
    public boolean isEndShowEnable() {
        return isOnGoing();
    }

    /** Viewers see the stream later by the delay, so their countdown is shorter by it. */
    public int getViewerCountDown() {
        return Math.max(0, countdown - Math.max(0, delay));
    }

    /**
     * Takes over the texts and countdown of a later will-next message while the change to it is
     * still held back.
     */
    public void appendWillNext(TalentShowSocketEntity next) {
        if (next == null) {
            return;
        }
        msg = next.msg;
        countdown = next.countdown;
        remain = next.remain;
        if (next.willNextTexts != null) {
            willNextTexts = next.willNextTexts;
        }
    }

    /** The text shown while counting down to the next performer: before + seconds + after. */
    public static class WillNextTexts implements BaseEntity {
        public String before;
        public String after;

        public String getTextBy(int seconds) {
            return (before == null ? "" : before) + seconds + (after == null ? "" : after);
        }
    }
}
