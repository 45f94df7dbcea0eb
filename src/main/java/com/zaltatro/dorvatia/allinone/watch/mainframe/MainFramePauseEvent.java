package com.zaltatro.dorvatia.allinone.watch.mainframe;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the main frame activity pauses.
 */
public class MainFramePauseEvent implements BaseMarker {
}
