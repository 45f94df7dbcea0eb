package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries nothing: asks the viewer page to show the side-bar guide.
 */
public class EmptyEvent implements BaseMarker {
}
