package com.zaltatro.dorvatia.allinone.common.event;

/** Raw bytes that the player handed over as they are, posted for whoever reads them. */
public class RawBytesEvent {
    public final byte[] data;

    public RawBytesEvent(byte[] data) {
        this.data = data;
    }
}
