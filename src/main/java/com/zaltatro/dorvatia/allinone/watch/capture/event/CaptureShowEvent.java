package com.zaltatro.dorvatia.allinone.watch.capture.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the gift panel that the screen capture view is showing, so the gift panel goes full screen.
 */
public class CaptureShowEvent implements BaseMarker {
}
