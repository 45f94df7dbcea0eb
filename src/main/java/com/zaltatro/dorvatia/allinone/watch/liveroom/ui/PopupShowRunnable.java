/*
 * Carries one accepted follow-back entity to the delegate's handler thread and passes it there to
 * handleFollowBackEntity, reaching the delegate through the callback's task.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;

class PopupShowRunnable implements Runnable {
    final PopupResponseCallback callback;
    final StarFollowUserEntity entity;

    PopupShowRunnable(PopupResponseCallback callback, StarFollowUserEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    public void run() {
        this.callback.task.delegate.handleFollowBackEntity(this.entity);
    }
}
