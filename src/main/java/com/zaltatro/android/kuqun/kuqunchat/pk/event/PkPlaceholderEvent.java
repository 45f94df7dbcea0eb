/*
 * Event with no fields, so subscribers can react only to its type.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

public class PkPlaceholderEvent {
    public PkPlaceholderEvent() {
    }
}
