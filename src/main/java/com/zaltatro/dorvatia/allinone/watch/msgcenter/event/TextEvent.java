/*
 * Carries one string; the constructor replaces the empty default, even with null.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

public class TextEvent {
    public String text = "";

    public TextEvent(String text) {
        this.text = text;
    }
}
