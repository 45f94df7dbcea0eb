package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;

import java.util.List;

/**
 * The contribution rank list a room socket message carries (cmd 300204 and its kin): the room it
 * is for (as text) and the current list of ranked users.
 */
public class SocketRankList implements BaseEntity {
    public String roomid = "";
    public Content content;

    public static class Content implements BaseEntity {
        public List<RankVOListItemEntity> currentList;
    }
}
