package com.zaltatro.dorvatia.allinone.watch.capture.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the gift panel that a screen capture started; the gift panel handles it as a show.
 */
public class CaptureStartEvent implements BaseMarker {
}
