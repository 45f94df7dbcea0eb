/*
 * Handles the reply to FollowBackPopupTask's request. Every outcome resets the task's requesting
 * flag so the next run may ask again. Only a reply for the current star and the logged-in viewer
 * is posted to the delegate's handler as a PopupShowRunnable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

class PopupResponseCallback extends ObjectCallback<StarFollowUserEntity> {

    final FollowBackPopupTask task;

    PopupResponseCallback(FollowBackPopupTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(StarFollowUserEntity response)
    {
        handleResponse(response);
    }

    public void handleResponse(StarFollowUserEntity entity) {
        this.task.requesting = false;
        // A null body, a reply for a star other than the one now cached, or one addressed to
        // another viewer is dropped.
        if (entity == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.getKugouId2() != entity.starKugouId) {
            return;
        }
        if (GlobalUser.getKugouId() != entity.kugouId) {
            return;
        }
        // Posting runs handleFollowBackEntity on the handler's thread; if the delegate has no
        // handler yet, the result is dropped.
        if (this.task.delegate.handler != null) {
            this.task.delegate.handler.post(new PopupShowRunnable(this, entity));
        }
    }

    @Override
    public void onFail(Integer errCode, String errMsg)
    {
        this.task.requesting = false;
    }

    @Override
    public void onNetworkError()
    {
        this.task.requesting = false;
    }
}
