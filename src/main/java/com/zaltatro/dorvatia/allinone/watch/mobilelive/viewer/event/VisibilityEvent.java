/*
 * Carries one public visible flag, false until set, since there is no constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VisibilityEvent implements BaseMarker {
    public boolean visible;
}
