package com.zaltatro.dorvatia.streamdispatch.addr;

/**
 * One playable address of a stream: the line and protocol it belongs to, its bit rate and the
 * urls to try in order. valid is true once urls were resolved; an address of a stream that is
 * not live carries none.
 */
public class StreamAddress {
    public long roomId;
    public long streamId;
    public int lineId;
    public int protocol;
    public int rate;
    public boolean isLive;
    public boolean valid;
    public String[] urls = new String[0];
}
