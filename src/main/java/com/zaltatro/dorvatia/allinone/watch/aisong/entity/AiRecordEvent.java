package com.zaltatro.dorvatia.allinone.watch.aisong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * The result of an AI timbre recording (the server's answer text), posted to in-process
 * subscribers and, relayed from the web process, as "AIRecordH5Event".
 */
public class AiRecordEvent implements BaseEvent {
    public final String data;

    public AiRecordEvent(String data) {
        this.data = data;
    }
}
