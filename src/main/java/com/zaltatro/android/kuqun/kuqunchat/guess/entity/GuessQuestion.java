package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of the guess-song game: the song to play (hash and play time in ms), the options to
 * choose from and the index of the right one.
 */
public class GuessQuestion {
    private int id;
    private String hashValue;
    private int duration;
    private int answerIndex;
    private List<Option> options = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    /** Play time of the song in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /** One answer option: its id and the text shown. */
    public static class Option {
        private int optionId;
        private String text;

        public int getOptionId() {
            return optionId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
