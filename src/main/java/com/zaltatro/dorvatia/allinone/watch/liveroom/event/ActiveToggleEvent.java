/*
 * Carries one boolean, set by the constructor but left public, so receivers can still change it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ActiveToggleEvent implements BaseMarker
{
    public boolean active;


    public ActiveToggleEvent(boolean active)
    {
        this.active = active;
    }
}
