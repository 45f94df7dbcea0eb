package com.zaltatro.dorvatia.mic.param;

/**
 * One stream on the mic: the user who pushes it, that user's display name, the stream id and,
 * for streams of another room, that room's channel. Any of them may be null or empty where the
 * SDK does not report it.
 */
public class MicStreamInfo implements Cloneable {
    public String userID;
    public String userName;
    public String streamID;
    public String channelID;

    public MicStreamInfo(String userID, String userName, String streamID) {
        this.userID = userID;
        this.userName = userName;
        this.streamID = streamID;
    }

    /** A copy the caller may change without touching this stream's info. */
    @Override
    public MicStreamInfo clone() {
        try {
            return (MicStreamInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MicStreamInfo{userID=" + userID + ", userName=" + userName + ", streamID=" + streamID + ", channelID=" + channelID + "}";
    }
}
