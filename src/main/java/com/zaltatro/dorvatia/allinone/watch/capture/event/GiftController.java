package com.zaltatro.dorvatia.allinone.watch.capture.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.capture.entity.CaptureEntity;

/**
 * Posted by the screen capture share channel to ask the room for a capture: code 1 is the capture
 * started from sharing, entity the capture request.
 */
public class GiftController implements BaseMarker {
    public final int code;
    public final CaptureEntity entity;

    public GiftController(int code, CaptureEntity entity) {
        this.code = code;
        this.entity = entity;
    }
}
