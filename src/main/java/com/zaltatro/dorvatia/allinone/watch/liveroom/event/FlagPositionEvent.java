/*
 * Pairs an enabled flag with an int position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagPositionEvent implements BaseMarker
{
    public int position;
    public boolean enabled;


    /**
     * Takes the flag first and the position second, the reverse of the field declarations.
     */
    public FlagPositionEvent(boolean enabled, int position)
    {
        this.enabled = enabled;
        this.position = position;
    }
}
