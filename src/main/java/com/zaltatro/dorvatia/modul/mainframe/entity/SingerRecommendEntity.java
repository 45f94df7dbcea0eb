/*
 * Holds one page of recommended songs. Each song has a list of performers and a remembered
 * selection among them. getSelectStar resolves that selection against the list and falls back to
 * the first entry.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

import java.util.ArrayList;
import java.util.List;

public class SingerRecommendEntity implements BaseEntity {
    /**
     * Integer flag; hasNextPage() treats only the value 1 as true.
     */
    public int hasNextPage;
    public List<Content> list = new ArrayList(0);

    public boolean hasNextPage() {
        return this.hasNextPage == 1;
    }

    public static class Content implements BaseEntity {
        public String cover = "";
        public int findFirstVisibleItemPosition = -1;
        public int findLastVisibleItemPosition = -1;
        public long mixSongId;
        public String recMsg = "";
        public boolean resetFirst;
        private int selectIndex;
        public String songName = "";
        public int starCount;
        public List<HomeRoom> starList = new ArrayList(0);

        public void setSelectIndex(int index) {
            this.selectIndex = index;
        }

        public int getSelectIndex() {
            return this.selectIndex;
        }

        /**
         * Returns null for a null or empty list. An out-of-range index yields the first entry
         * instead of throwing: for example, index 3 with two entries, or index -1.
         */
        public HomeRoom getSelectStar() {
            if (this.starList == null || this.starList.isEmpty()) {
                return null;
            }
            if (this.selectIndex < 0 || this.selectIndex >= this.starList.size()) {
                return this.starList.get(0);
            }
            return this.starList.get(this.selectIndex);
        }
    }
}
