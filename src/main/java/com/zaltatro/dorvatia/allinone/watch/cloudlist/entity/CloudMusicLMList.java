package com.zaltatro.dorvatia.allinone.watch.cloudlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One cloud play list of the user: its id, name, type (0 a list the user made) and the version
 * of its songs.
 */
public class CloudMusicLMList implements BaseEntity {
    private int listId;
    private String listName;
    private int listType;
    private int fmVersion;

    public int getmListID() {
        return listId;
    }

    public String getmListName() {
        return listName;
    }

    public int getListType() {
        return listType;
    }

    public int getmListFMVersion() {
        return fmVersion;
    }
}
