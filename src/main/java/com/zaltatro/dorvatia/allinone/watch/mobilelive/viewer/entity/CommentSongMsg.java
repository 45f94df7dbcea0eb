/*
 * Holds one song comment. The four values are set once in the constructor and read through
 * getters; there are no setters.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A user's comment on the song being sung, shown in the chat.
 */
public class CommentSongMsg extends MobileSocketEntity {
    private long kgId;
    private String kgName;
    private String kgLogo;
    private String content;

    /**
     * None of the arguments is checked, so a null name, logo or content is stored as given.
     */
    public CommentSongMsg(long kgId, String kgName, String kgLogo, String content) {
        this.kgId = kgId;
        this.kgName = kgName;
        this.kgLogo = kgLogo;
        this.content = content;
    }

    public long getKgId() {
        return kgId;
    }

    public String getKgName() {
        return kgName;
    }

    public String getKgLogo() {
        return kgLogo;
    }

    public String getContent() {
        return content;
    }
}
