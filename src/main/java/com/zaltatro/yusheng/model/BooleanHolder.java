/*
 * BaseMarker object carrying one public enabled flag, false until set.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BooleanHolder implements BaseMarker {
    public boolean enabled;
}
