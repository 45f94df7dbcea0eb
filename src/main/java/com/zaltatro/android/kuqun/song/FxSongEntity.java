package com.zaltatro.android.kuqun.song;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song as the room's song player handles it: what identifies it (hashes, ids), what is shown
 * (name, singer), where its file is once downloaded, and the statistics fields the url request
 * carries. When the accompaniment is used, the accompaniment hash is the one played and
 * downloaded; otherwise the song's own hash.
 */
public class FxSongEntity implements Parcelable {

    public String songHash;
    public String hash320;
    public String accompanyHash;
    public String followPlayingHash;
    public boolean usedAccHash;
    public String songName;
    public String singer;
    public long songId;
    public long mixSongId;
    public long albumId;
    public long createTime;
    public long duration;
    public int bitRate;
    public long fileSize;
    public String songPath;
    public String extName;
    /** Native stream pointer of the song's audio while it is being played. */
    public long pointer;
    public int hashType;
    public int songSource;
    public String module;
    public int privilege;
    // statistics fields of the url request
    public String auth;
    public String moduleId;
    public long openTime;
    public int mode;
    private int isFreeSong;

    public FxSongEntity() {
    }

    protected FxSongEntity(Parcel in) {
        songHash = in.readString();
        hash320 = in.readString();
        accompanyHash = in.readString();
        followPlayingHash = in.readString();
        usedAccHash = in.readByte() != 0;
        songName = in.readString();
        singer = in.readString();
        songId = in.readLong();
        mixSongId = in.readLong();
        albumId = in.readLong();
        createTime = in.readLong();
        duration = in.readLong();
        bitRate = in.readInt();
        fileSize = in.readLong();
        songPath = in.readString();
        extName = in.readString();
        pointer = in.readLong();
        hashType = in.readInt();
        songSource = in.readInt();
        module = in.readString();
        privilege = in.readInt();
        auth = in.readString();
        moduleId = in.readString();
        openTime = in.readLong();
        mode = in.readInt();
        isFreeSong = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songHash);
        dest.writeString(hash320);
        dest.writeString(accompanyHash);
        dest.writeString(followPlayingHash);
        dest.writeByte((byte) (usedAccHash ? 1 : 0));
        dest.writeString(songName);
        dest.writeString(singer);
        dest.writeLong(songId);
        dest.writeLong(mixSongId);
        dest.writeLong(albumId);
        dest.writeLong(createTime);
        dest.writeLong(duration);
        dest.writeInt(bitRate);
        dest.writeLong(fileSize);
        dest.writeString(songPath);
        dest.writeString(extName);
        dest.writeLong(pointer);
        dest.writeInt(hashType);
        dest.writeInt(songSource);
        dest.writeString(module);
        dest.writeInt(privilege);
        dest.writeString(auth);
        dest.writeString(moduleId);
        dest.writeLong(openTime);
        dest.writeInt(mode);
        dest.writeInt(isFreeSong);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FxSongEntity> CREATOR = new Creator<FxSongEntity>() {
        @Override
        public FxSongEntity createFromParcel(Parcel in) {
            return new FxSongEntity(in);
        }

        @Override
        public FxSongEntity[] newArray(int size) {
            return new FxSongEntity[size];
        }
    };

    /** 1 marks a song anyone may play; other values need a paid right. */
    public void setIsFreeSong(int isFreeSong) {
        this.isFreeSong = isFreeSong;
    }

    public boolean isFreeSong() {
        return isFreeSong == 1;
    }

    /** The hash the accompaniment is downloaded under. */
    public String getAccDownLoadHash() {
        return accompanyHash;
    }

    /** The hash of the song itself. */
    public String getPlayMusicHash() {
        return songHash;
    }

    /** The hash that is played: the accompaniment's when it is used, else the song's. */
    public String getPlayAccHash() {
        return usedAccHash ? getAccDownLoadHash() : getPlayMusicHash();
    }

    /** The hashes for log lines. */
    public String logHash() {
        return " songHash:" + songHash + " accompanyHash:" + accompanyHash + " usedAccHash:" + usedAccHash;
    }
}
