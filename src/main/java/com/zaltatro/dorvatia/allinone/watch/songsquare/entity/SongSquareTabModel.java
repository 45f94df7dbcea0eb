package com.zaltatro.dorvatia.allinone.watch.songsquare.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The tabs of the song square (getTabs), cached as JSON between visits.
 */
public class SongSquareTabModel implements BaseEntity {
    public List<SongSquareTabItemModel> tabList;

    /**
     * True when the other model holds the same tabs in the same order (id, name and words), so an
     * unchanged network result is not delivered twice.
     */
    public boolean equalsObject(SongSquareTabModel other) {
        if (other == null) {
            return false;
        }
        if (tabList == null || other.tabList == null) {
            return tabList == other.tabList;
        }
        if (tabList.size() != other.tabList.size()) {
            return false;
        }
        for (int i = 0; i < tabList.size(); i++) {
            SongSquareTabItemModel a = tabList.get(i);
            SongSquareTabItemModel b = other.tabList.get(i);
            if (a == null || b == null) {
                if (a != b) {
                    return false;
                }
                continue;
            }
            if (a.id != b.id || !TextUtils.equals(a.name, b.name) || !TextUtils.equals(a.words, b.words)) {
                return false;
            }
        }
        return true;
    }

    /** One tab: its id, the name shown and the words under it. */
    public static class SongSquareTabItemModel implements BaseEntity {
        public int id;
        public String name;
        public String words;
    }
}
