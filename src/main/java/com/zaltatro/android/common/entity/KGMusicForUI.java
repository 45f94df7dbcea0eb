package com.zaltatro.android.common.entity;

/**
 * A song of a cloud playlist as the lists show it: the song plus its place in the playlist.
 */
public class KGMusicForUI extends KGMusic {

    private int cloudFileId;
    private int isLocal;
    private long fileAddTime;
    private int fileOrderWeight;

    public KGMusicForUI(KGMusic music) {
        super(music);
    }

    public int getCloudFileId() {
        return cloudFileId;
    }

    public void setCloudFileId(int cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public long getFileAddTime() {
        return fileAddTime;
    }

    public void setFileAddTime(long fileAddTime) {
        this.fileAddTime = fileAddTime;
    }

    public int getFileOrderWeight() {
        return fileOrderWeight;
    }

    public void setFileOrderWeight(int fileOrderWeight) {
        this.fileOrderWeight = fileOrderWeight;
    }
}
