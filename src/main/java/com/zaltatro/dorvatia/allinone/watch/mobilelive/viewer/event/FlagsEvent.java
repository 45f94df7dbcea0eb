/*
 * Holds loading, paging and visibility fields with no constructor, all zero or false by default.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagsEvent implements BaseMarker {
    /**
     * Static and mutable, so one value is shared by every instance.
     */
    public static int defaultState = 1;
    public boolean loading;
    public int page;
    public boolean shown;
    public int total;
}
