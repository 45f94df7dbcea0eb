/*
 * Carries one public, mutable boolean flag set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ToggleFlagEvent implements BaseMarker
{
    public boolean flag;


    public ToggleFlagEvent(boolean flag)
    {
        this.flag = flag;
    }
}
