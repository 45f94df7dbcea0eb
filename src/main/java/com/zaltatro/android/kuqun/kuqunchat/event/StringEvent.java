/*
 * Holds one public text string set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class StringEvent {
    public String text;

    public StringEvent(String txt) {
        text = txt;
    }
}
