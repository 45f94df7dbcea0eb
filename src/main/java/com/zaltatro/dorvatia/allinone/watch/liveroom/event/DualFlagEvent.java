/*
 * Carries two independent booleans in public final fields, both fixed by the constructor, so the
 * event cannot change once built.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DualFlagEvent implements BaseMarker
{
    public final boolean primaryFlag;
    public final boolean secondaryFlag;


    public DualFlagEvent(boolean primaryFlag, boolean secondaryFlag)
    {
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }
}
