package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RedEnvelopeEntity;

/**
 * A page of the room's red packet dialog. The dialog (quickSendView) hands the page its envelope,
 * tells it when it shows and takes its result; the page reads the room's state from the static
 * cache.
 */
public abstract class FlowRedPacketBasePage extends ResettableMediaDelegate {

    protected IFlowRedPacketDialogDelegate quickSendView;

    public FlowRedPacketBasePage(Activity activity, LiveRoomHost host, IFlowRedPacketDialogDelegate delegate) {
        super(activity, host);
        this.quickSendView = delegate;
    }

    /** The dialog inflated the page's layout. */
    public void onViewInflated(View view) {
        bindView(view);
    }

    /** The page came into view (true) or left it (false). */
    public abstract void onShowChanged(boolean show);

    /** The activity paused: the page counts as stopped. */
    public void onPause() {
        markStopped();
    }

    /** A login change refreshes the page while it shows. */
    public void onEventMainThread(UserStatusEvent event) {
        if (isActivityUnavailable() || !isPageActive()) {
            return;
        }
        onShowChanged(true);
    }

    protected boolean isPageActive() {
        return quickSendView != null && quickSendView.isPageShowing(this);
    }

    protected RedEnvelopeEntity getCurrentRedEnvelope() {
        return quickSendView != null ? quickSendView.getCurrentRedEnvelope() : null;
    }

    protected String getStatisticsSource() {
        return quickSendView != null ? quickSendView.getStatisticsSource() : "";
    }

    protected boolean isLandscapeMode() {
        return LiveRoomInOneStaticCache.isLandscapeMode();
    }

    protected boolean isLiveActive() {
        return LiveRoomInOneStaticCache.isLiving();
    }

    /** The user id of the room's star, as the room's messages carry it. */
    protected String getRoomUserId() {
        return String.valueOf(LiveRoomInOneStaticCache.getStarUserId());
    }

    /** A logged-out user is sent to login and the action stops. */
    protected boolean checkLogin() {
        if (GlobalUser.isLogin()) {
            return true;
        }
        DorvatiaRouter.startLogin(getActivity7());
        return false;
    }

    /** Opens the profile of the envelope's sender. */
    protected void showSenderInfo(long senderKugouId, long senderUserId) {
        DorvatiaRouter.showUserInfo(getActivity7(), senderUserId);
    }

    @Override
    public void dismiss() {
        if (quickSendView != null) {
            quickSendView.dismiss();
        }
    }
}
