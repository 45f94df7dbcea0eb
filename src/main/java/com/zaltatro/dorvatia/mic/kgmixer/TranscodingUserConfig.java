package com.zaltatro.dorvatia.mic.kgmixer;

/** One user's stream in the mix: its stream id and user ids, its rectangle on the canvas and its volume. */
public class TranscodingUserConfig {
    public String streamId;
    public long uid;
    public long fid;
    public float x;
    public float y;
    public float width;
    public float height;
    public int volume;
}
