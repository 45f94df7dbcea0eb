/*
 * Holds one page of recommended rooms: nextPage for paging and a list of Item entries. Each Item
 * carries room and group ids, heat, several int mode and status fields, display strings,
 * playing-mode badges and an optional Tab. A single Item is what KuqunSlideBarEntity.recMore
 * holds.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KuqunSlideRecMoreEntity implements BaseEntity {


    public int nextPage;
    public List<Item> items = new ArrayList<>();

    /**
     * Same fields as KuqunFriendOnLineEntity.PlayingVos, except that it has no type.
     */
    public static class PlayingVo implements BaseEntity {

        public String icon = "";
        public String name = "";
        public String bgColorStart = "";
        public String bgColorEnd = "";
    }

    public static class Tab implements BaseEntity {

        public String content = "";
        public int type;
    }


    public static class Item implements BaseEntity {

        public int fx_roomid;
        public int group_id;
        public int heat;
        public int captain;
        public int room_type;
        public int live_status;
        public int live_mode;
        public int distance;
        public int shwtype;
        public int play_mode;
        public String name = "";
        public String nick_name = "";
        public String img = "";
        public List<PlayingVo> playingVos = new ArrayList<>();
        public String songName = "";
        /**
         * A single String here, whereas KuqunFriendOnLineEntity.FriendVoList keeps labels as a
         * list.
         */
        public String labels = "";
        /**
         * Starts null, unlike the class's other object fields.
         */
        public Tab tab = null;

    }

}
