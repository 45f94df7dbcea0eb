/*
 * A mutable bean for one download. DownloadRecordStore fills it from a table row and reads it back
 * when saving, and Android's Parcelable support flattens it for passing between components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, because a Parcel carries no field names. fromChargeSong travels only in parcels: the
 * record table has no column for it.
 */
package com.zaltatro.dorvatia.modul.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song file of the download manager: what it is (hash, names, ids, bit rate), where it is
 * saved, and how far its download got. Travels in bundles as a Parcelable.
 */
public class DownloadItem implements Parcelable {
    /**
     * DownloadRecordStore uses this as the row's primary key and as the where argument of every
     * update and delete.
     */
    private String hash;
    private String path;
    private String name;
    private String displayName;
    private String singer;
    private int status;
    private int progress;
    private int size;
    private long createTime;
    private long songId;
    private long mixSongId;
    private long albumId;
    private int bitRate;
    private int taskType;
    private int multiTrack;
    private int errCode;
    /**
     * Not stored by DownloadRecordStore, so an item read back from the table always has false
     * here.
     */
    private boolean fromChargeSong;

    /**
     * Used by DownloadRecordStore.read. Until the setters run, strings are null and numbers are
     * zero.
     */
    public DownloadItem() {
    }

    /**
     * Reached through CREATOR. Each read must take the same position and type as the matching
     * write in writeToParcel, or every field after a mismatch gets the wrong bytes.
     */
    protected DownloadItem(Parcel in) {
        // readString returns null for a string that was written as null, so null names and paths
        // survive the round trip.
        hash = in.readString();
        path = in.readString();
        name = in.readString();
        displayName = in.readString();
        singer = in.readString();
        status = in.readInt();
        progress = in.readInt();
        size = in.readInt();
        createTime = in.readLong();
        songId = in.readLong();
        mixSongId = in.readLong();
        albumId = in.readLong();
        bitRate = in.readInt();
        taskType = in.readInt();
        multiTrack = in.readInt();
        errCode = in.readInt();
        // The boolean travels as one byte, and any nonzero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        fromChargeSong = in.readByte() != 0;
    }

    /** The hash of the song file, which keys the download. */
    public String getHash() {
        return hash;
    }

    /**
     * Changing the hash changes which table row a later save or delete targets.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /** Where the file is saved. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The song name shown to the user. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /** The download state the download manager reports. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Bytes downloaded so far. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** Bytes of the whole file. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getMixSongId() {
        return mixSongId;
    }

    public void setMixSongId(long mixSongId) {
        this.mixSongId = mixSongId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /** The kind of download task. */
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /** 1 when the file carries several tracks (accompaniment and vocals). */
    public int getMultiTrack() {
        return multiTrack;
    }

    public void setMultiTrack(int multiTrack) {
        this.multiTrack = multiTrack;
    }

    /** Why the last download failed. */
    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /** Whether the song is a paid one. */
    public boolean isFromChargeSong() {
        return fromChargeSong;
    }

    public void setFromChargeSong(boolean fromChargeSong) {
        this.fromChargeSong = fromChargeSong;
    }

    /**
     * Zero because the item holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added both here and in the Parcel constructor, at the same position
        // in each.
        dest.writeString(hash);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(singer);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeInt(size);
        dest.writeLong(createTime);
        dest.writeLong(songId);
        dest.writeLong(mixSongId);
        dest.writeLong(albumId);
        dest.writeInt(bitRate);
        dest.writeInt(taskType);
        dest.writeInt(multiTrack);
        dest.writeInt(errCode);
        // Parcel has no boolean write used here, so the flag is stored as the byte 1 or 0.
        dest.writeByte((byte) (fromChargeSong ? 1 : 0));
    }

    /**
     * Android's Parcelable support looks up this static field, named CREATOR, to rebuild items
     * from a Parcel.
     */
    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            // Returns an array whose elements are all null; the framework fills them.
            return new DownloadItem[size];
        }
    };
}
