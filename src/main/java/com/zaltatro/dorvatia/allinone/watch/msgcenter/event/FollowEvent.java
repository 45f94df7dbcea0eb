/*
 * Wraps one MsgFollowEntity for posting; the entity is stored as given and can be replaced later.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowEntity;

public class FollowEvent implements BaseMarker {
    public MsgFollowEntity followEntity;

    public FollowEvent(MsgFollowEntity followEntity) {
        this.followEntity = followEntity;
    }
}
