/*
 * Handles the answer to an MV status query. onSuccess casts the entity to MvQueryInfo, and
 * handleQueryInfo turns a success or continue status into an MvStatusEvent. An event is posted,
 * and the room's count in MvRecordQueue is lowered, only when the MV's actor is the host of the
 * current room and its director is the logged-in user. Video ids that the queue reports as handled
 * are skipped, and failures and network errors are ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.MvStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvQueryInfo;

class MvQueryCallback extends NetworkCallbacks.ObjectCallback {

    /**
     * Must be set before a result arrives, since handleQueryInfo asks it whether the video is
     * already handled.
     */
    MvRecordQueue queue;

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        // onSuccess expects an MvQueryInfo; any other entity type fails this cast.
        MvQueryInfo queryInfo = (MvQueryInfo) baseEntity;
        handleQueryInfo(queryInfo);
    }

    public void handleQueryInfo(MvQueryInfo queryInfo) {
        if (queryInfo != null && queryInfo.mv != null) {
            MvStatusInfo info = queryInfo.mv;
            if (queue.isHandled(info.videoId)) {
                return;
            }
            // Statuses other than these two set no cmd and post nothing.
            if (info.status == MvRecordQueue.STATUS_SUCCESS) {
                info.cmd = "success";
                if (info.actorUserId == CurrentLiveRoom.getCurrentRoomInfo().normalRoomInfo.userId &&
                        info.directorUserId == GlobalUser.getUserId()
                ) {
                    MvRecordQueue.getInstance().decreaseRoomCount(info.roomId);
                    EventDispatcher.getInstance().post(new MvStatusEvent(info));
                }
            } else if (info.status == MvRecordQueue.STATUS_CONTINUE) {
                info.cmd = "continue";
                if (info.actorUserId == CurrentLiveRoom.getCurrentRoomInfo().normalRoomInfo.userId &&
                        info.directorUserId == GlobalUser.getUserId()
                ) {
                    MvRecordQueue.getInstance().decreaseRoomCount(info.roomId);
                    EventDispatcher.getInstance().post(new MvStatusEvent(info));
                }
            }
        }
    }

    @Override
    public void onFail(Integer errCode, String errMsg) {

    }

    @Override
    public void onNetworkError() {

    }
}
