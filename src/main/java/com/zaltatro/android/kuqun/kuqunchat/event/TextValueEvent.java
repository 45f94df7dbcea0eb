/*
 * Holds one final public string value set by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class TextValueEvent {
    public final String value;

    public TextValueEvent(String txt) {
        value = txt;
    }
}
