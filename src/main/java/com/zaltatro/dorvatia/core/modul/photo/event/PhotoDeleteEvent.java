package com.zaltatro.dorvatia.core.modul.photo.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;

/**
 * The photo gallery asks the page it was opened from (source) to delete a photo; that page answers
 * with a PhotoDeleteResultEvent.
 */
public class PhotoDeleteEvent implements BaseEvent {
    public final int source;
    public final PhotoInfo photo;

    public PhotoDeleteEvent(int source, PhotoInfo photo) {
        this.source = source;
        this.photo = photo;
    }
}
