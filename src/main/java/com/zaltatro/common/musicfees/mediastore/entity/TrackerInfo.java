package com.zaltatro.common.musicfees.mediastore.entity;

/**
 * Where a paid song was opened from, as the play statistics report it: the auth string, the module
 * id, the time it was opened and the play mode.
 */
public class TrackerInfo {
    private String auth;
    private String moudleId;
    private long openTime;
    private int mode;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(String moudleId) {
        this.moudleId = moudleId;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
