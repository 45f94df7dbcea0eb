package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

/**
 * A task of an anchor PK: it runs for taskStart ms from timeOffset ms into the game, asks for
 * total gifts of a kind (name, image) and has count of them so far.
 */
public class PKTask {
    public String name;
    public String imageUrl;
    public String hintText;
    public int count;
    public int total;
    /** When the task begins, in ms from the start of the game. */
    public long timeOffset;
    /** How long the task runs, in ms. */
    public long taskStart;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHintText() {
        return hintText;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public long getTaskStart() {
        return taskStart;
    }

    /** Whether gameTime (ms from the start of the game) falls within the task. */
    public boolean containsTime(long gameTime) {
        return gameTime >= timeOffset && gameTime <= timeOffset + taskStart;
    }
}
