package com.zaltatro.dorvatia.allinone.watch.capture.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the gift panel that the screen capture view was hidden, so the gift panel leaves full screen.
 */
public class CaptureHideEvent implements BaseMarker {
}
