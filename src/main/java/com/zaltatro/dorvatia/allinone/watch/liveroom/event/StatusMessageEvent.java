/*
 * Bundles an int code, a message string and a showing flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StatusMessageEvent implements BaseMarker
{
    public boolean showing;
    public String message;
    public int code;


    /**
     * Takes code, message and showing in that order, the reverse of the field declarations.
     */
    public StatusMessageEvent(int code, String message, boolean showing)
    {
        this.showing = showing;
        this.code = code;
        this.message = message;
    }
}
