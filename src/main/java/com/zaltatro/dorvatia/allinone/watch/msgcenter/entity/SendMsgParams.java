/*
 * Carries one send request as a builder. create fixes the receiver, chat type and message type,
 * and the chained setters each store one value and return the same instance so calls can be strung
 * together. The getters read back what was set. String fields default to "" and numbers to 0, so
 * parts never set read as empty rather than null.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

/**
 * What a chat message send needs: sender, receiver, chat and message type, the text or the local
 * media file (with size and duration), and the names the uploads give back.
 */
public class SendMsgParams {
    private final long toKugouId;
    private final int chatType;
    private final int msgType;
    private long myUid;
    private int roomId;
    private String requestId = "";
    private String msgContent = "";
    private String localFilePath = "";
    private int duration;
    private String localThumbnailFilePath = "";
    private int width;
    private int height;
    private String thumbnail = "";
    private String cloudFileName = "";
    private String imgThumbNails = "";

    /**
     * Private so instances come only through create; the three fixed values can't change
     * afterwards.
     */
    private SendMsgParams(long toKugouId, int chatType, int msgType) {
        this.toKugouId = toKugouId;
        this.chatType = chatType;
        this.msgType = msgType;
    }

    public static SendMsgParams create(long toKugouId, int msgType) {
        // The two-argument form passes chat type 0.
        return new SendMsgParams(toKugouId, 0, msgType);
    }

    public static SendMsgParams create(long toKugouId, int chatType, int msgType) {
        return new SendMsgParams(toKugouId, chatType, msgType);
    }

    /**
     * Stores the value as myUid, which getMyUid returns.
     */
    public SendMsgParams fromKugouId(long myUid) {
        this.myUid = myUid;
        return this;
    }

    public SendMsgParams roomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public SendMsgParams requestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public SendMsgParams msgTextContent(String msgContent) {
        this.msgContent = msgContent;
        return this;
    }

    /**
     * Path and duration are set together; a later call replaces both.
     */
    public SendMsgParams localMediaInfo(String localFilePath, int duration) {
        this.localFilePath = localFilePath;
        this.duration = duration;
        return this;
    }

    public SendMsgParams localThumbnailFilePath(String localThumbnailFilePath) {
        this.localThumbnailFilePath = localThumbnailFilePath;
        return this;
    }

    public SendMsgParams width(int width) {
        this.width = width;
        return this;
    }

    public SendMsgParams height(int height) {
        this.height = height;
        return this;
    }

    public SendMsgParams thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public SendMsgParams cloudFileName(String cloudFileName) {
        this.cloudFileName = cloudFileName;
        return this;
    }

    /**
     * Returns void, unlike the builder setters, so it can't be chained and must be called as a
     * separate statement.
     */
    public void setImgThumbNails(String imgThumbNails) {
        this.imgThumbNails = imgThumbNails;
    }

    public String getImgThumbNails() {
        return imgThumbNails;
    }

    public long getToKugouId() {
        return toKugouId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getMyUid() {
        return myUid;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Returns "" when requestId was never set.
     */
    public String getRequestId() {
        return requestId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalThumbnailFilePath() {
        return localThumbnailFilePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCloudFileName() {
        return cloudFileName;
    }
}
