/*
 * Holds one int value; the constructor is private, so instances come only from ofValue.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class CodeEvent {
    public int value;

    private CodeEvent() {
    }

    public static CodeEvent ofValue(int value) {
        final CodeEvent event = new CodeEvent();
        event.value = value;
        return event;
    }
}
