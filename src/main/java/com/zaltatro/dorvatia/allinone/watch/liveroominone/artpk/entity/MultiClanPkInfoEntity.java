/*
 * Bean holding a private list of place entries, each pairing a kugouId with a userId, reached only
 * through getters and setters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A clan PK among several rooms, with the places the clan members hold.
 */
public class MultiClanPkInfoEntity implements BaseEntity {
    private List<ClanPkPlaceInfo> clanPkPlaceVOS;

    public List<ClanPkPlaceInfo> getClanPkPlaceVOS() {
        // Returns the held list itself, null until set, so callers share and can change it.
        return clanPkPlaceVOS;
    }

    public void setClanPkPlaceVOS(List<ClanPkPlaceInfo> clanPkPlaceVOS) {
        // Keeps the given reference without a copy, so later changes by the caller show here.
        this.clanPkPlaceVOS = clanPkPlaceVOS;
    }

    public static class ClanPkPlaceInfo implements BaseEntity {
        private long kugouId;
        private long userId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getKugouId() {
            return kugouId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }
    }
}
