/*
 * Holds a list of online friends plus a totalCount, with each friend's names, image, group and
 * room ids, heat, playing-mode badges and text labels. Every list and string field starts empty
 * rather than null when an instance is built with new.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KuqunFriendOnLineEntity implements BaseEntity {

    public List<FriendVoList> friendVOList = new ArrayList<>();
    /**
     * Stored apart from the list; nothing here keeps it equal to friendVOList.size().
     */
    public int totalCount;

    /**
     * KuqunSlideBarEntity.friendVOList also holds these, for its friends section.
     */
    public static class FriendVoList implements BaseEntity {
        public String name = "";
        public String nick_name = "";
        public String img = "";
        public int group_id;
        public int captain;
        public int fx_roomid;
        public int heat;
        public List<PlayingVos> playingVos = new ArrayList<>();
        public List<String> labels = new ArrayList<>();
    }

    public static class PlayingVos implements BaseEntity {
        public String icon = "";
        public String name = "";
        public String bgColorStart = "";
        public String bgColorEnd = "";
        public int type;
    }
}
