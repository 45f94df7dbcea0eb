package com.zaltatro.dorvatia.utils;

/**
 * The shown videos that carry the "串串" tag, reported together under the given event.
 */
public class ChuanTagStatics extends EventCollector {

    public ChuanTagStatics(String eventKey) {
        super(eventKey);
    }

    public void track(String videoId) {
        addValue(videoId);
    }
}
