/*
 * Event object carrying an int kind, an int count, three optional strings and a message. Only
 * message can change after construction.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DetailEvent implements BaseMarker {

    public final int kind;
    public final int count;

    public final String title;
    public final String subtitle;
    public final String extra;

    public String message;

    /**
     * This form sets title, subtitle and extra to null.
     */
    public DetailEvent(int kind, int count, String message) {
        this.kind = kind;
        this.count = count;
        this.title = null;
        this.subtitle = null;
        this.extra = null;
        this.message = message;
    }

    /**
     * This form always sets kind to 1 and leaves message null.
     */
    public DetailEvent(int count, String title, String subtitle, String extra) {
        this.kind = 1;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    public DetailEvent(int kind, int count, String title, String subtitle, String extra, String message) {
        this.kind = kind;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
        this.message = message;
    }
}
