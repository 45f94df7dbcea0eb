/*
 * Models one page of a user keyword search response: a flag for a following page and a list of
 * items. Each item carries its room, identity, live and follow state and a list of playing tags.
 * The types hold public fields only, and toString is their sole behavior.
 */
package com.zaltatro.android.kuqun.searchNew.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchUserKeyword implements BaseEntity {

    public boolean hasNext;
    /**
     * Initialized empty, so code iterating items does not fail when nothing assigns the list.
     */
    public List<ItemsBean> items = new ArrayList<>();

    public static class ItemsBean {

        public String groupId;
        public int roomId;
        public String kugouId;
        public String name;
        public String img;
        public int liveStatus;
        public int followStatus;
        public int liveMode;

        public int playMode;
        public int playType;
        /**
         * Empty by default, like items, so an item without tags yields an empty list.
         */
        public List<PlayingVo> playingVos = new ArrayList<>();

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "groupId='" + groupId + '\'' +
                    ", roomId=" + roomId +
                    ", kugouId='" + kugouId + '\'' +
                    ", name='" + name + '\'' +
                    ", img='" + img + '\'' +
                    ", followStatus=" + followStatus +
                    ", liveStatus=" + liveStatus +
                    ", liveMode=" + liveMode +
                    ", playMode=" + playMode +
                    ", playType=" + playType +
                    ", playingVOs=" + playingVos +
                    '}';
        }

        public static class PlayingVo {

            /**
             * All four strings default to empty, so toString and string comparisons see no null
             * unless something assigns one.
             */
            public String name = "";
            public String bgColorStart = "";
            public String bgColorEnd = "";
            public String icon = "";

            @Override
            public String toString() {
                return "PlayingVos{" +
                        "name='" + name + '\'' +
                        ", bgColorStart='" + bgColorStart + '\'' +
                        ", bgColorEnd='" + bgColorEnd + '\'' +
                        ", icon='" + icon + '\'' +
                        '}';
            }
        }
    }

}
