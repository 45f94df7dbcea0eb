package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

import java.util.List;

/**
 * The result of a finished song guessing game: the answer's status (1 is success) and error, the
 * game it belongs to, and the winners with the coins each won.
 */
public class GuessResult {

    public int status;
    public int errorCode;
    public String errorMessage;
    public String gameId;
    /** The winners; null when the game has none or the answer carried none. */
    public List<GuessResultItem> items;

    public List<GuessResultItem> getItems() {
        return items;
    }

    /** One winner of the game. */
    public static class GuessResultItem {
        private long userId;
        private int coins;
        private String img;
        private String name;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
