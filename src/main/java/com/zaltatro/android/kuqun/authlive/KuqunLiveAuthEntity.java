/*
 * Holds two ints and eleven strings describing a live-authentication application, and can travel
 * in a Parcel or through Java serialization. A lazily created shared instance lets several screens
 * fill it in step by step, while the public constructors make independent objects. String fields
 * start as empty strings; clear returns every field to that starting state and clearSingInfo
 * resets only the three singing fields. release clears the shared instance and drops it, so the
 * next getInstance starts from an empty object.
 */
package com.zaltatro.android.kuqun.authlive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KuqunLiveAuthEntity implements Parcelable, Serializable {

    public static final String KEY = "kuqun_live_auth_entity_key";

    //直播间id
    private int liveRoomId;
    //直播介绍
    private String liveExp = "";
    //身份证正面照
    private String forePicUrl = "";
    //身份证反面照
    private String backPicUrl = "";
    //手持身份证照
    private String handlePicUrl = "";
    //身份证正面照本地地址
    private String forePicPath = "";
    //身份证反面照本地地址
    private String backPicPath = "";
    //手持身份证照本地地址
    private String handlePicPath = "";
    //联系方式
    private String contact = "";
    //直播间唱歌
    private String liveSingUrl = "";
    //直播间唱歌本地地址
    private String liveSingPath = "";
    //直播间唱歌时长
    private String liveSingTime = "";
    //群家族id
    private int familyID;

    /**
     * Shared object returned by getInstance, created on first use and set back to null by release.
     */
    private static KuqunLiveAuthEntity instance;

    public static KuqunLiveAuthEntity getInstance() {
        if (instance == null) {
            synchronized (KuqunLiveAuthEntity.class) {
                if (instance == null) {
                    instance = new KuqunLiveAuthEntity();
                }
            }
        }
        return instance;
    }

    public KuqunLiveAuthEntity() {

    }

    /**
     * Sets only the room ID; every string stays empty and familyID stays 0.
     */
    public KuqunLiveAuthEntity(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, eleven strings, one int. A new
     * field must go at the same position in both methods, or every later field is read into the
     * wrong member.
     */
    protected KuqunLiveAuthEntity(Parcel in) {
        liveRoomId = in.readInt();
        liveExp = in.readString();
        forePicUrl = in.readString();
        backPicUrl = in.readString();
        handlePicUrl = in.readString();
        forePicPath = in.readString();
        backPicPath = in.readString();
        handlePicPath = in.readString();
        contact = in.readString();
        liveSingUrl = in.readString();
        liveSingPath = in.readString();
        liveSingTime = in.readString();
        familyID = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR; it rebuilds objects through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<KuqunLiveAuthEntity> CREATOR = new Creator<KuqunLiveAuthEntity>() {
        @Override
        public KuqunLiveAuthEntity createFromParcel(Parcel in) {
            return new KuqunLiveAuthEntity(in);
        }

        @Override
        public KuqunLiveAuthEntity[] newArray(int size) {
            return new KuqunLiveAuthEntity[size];
        }
    };

    public int getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getLiveExp() {
        // Unlike the other getters, this maps null to an empty string; the setter and Parcel
        // reading can both leave null here.
        return liveExp == null ? "" : liveExp;
    }

    public void setLiveExp(String liveExp) {
        this.liveExp = liveExp;
    }

    public String getForePicUrl() {
        return forePicUrl;
    }

    public void setForePicUrl(String forePicUrl) {
        this.forePicUrl = forePicUrl;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public String getHandlePicUrl() {
        return handlePicUrl;
    }

    public void setHandlePicUrl(String handlePicUrl) {
        this.handlePicUrl = handlePicUrl;
    }

    public String getForePicPath() {
        return forePicPath;
    }

    public void setForePicPath(String forePicPath) {
        this.forePicPath = forePicPath;
    }

    public String getBackPicPath() {
        return backPicPath;
    }

    public void setBackPicPath(String backPicPath) {
        this.backPicPath = backPicPath;
    }

    public String getHandlePicPath() {
        return handlePicPath;
    }

    public void setHandlePicPath(String handlePicPath) {
        this.handlePicPath = handlePicPath;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLiveSingUrl() {
        return liveSingUrl;
    }

    public void setLiveSingUrl(String liveSingUrl) {
        this.liveSingUrl = liveSingUrl;
    }

    public String getLiveSingPath() {
        return liveSingPath;
    }

    public void setLiveSingPath(String liveSingPath) {
        this.liveSingPath = liveSingPath;
    }

    public String getLiveSingTime() {
        return liveSingTime;
    }

    public void setLiveSingTime(String liveSingTime) {
        this.liveSingTime = liveSingTime;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(liveRoomId);
        dest.writeString(liveExp);
        dest.writeString(forePicUrl);
        dest.writeString(backPicUrl);
        dest.writeString(handlePicUrl);
        dest.writeString(forePicPath);
        dest.writeString(backPicPath);
        dest.writeString(handlePicPath);
        dest.writeString(contact);
        dest.writeString(liveSingUrl);
        dest.writeString(liveSingPath);
        dest.writeString(liveSingTime);
        dest.writeInt(familyID);
    }

    /**
     * Restores the freshly constructed state: both ints to 0, all strings to empty, with the
     * singing fields reset through clearSingInfo.
     */
    public void clear() {
        liveRoomId = 0;
        familyID = 0;
        liveExp = "";
        forePicUrl = "";
        backPicUrl = "";
        handlePicUrl = "";
        forePicPath = "";
        backPicPath = "";
        handlePicPath = "";
        contact = "";
        clearSingInfo();
    }

    /**
     * Leaves photos, contact and IDs untouched.
     */
    public void clearSingInfo() {
        liveSingUrl = "";
        liveSingPath = "";
        liveSingTime = "";
    }

    public static void release() {
        if (instance != null) {
            // Clearing before dropping means anyone still holding the old reference sees empty
            // fields.
            instance.clear();
        }
        instance = null;
    }

    public void setFamilyID(int id) {
        familyID = id;
    }

    public int getFamilyID() {
        return familyID;
    }
}
