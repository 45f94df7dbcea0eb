package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Main-frame event; it has no fields, so only its type carries meaning.
 */
public class MainFrameEvent implements BaseMarker {
}
