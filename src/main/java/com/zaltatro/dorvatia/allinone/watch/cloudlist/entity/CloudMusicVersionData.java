package com.zaltatro.dorvatia.allinone.watch.cloudlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The versions of the user's cloud play lists: one for the set of lists, and one for each list.
 * A cached list is out of date when its version here is higher.
 */
public class CloudMusicVersionData implements BaseEntity {
    private int lmVersion;
    private List<VersionEntry> listEntities;

    public int getLMVersion() {
        return lmVersion;
    }

    public List<VersionEntry> getListEntities() {
        return listEntities;
    }

    public static class VersionEntry implements BaseEntity {
        private int listId;
        private int version;

        public int getListId() {
            return listId;
        }

        public int getVersion() {
            return version;
        }
    }
}
