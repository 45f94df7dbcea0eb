package com.zaltatro.dorvatia.allinone.watch.blacklist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One user on the blacklist. Two items are the same entry when they name the same user, so a page
 * loaded again does not add users already listed. isSelect is the list's own selection state.
 */
public class BlackItem implements BaseEntity {
    public long userId;
    public String nickname;
    public String pic;
    /** When the user was blocked: seconds since the epoch, as text. */
    public String addtime;
    public int richLevel;
    public String richLevelIcon;
    public int starLevel;
    public String starLevelIcon;
    /** Blocked everywhere (not only in chat). */
    public boolean blackAll;

    public transient boolean isSelect;

    public long getUserid() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlackItem)) {
            return false;
        }
        return userId == ((BlackItem) o).userId;
    }

    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32));
    }
}
