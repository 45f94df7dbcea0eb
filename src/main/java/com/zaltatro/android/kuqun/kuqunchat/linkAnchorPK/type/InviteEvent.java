package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorEntity;

/**
 * Posted when an invitation to an anchor was sent, so every list marks that anchor as invited.
 */
public class InviteEvent {
    public final int result;
    public final KuqunInviteAnchorEntity entity;

    public InviteEvent(int result, KuqunInviteAnchorEntity entity) {
        this.result = result;
        this.entity = entity;
    }
}
