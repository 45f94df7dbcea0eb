/*
 * Holds four string fields and moves them across processes as a Parcelable. The getters and
 * setters are the only access to the fields. The parcel constructor and writeToParcel must handle
 * the fields in the same order.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fly-chat statistics report that the mini program process hands to the room over IPC (under
 * "ipc_param" or "ipc_param_2"): the event id, the mini program's app id, the chat text and the
 * chat count.
 */
public class MPChatReportParamsEntity implements Parcelable {
    /**
     * All four values are strings, chatNum included, and any of them may be null; writeString and
     * readString carry null through unchanged.
     */
    private String eventId;
    private String curAppId;
    private String chatContent;
    private String chatNum;

    public MPChatReportParamsEntity() {
    }

    /**
     * Reads in the order writeToParcel writes: eventId, curAppId, chatContent, chatNum. A new
     * field must be added to both methods at the same position.
     */
    protected MPChatReportParamsEntity(Parcel in) {
        eventId = in.readString();
        curAppId = in.readString();
        chatContent = in.readString();
        chatNum = in.readString();
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCurAppId() {
        return curAppId;
    }

    public void setCurAppId(String curAppId) {
        this.curAppId = curAppId;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getChatNum() {
        return chatNum;
    }

    public void setChatNum(String chatNum) {
        this.chatNum = chatNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(curAppId);
        dest.writeString(chatContent);
        dest.writeString(chatNum);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel looks up this static field to rebuild the object on the receiving side.
     */
    public static final Creator<MPChatReportParamsEntity> CREATOR = new Creator<MPChatReportParamsEntity>() {
        @Override
        public MPChatReportParamsEntity createFromParcel(Parcel in) {
            return new MPChatReportParamsEntity(in);
        }

        @Override
        public MPChatReportParamsEntity[] newArray(int size) {
            return new MPChatReportParamsEntity[size];
        }
    };
}
