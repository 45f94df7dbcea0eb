/*
 * Holds one text string in a private field set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class TextEvent {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
