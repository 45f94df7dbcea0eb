package com.zaltatro.dorvatia.core.modul.photo.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * The answer to a PhotoDeleteEvent: whether the photo was deleted, and the message to show when
 * it was not.
 */
public class PhotoDeleteResultEvent implements BaseEvent {
    public final PhotoDeleteEvent request;
    public final boolean success;
    public final String message;

    public PhotoDeleteResultEvent(PhotoDeleteEvent request, boolean success, String message) {
        this.request = request;
        this.success = success;
        this.message = message;
    }
}
