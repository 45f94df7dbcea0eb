package com.zaltatro.dorvatia.mic.param;

/**
 * One stream on the mic: the user who pushes it, that user's display name and the stream id.
 * Any of them may be null or empty where the SDK does not report it.
 */
public class MicStreamInfo {
    public String userID;
    public String userName;
    public String streamID;

    public MicStreamInfo(String userID, String userName, String streamID) {
        this.userID = userID;
        this.userName = userName;
        this.streamID = streamID;
    }

    @Override
    public String toString() {
        return "MicStreamInfo{userID=" + userID + ", userName=" + userName + ", streamID=" + streamID + "}";
    }
}
