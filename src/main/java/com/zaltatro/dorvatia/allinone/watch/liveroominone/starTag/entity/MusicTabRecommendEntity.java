/*
 * Carries one page of song recommendations: a more-pages flag and a list of songs. Each song has
 * its own list of rooms, a selected position in that list, and two visible-position fields that
 * start at -1.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

import java.util.ArrayList;
import java.util.List;

public class MusicTabRecommendEntity implements BaseEntity {

    public int hasNextPage;
    public List<Content> list = new ArrayList<>(0);

    /**
     * Only the value 1 means there is another page; 0 or any other number reads as the last page.
     */
    public boolean hasNextPage() {
        return hasNextPage == 1;
    }

    public static class Content implements BaseEntity {
        public long mixSongId;
        public String songName = "";
        public String cover = "";
        public String recMsg = "";
        public int starCount;
        public List<HomeRoom> starList = new ArrayList<>(0);
        public int findFirstVisibleItemPosition = -1;
        public int findLastVisibleItemPosition = -1;
        public boolean resetFirst;
        private int selectIndex;

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        public int getSelectIndex() {
            return this.selectIndex;
        }

        /**
         * Falls back to the first room when selectIndex is out of range. For example, index 5 with
         * 3 rooms returns element 0. Returns null only when the list is null or empty.
         */
        public HomeRoom getSelectStar() {
            if (this.starList == null || this.starList.isEmpty()) {
                return null;
            }
            if (this.selectIndex <0 || this.selectIndex >= this.starList.size()) {
                return this.starList.get(0);
            }
            return this.starList.get(this.selectIndex);
        }

    }

}
