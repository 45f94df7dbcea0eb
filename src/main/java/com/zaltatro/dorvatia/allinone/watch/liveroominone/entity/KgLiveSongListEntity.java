/*
 * One song-list row with public status, names, like data and id, plus a title-song flag, link and
 * id that are private and readable only through getters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KgLiveSongListEntity implements BaseEntity {
    public int status;
    public String songName;
    public String nickName;
    public String likes;
    public int isLike;
    public long id;
    private boolean titleSong;
    private String link;
    /**
     * Kept as a String, unlike the long id above.
     */
    private String kugouId;

    public boolean isTitleSong() {
        return titleSong;
    }

    public String getLink() {
        return link;
    }

    public String getKugouId() {
        return kugouId;
    }
}
