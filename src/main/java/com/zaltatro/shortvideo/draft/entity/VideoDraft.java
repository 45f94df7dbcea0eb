package com.zaltatro.shortvideo.draft.entity;

/**
 * One entry of the draft box: the session it keeps, the user it belongs to and the cover shown
 * for it.
 */
public class VideoDraft {
    private DraftSession session;
    private long userId;
    private String coverPath;
    /** When the draft was last saved, in ms. */
    private long saveTime;

    public DraftSession getSession() {
        return session;
    }

    public void setSession(DraftSession session) {
        this.session = session;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
