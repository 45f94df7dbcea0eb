/*
 * Mutable holder for a message view's state, level, count, visibility, bubble url, bubble text and
 * extra string, filled through plain setters.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public class MsgViewState {
    /**
     * Only state, bubble url and bubble text can be read back here; level, count, visible and
     * extra have setters only.
     */
    private int state;
    private int level;
    private int count;
    private boolean visible;
    private String bubbleUrl;
    private String bubbleText;
    private String extra;

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    /** The name the photo is listed under: its url without the size suffix (the bubble text). */
    public String getName() {
        // Reads the same field as getBubbleText, so both always return the same value.
        return bubbleText;
    }

    public String getBubbleUrl() {
        return bubbleUrl;
    }

    public void setBubbleUrl(String bubbleUrl) {
        this.bubbleUrl = bubbleUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }
}
