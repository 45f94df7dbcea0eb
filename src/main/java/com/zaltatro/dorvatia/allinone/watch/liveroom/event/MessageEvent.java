/*
 * Wraps an android.os.Message reference as given; the Message's own fields stay mutable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MessageEvent implements BaseMarker
{
    public Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }
}
