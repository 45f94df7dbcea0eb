/*
 * Immutable event carrying one flag, which MyFollowActivity's onEventMainThread turns into the
 * topic tab's red point.
 */
package com.zaltatro.dorvatia.modul.myfollow.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FollowStateEvent implements BaseMarker {
    private boolean editing;

    public FollowStateEvent(boolean z) {
        this.editing = z;
    }

    public boolean isEditing() {
        return this.editing;
    }
}
