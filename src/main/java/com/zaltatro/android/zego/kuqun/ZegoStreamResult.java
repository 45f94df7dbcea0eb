/*
 * A Parcelable value describing one stream: its stream id, a uid string, a numeric user id, and
 * mute, pushing, quality, playSound, mic user, and channel state. The public constructor derives
 * the numeric user id from the uid through ZegoKuqunUtil. CREATOR instead uses the private
 * constructor and restores that id from the parcel. writeToParcel and CREATOR share one fixed
 * field order, which is the parcel format. Equality and hashing depend on streamId alone.
 * accStreamId and otherRoomCaptainId are kept only in memory and are absent from the parcel.
 */
package com.zaltatro.android.zego.kuqun;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.android.zego.ZegoKuqunUtil;

public class ZegoStreamResult implements Parcelable {

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, so a field added to one must
     * be added at the same position in the other.
     */
    public static final Creator<ZegoStreamResult> CREATOR = new Creator<ZegoStreamResult>() {
        @Override
        public ZegoStreamResult createFromParcel(Parcel source) {
            // Java evaluates constructor arguments left to right, so the first string read is
            // streamId and the second is zegoUid, matching the first two writes.
            ZegoStreamResult result = new ZegoStreamResult(source.readString(), source.readString());
            result.kugouUserId = source.readLong();
            // Booleans travel as ints written as 1 or 0, and any value other than 1 reads back as
            // false.
            result.isMute = source.readInt() == 1;
            result.userName = source.readString();
            result.isPushing = source.readInt() == 1;
            result.streamQuality = source.readInt();
            result.playSound  = source.readFloat();
            result.micUserId = source.readString();
            result.channelId = source.readString();
            return result;
        }

        @Override
        public ZegoStreamResult[] newArray(int size) {
            return new ZegoStreamResult[size];
        }
    };
    private String streamId;
    private String zegoUid;
    private boolean isPushing = false;
    private String userName;
    private int streamQuality = 0;
    private long kugouUserId;
    private boolean isMute;

    private String micUserId;

    private float playSound;

    private String channelId;

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getZegoUid() {
        return zegoUid;
    }

    public void setZegoUid(String zegoUid) {
        this.zegoUid = zegoUid;
    }

    public boolean isPushing() {
        return isPushing;
    }

    public void setPushing(boolean pushing) {
        isPushing = pushing;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Even though this getter is marked deprecated, streamId is still the sole identity used by
     * equals and hashCode.
     */
    @Deprecated
    public String getStreamId() {
        return streamId;
    }

    public int getStreamQuality() {
        return streamQuality;
    }

    public void setStreamQuality(int streamQuality) {
        this.streamQuality = streamQuality;
    }

    public float getPlaySound() {
        return playSound;
    }

    public void setPlaySound(float playSound) {
        this.playSound = playSound;
    }

    public long getUserId() {
        return kugouUserId;
    }

    public void setUserId(long userId) {
        this.kugouUserId = userId;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getMicUserId() {
        return micUserId;
    }

    public void setMicUserId(String micUserId) {
        this.micUserId = micUserId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Used only by CREATOR, and it skips the uid-to-user-id derivation because the parcel already
     * carries kugouUserId.
     */
    private ZegoStreamResult(String streamId, String zegoUid) {
        this.streamId  = streamId;
        this.zegoUid = zegoUid;
    }

    /**
     * The numeric user id is computed once here from zegoUid, with forSpeaker passed through, and
     * is not refreshed if setZegoUid is called later.
     */
    public ZegoStreamResult(String streamId, String zegoUid, boolean forSpeaker) {
        this.streamId  = streamId;
        this.zegoUid = zegoUid;
        kugouUserId = ZegoKuqunUtil.getKugouUserIdFromZegoUid(zegoUid,forSpeaker);
    }

    @Override
    public String toString() {
        // Only zegoUid and streamId appear in the output; the other state is omitted.
        return "ZegoStreamResult{" +
                ", zegoUid='" + zegoUid + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ZegoStreamResult that = (ZegoStreamResult) o;

        // Two results with the same streamId are equal even if their uid or flags differ, and a
        // null streamId equals only another null streamId.
        return streamId != null ? streamId.equals(that.streamId) : that.streamId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so results behave consistently as
        // HashMap keys or in sets.
        return streamId != null ? streamId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the parcel layout: two strings, a long, an int flag, a string, an
        // int flag, an int, a float, then two strings.
        parcel.writeString(this.streamId);
        parcel.writeString(this.zegoUid);
        parcel.writeLong(this.kugouUserId);
        parcel.writeInt(this.isMute?1:0);
        parcel.writeString(this.userName);
        parcel.writeInt(this.isPushing  ?1:0);
        parcel.writeInt(this.streamQuality );
        parcel.writeFloat(this.playSound);
        parcel.writeString(this.micUserId);
        parcel.writeString(this.channelId);

    }

    /**
     * This field and otherRoomCaptainId are never written to the parcel, so after a parcel round
     * trip they come back as null and 0.
     */
    private String accStreamId;
    public void setAccStreamId(String streamId) {
        accStreamId = streamId;
    }
    public String getAccStreamId() {
        return accStreamId;
    }

    public long getOtherRoomCaptainId() {
        return otherRoomCaptainId;
    }

    public void setOtherRoomCaptainId(long id) {
        otherRoomCaptainId = id;
    }

    private long otherRoomCaptainId;

}
