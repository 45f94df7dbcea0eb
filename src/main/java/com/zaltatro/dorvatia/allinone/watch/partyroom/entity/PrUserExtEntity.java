package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Extra data of the user on a mic seat: the seat, the user and the dress (seat tags) the user
 * wears; the first dress is the one the seat shows.
 */
public class PrUserExtEntity implements BaseEntity {
    private int location;
    private long kugouId;
    private List<PartyRoomListEntity.PartyRoomTagEntity> dressList;

    public int getLocation() {
        return location;
    }

    public long getKugouId() {
        return kugouId;
    }

    public List<PartyRoomListEntity.PartyRoomTagEntity> getDressList() {
        return dressList;
    }

    public boolean canShowNewDress() {
        return dressList != null && !dressList.isEmpty() && dressList.get(0) != null;
    }

    public PartyRoomListEntity.PartyRoomTagEntity getDressListForFirst() {
        return dressList != null && !dressList.isEmpty() ? dressList.get(0) : null;
    }
}
