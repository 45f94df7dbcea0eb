/*
 * Event that wraps one reward-room notice entity in a public field set by its constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

import com.zaltatro.android.kuqun.kuqunchat.entities.FellowTownManRewardRoomNoticeEntity;

public class FellowTownNoticeEvent {
    public FellowTownManRewardRoomNoticeEntity entity;

    public FellowTownNoticeEvent(FellowTownManRewardRoomNoticeEntity entity) {
        this.entity = entity;
    }
}
