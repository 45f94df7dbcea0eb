package com.zaltatro.dorvatia.modul.mobilelive.songlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What a created song list is contributed (published) with: its version and id, and what it was
 * created with.
 */
public class SongListPublishParaEntity implements BaseEntity {

    private String totalVer;
    private String listId;
    private SongListCreateParaEntity createParaEntity;

    public String getTotalVer() {
        return totalVer;
    }

    public void setTotalVer(String totalVer) {
        this.totalVer = totalVer;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public SongListCreateParaEntity getCreateParaEntity() {
        return createParaEntity;
    }

    public void setCreateParaEntity(SongListCreateParaEntity createParaEntity) {
        this.createParaEntity = createParaEntity;
    }
}
