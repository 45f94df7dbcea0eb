/*
 * Holds one chorus order of the room behind plain getters and setters, and is Parcelable so it can
 * be put into an Intent or Bundle and rebuilt. The parcel constructor and writeToParcel handle all
 * 25 fields in the same order with matching types; the two booleans travel as one byte each.
 * CREATOR is how the framework rebuilds an instance, through the protected parcel constructor.
 * Nothing here checks values; every field keeps its Java default until it is set.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A chorus order in the room: the song, the star and the viewer singing it, and when the singing
 * starts.
 */
public class ChorusInfoEntity implements BaseEntity, Parcelable {
    /**
     * An int, while the star and user ids below are longs; setRoomId takes an int as well.
     */
    private int roomId;
    /**
     * Text id of the order; null until set, or when a parcel carried null.
     */
    private String orderId;
    /**
     * Order state; 2 is the invitation the star has to answer.
     */
    private int chorusStatus;
    /**
     * What is sung; krcId names the lyric, as in ChorusSongInfoEntity.
     */
    private String songName;
    private String songHash;
    private String krcId;
    /**
     * The star side of the chorus: an id pair, the name and the logo.
     */
    private long starKugouId;
    private long starUserId;
    private String starNickName;
    private String starLogo;
    /**
     * The viewer singing with the star, in the same four fields as the star side.
     */
    private long userKugouId;
    private long userUserId;
    private String userNickName;
    private String userLogo;
    /**
     * Which of the two singers sings first and which second, as ids comparable with starKugouId
     * and userKugouId.
     */
    private long firstSingKugouId;
    private long secondSingKugouId;
    /**
     * Server time at which the chorus singing starts.
     */
    private long startSingSeverTime;
    /**
     * Server time when this info was sent; with curDataTime it gives the local offset.
     */
    private long currentServerTime;
    /**
     * A long, like the other amounts and times, so a large total does not overflow an int.
     */
    private long totalCoin;
    private int showDynamic;
    private String endTips;
    /**
     * Mic state as a string, the same form the mic-status push carries ("2" while off there).
     */
    private String micSwitch;
    /**
     * True when the viewer who paid for the chorus (the boss) is the other singer.
     */
    private boolean boss;
    /**
     * True when this info came from a request rather than a socket message.
     */
    private boolean fromReq;
    /**
     * Local time at which this info was received.
     */
    private long curDataTime;

    public int getRoomId() {
        return roomId;
    }

    /**
     * Takes an int, so a long room id from elsewhere has to be narrowed before it fits.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Raw state code; callers compare it with numbers such as 2, the invitation.
     */
    public int getChorusStatus() {
        return chorusStatus;
    }

    public void setChorusStatus(int chorusStatus) {
        this.chorusStatus = chorusStatus;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public String getKrcId() {
        return krcId;
    }

    public void setKrcId(String krcId) {
        this.krcId = krcId;
    }

    public long getStarKugouId() {
        return starKugouId;
    }

    public void setStarKugouId(long starKugouId) {
        this.starKugouId = starKugouId;
    }

    public long getStarUserId() {
        return starUserId;
    }

    public void setStarUserId(long starUserId) {
        this.starUserId = starUserId;
    }

    public String getStarNickName() {
        return starNickName;
    }

    public void setStarNickName(String starNickName) {
        this.starNickName = starNickName;
    }

    public String getStarLogo() {
        return starLogo;
    }

    public void setStarLogo(String starLogo) {
        this.starLogo = starLogo;
    }

    public long getUserKugouId() {
        return userKugouId;
    }

    public void setUserKugouId(long userKugouId) {
        this.userKugouId = userKugouId;
    }

    public long getUserUserId() {
        return userUserId;
    }

    public void setUserUserId(long userUserId) {
        this.userUserId = userUserId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public long getFirstSingKugouId() {
        return firstSingKugouId;
    }

    public void setFirstSingKugouId(long firstSingKugouId) {
        this.firstSingKugouId = firstSingKugouId;
    }

    public long getSecondSingKugouId() {
        return secondSingKugouId;
    }

    public void setSecondSingKugouId(long secondSingKugouId) {
        this.secondSingKugouId = secondSingKugouId;
    }

    /**
     * A server clock value; compare it with local time only after applying the offset from
     * currentServerTime and curDataTime.
     */
    public long getStartSingSeverTime() {
        return startSingSeverTime;
    }

    public void setStartSingSeverTime(long startSingSeverTime) {
        this.startSingSeverTime = startSingSeverTime;
    }

    public long getCurrentServerTime() {
        return currentServerTime;
    }

    public void setCurrentServerTime(long currentServerTime) {
        this.currentServerTime = currentServerTime;
    }

    public long getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getShowDynamic() {
        return showDynamic;
    }

    public void setShowDynamic(int showDynamic) {
        this.showDynamic = showDynamic;
    }

    public String getEndTips() {
        return endTips;
    }

    public void setEndTips(String endTips) {
        this.endTips = endTips;
    }

    public String getMicSwitch() {
        return micSwitch;
    }

    public void setMicSwitch(String micSwitch) {
        this.micSwitch = micSwitch;
    }

    public boolean isBoss() {
        return boss;
    }

    public void setBoss(boolean boss) {
        this.boss = boss;
    }

    public boolean isFromReq() {
        return fromReq;
    }

    public void setFromReq(boolean fromReq) {
        this.fromReq = fromReq;
    }

    public long getCurDataTime() {
        return curDataTime;
    }

    /**
     * Example: currentServerTime 8,000 received at curDataTime 1,000,000 puts a startSingSeverTime
     * of 10,000 at local time 1,002,000.
     */
    public void setCurDataTime(long curDataTime) {
        this.curDataTime = curDataTime;
    }

    /**
     * Leaves strings null, numbers 0 and flags false until the setters fill them.
     */
    public ChorusInfoEntity() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected ChorusInfoEntity(Parcel in) {
        // Each read must match the write at the same position in writeToParcel; reading in another
        // order shifts every later field.
        roomId = in.readInt();
        orderId = in.readString();
        chorusStatus = in.readInt();
        songName = in.readString();
        songHash = in.readString();
        krcId = in.readString();
        starKugouId = in.readLong();
        starUserId = in.readLong();
        starNickName = in.readString();
        starLogo = in.readString();
        userKugouId = in.readLong();
        userUserId = in.readLong();
        userNickName = in.readString();
        userLogo = in.readString();
        firstSingKugouId = in.readLong();
        secondSingKugouId = in.readLong();
        startSingSeverTime = in.readLong();
        currentServerTime = in.readLong();
        totalCoin = in.readLong();
        showDynamic = in.readInt();
        endTips = in.readString();
        micSwitch = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        boss = in.readByte() != 0;
        fromReq = in.readByte() != 0;
        curDataTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be added here and in the parcel constructor at the same place, or
        // every later read picks up the wrong value.
        dest.writeInt(roomId);
        // writeString accepts null, and the matching readString gives null back.
        dest.writeString(orderId);
        dest.writeInt(chorusStatus);
        dest.writeString(songName);
        dest.writeString(songHash);
        dest.writeString(krcId);
        dest.writeLong(starKugouId);
        dest.writeLong(starUserId);
        dest.writeString(starNickName);
        dest.writeString(starLogo);
        dest.writeLong(userKugouId);
        dest.writeLong(userUserId);
        dest.writeString(userNickName);
        dest.writeString(userLogo);
        dest.writeLong(firstSingKugouId);
        dest.writeLong(secondSingKugouId);
        dest.writeLong(startSingSeverTime);
        dest.writeLong(currentServerTime);
        dest.writeLong(totalCoin);
        dest.writeInt(showDynamic);
        dest.writeString(endTips);
        dest.writeString(micSwitch);
        dest.writeByte((byte) (boss ? 1 : 0));
        dest.writeByte((byte) (fromReq ? 1 : 0));
        // Written last, so it is read last; keep it after fromReq in both methods.
        dest.writeLong(curDataTime);
    }

    /**
     * The framework looks up this public static field by name to rebuild the entity from a parcel.
     */
    public static final Creator<ChorusInfoEntity> CREATOR = new Creator<ChorusInfoEntity>() {
        @Override
        public ChorusInfoEntity createFromParcel(Parcel in) {
            return new ChorusInfoEntity(in);
        }

        @Override
        public ChorusInfoEntity[] newArray(int size) {
            // An array of the given size with every slot null, for the framework to fill.
            return new ChorusInfoEntity[size];
        }
    };
}
