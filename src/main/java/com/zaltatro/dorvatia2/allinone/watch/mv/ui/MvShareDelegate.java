package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.host.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.LiveMvDetailsInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;

/**
 * Shares the MV the page shows: opens the MV share page with the MV, its actor and its room. It
 * joins the page's delegates, so it lives and dies with the page.
 */
public class MvShareDelegate extends MvBaseDelegate implements ActivityResultListener {

    public MvShareDelegate(Activity activity, MvCallback page, DelegateManager delegates) {
        super(activity, page);
        if (delegates != null) {
            delegates.addDelegate(this);
        }
    }

    /**
     * Nothing happens before the page has loaded an MV. A positive-energy MV is shared without its
     * room, as the page shows it without the room's stream.
     */
    public void share(boolean positiveEnergy) {
        Activity activity = getActivity();
        if (activity == null || mvCallback == null) {
            return;
        }
        MvStatusInfo statusInfo = new MvStatusInfo();
        MvInfo mvInfo = mvCallback.getMvInfo();
        LiveMvDetailsInfo liveInfo = mvCallback.getLiveMvDetailsInfo();
        if (mvInfo != null) {
            statusInfo.mvId = mvInfo.mvId;
            statusInfo.title = mvInfo.getTitle();
            statusInfo.thumbUrl = mvInfo.coverUrl;
            statusInfo.actorUserId = mvInfo.actorUserId;
            statusInfo.actorName = mvInfo.getActorName();
            statusInfo.roomId = mvInfo.roomId;
        } else if (liveInfo != null) {
            statusInfo.title = liveInfo.getTitle();
            statusInfo.actorUserId = liveInfo.getActorUserId();
            statusInfo.actorName = liveInfo.getActorName();
            statusInfo.roomId = liveInfo.getRoomId();
        } else {
            return;
        }
        if (positiveEnergy) {
            statusInfo.roomId = 0;
        }
        DorvatiaRouter.showMvShareActivity(activity, statusInfo);
    }

    @Override
    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The share page sends its own results to its channels; the MV page has nothing to add. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
