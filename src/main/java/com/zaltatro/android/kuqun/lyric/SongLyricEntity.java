/*
 * Holds a song's identity, size, timing and lyric-related flags as a Parcelable, so it can be
 * passed between Android components. An instance is filled either from a song entity through
 * getFromFxSongEntity or from a Parcel. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.zaltatro.android.kuqun.lyric;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;

import javax.annotation.Nonnull;

public class SongLyricEntity implements Parcelable {
    public long songId;
    public String songName;
    public String singerName;
    public String songHash;
    public long songLength;
    public long position;

    public int from;
    public long songFileSize;
    public int bitRate;

    public boolean added;

    public boolean pitchEnable;
    public long mixSongId;
    public long createTime;

    public SongLyricEntity() {
    }

    /**
     * Copies fields from the song entity into this instance and returns this, so the call can
     * follow the no-argument constructor. position, from, added and pitchEnable are left
     * unchanged. The file size is read from songPath at the moment of the call.
     */
    public SongLyricEntity getFromFxSongEntity(@Nonnull FxSongEntity songEntity) {
        songId = songEntity.songId;
        singerName = songEntity.singer;
        songName = songEntity.songName;
        songHash = songEntity.songHash;
        songLength = songEntity.duration;
        songFileSize = FileUtils.getFileSize(songEntity.songPath);
        bitRate = songEntity.bitRate;
        mixSongId = songEntity.mixSongId;
        createTime = songEntity.createTime;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel layout, and the Parcel constructor reads fields
        // back in the same order. Adding or reordering a field needs the same change in both
        // places.
        dest.writeLong(this.songId);
        dest.writeString(this.songName);
        dest.writeString(this.singerName);
        dest.writeString(this.songHash);
        dest.writeLong(this.songLength);
        dest.writeLong(this.position);
        dest.writeInt(this.from);
        dest.writeLong(this.songFileSize);
        dest.writeInt(this.bitRate);
        // Booleans are stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.added ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pitchEnable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mixSongId);
        dest.writeLong(this.createTime);
    }

    protected SongLyricEntity(Parcel in) {
        this.songId = in.readLong();
        this.songName = in.readString();
        this.singerName = in.readString();
        this.songHash = in.readString();
        this.songLength = in.readLong();
        this.position = in.readLong();
        this.from = in.readInt();
        this.songFileSize = in.readLong();
        this.bitRate = in.readInt();
        // Any nonzero byte reads back as true.
        this.added = in.readByte() != 0;
        this.pitchEnable = in.readByte() != 0;
        this.mixSongId = in.readLong();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<SongLyricEntity> CREATOR = new Parcelable.Creator<SongLyricEntity>() {
        @Override
        public SongLyricEntity createFromParcel(Parcel source) {
            return new SongLyricEntity(source);
        }

        @Override
        public SongLyricEntity[] newArray(int size) {
            return new SongLyricEntity[size];
        }
    };

    /**
     * True when songName or songHash is null or empty; no other field is checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(songName) || TextUtils.isEmpty(songHash);
    }
}
