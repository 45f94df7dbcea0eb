package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * How the room answered one question of a game: per option, how many chose it.
 */
public class GuessSummary {
    private String gameId;
    private int questionIndex;
    private List<SummaryItem> summaryItems = new ArrayList<>();

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public List<SummaryItem> getSummaryItems() {
        return summaryItems;
    }

    public void setSummaryItems(List<SummaryItem> summaryItems) {
        this.summaryItems = summaryItems;
    }

    /** One option of the question and the number of members who chose it. */
    public static class SummaryItem {
        private int optionId;
        private int count;

        public int getOptionId() {
            return optionId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
