package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The play business states of a party room (its game biz-state query); the room caches the last
 * result and hands the state list to the feature switches.
 */
public class PrGameBizStateEntity implements BaseEntity {

    private List<RoomBizState> roomBizStateList;

    public List<RoomBizState> getRoomBizStateList() {
        return roomBizStateList;
    }

    @Override
    public String toString() {
        return "PrGameBizStateEntity{roomBizStateList=" + roomBizStateList + '}';
    }

    /**
     * One business of the room and its state.
     */
    public static class RoomBizState implements BaseEntity {
        public int bizType;
        public int state;

        @Override
        public String toString() {
            return "RoomBizState{bizType=" + bizType + ", state=" + state + '}';
        }
    }
}
