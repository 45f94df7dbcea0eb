/*
 * Holds the stored facts about one file download and copies them to and from a Parcel. These are
 * the file id, temp path, URL, file and music hashes, file key, total and downloaded size, state
 * and add time. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, since a Parcel is read by position. KGDownloadingInfo calls both parent methods first and
 * appends its own fields after them. CREATOR builds instances through the Parcel constructor.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGFileDownloadInfo implements Parcelable {

    public static final int INIT = 0;
    public static final int DONE = 1;


    private long fileID;
    private String tempPath;
    private String downloadUrl;
    private String fileHash;
    private String musicHash;
    private String filekey;
    private long fileSize;
    private long downloadSize;
    /**
     * A plain int; setDownloadState stores any value without checking it.
     */
    private int downloadState;
    private long addTime;


    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMusicHash() {
        return musicHash;
    }

    public void setMusicHash(String musicHash) {
        this.musicHash = musicHash;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public KGFileDownloadInfo() {
    }


    /**
     * Each read must match the type and position of the matching write; a change in either method
     * without the other misaligns every later field, including a subclass's fields.
     */
    protected KGFileDownloadInfo(Parcel in) {
        fileID = in.readLong();
        tempPath = in.readString();
        downloadUrl = in.readString();
        fileHash = in.readString();
        musicHash = in.readString();
        filekey = in.readString();
        fileSize = in.readLong();
        downloadSize = in.readLong();
        downloadState = in.readInt();
        addTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fileID);
        out.writeString(tempPath);
        out.writeString(downloadUrl);
        out.writeString(fileHash);
        out.writeString(musicHash);
        out.writeString(filekey);
        out.writeLong(fileSize);
        out.writeLong(downloadSize);
        out.writeInt(downloadState);
        out.writeLong(addTime);
    }

    /**
     * readFrom and newArrayOf are the helpers that the two overridden Creator methods delegate to.
     */
    public static final Creator<KGFileDownloadInfo> CREATOR = new Creator<KGFileDownloadInfo>() {
        public KGFileDownloadInfo readFrom(Parcel in) {
            KGFileDownloadInfo downloadingInfo = new KGFileDownloadInfo(in);
            return downloadingInfo;
        }

        @Override
        public KGFileDownloadInfo createFromParcel(Parcel in) {
            return readFrom(in);
        }

        public KGFileDownloadInfo[] newArrayOf(int size) {
            return new KGFileDownloadInfo[size];
        }

        @Override
        public KGFileDownloadInfo[] newArray(int size) {
            return newArrayOf(size);
        }
    };
}
