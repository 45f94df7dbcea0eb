package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveMessage;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.stats.event.IndexedEvent;

import rx.Subscription;

public class SeatApplyHandler implements MultiLiveContract.SeatApplyListener {
    private Subscription subscription;
    private MultiLiveContract.SeatView seatView;

    public SeatApplyHandler(MultiLiveContract.SeatView seatView) {
        this.seatView = seatView;
    }

    /**
     * @param seatNo 从1开始
     */
    @Override
    public boolean requestSeat(final int action, final long userId, final int seatNo, final int type, final int status) {
        KuQunGroupMembersManager manager = KuQunGroupMembersManager.getInstance();
        KuQunMultiLiveSeatInfo lastSeatInfo = manager.getSeatInfo(seatNo - 1);
        if (lastSeatInfo != null) {
            if (type == 1) {
                if (lastSeatInfo.isQuiet() == (status == 1)) {
                    return false;
                }
            } else if (type == 2) {
                if (lastSeatInfo.isLock() == (status == 1)) {
                    return false;
                }
            }
        }
        long kugouId = 0;
        boolean sendKickSeatMessage = false;
        if (type == 1) {
            KuQunMultiLiveSeatInfo seatInfo = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1);
            if (seatInfo != null) {
                if (seatInfo.getMember() != null) {
                    kugouId = seatInfo.getMember().getMember_id();
                }
                sendKickSeatMessage = (kugouId == UserInfoHelper.getUserId());
            }
        }
        boolean needCache = false;
        if (type == 3) {
            kugouId = UserInfoHelper.getUserId();
            needCache = true;
        }
        if (!KuQunGroupMembersManager.getInstance().isMicQueueEnabled() && !sendKickSeatMessage && !needCache) {
            if (KuQunGroupMembersManager.getInstance().hasSeatPermission()) {
                if (KuqunUtils.isSeatFeatureEnabled() && GroupStatusManager.getInstance().isLiveMode3()) {
                    ManageLiveHelper.sendLinkEvent(type, status, seatNo, userId, kugouId);
                    if (type == 1) {
                        String anchor = status == 1 ? "" : "";
                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15094).setExtra(anchor));
                    } else {
                        String anchor = status == 1 ? "" : "";
                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15095).setExtra(anchor));
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        if (userId == UserInfoHelper.getUserId() && seatView != null) {
            seatView.setApplying(true);
        }
        ManageLiveHelper.startLinkAction(kugouId, seatNo, type, status, new MessageCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                KuqunNetResult responseData = new KuqunNetResult();
                responseData.status = isSuccess ? 1 : 0;
                responseData.error = message;
                handleApplyResult(responseData, type, status, seatNo, userId);
                handleSeatResult(responseData, type, status, seatNo);
            }
        });

        return true;
    }

    @Override
    public void cancelRequest() {
        if(subscription != null){
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void handleApplyResult(KuqunNetResult data, int actionCode, int status, int seatNo, long kugouId) {
        if (data != null && data.status == 1) {
            if (actionCode == 1) {
                KuQunMultiLiveSeatInfo seatInfo = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1);
                if (seatInfo != null) {
                    long userId = seatInfo.getMember() != null ? seatInfo.getMember().getMember_id() : 0;
                    boolean muted = status == 1;
                    PlayerCommander.requestMuteSeat(userId, muted, seatNo, GroupStatusManager.getInstance().getTeamId());
                }
            }
            if (kugouId != UserInfoHelper.getUserId()) {
                KuQunMultiLiveSeatInfo seatInfo = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1);
                ManageLiveMessage.postSeatStatusMessage(actionCode, status, kugouId, seatInfo, seatNo);
            }
        }

        if ((data == null || data.status == 0)
                && kugouId != UserInfoHelper.getUserId()) {
            ManageLiveHelper.sendLinkErrorEvent(kugouId, actionCode, status, "");
        }
    }

    private void handleSeatResult(KuqunNetResult data, int actionCode, int status, int seatNo) {
        if (seatView == null) {
            return;
        }
        seatView.setApplying(false);
        if (data == null || data.status != 1) {
            AppContext.showToast(data != null && !TextUtils.isEmpty(data.error) ? data.error : "");
            return;
        }
        KuQunMultiLiveSeatInfo seatInfo = KuQunGroupMembersManager.getInstance().getSeatInfo(seatNo - 1);
        if (seatInfo != null) {
            seatInfo.applyFlag(actionCode, status);
            seatView.refreshSeat(seatNo, seatInfo);
        }
    }
}
