package com.zaltatro.dorvatia.allinone.watch.mv.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.host.MvView;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.model.MvAnchor;

/**
 * MV playback view of a host page (IFAMvProvider.createMvView). It joins the host's delegates, so
 * it lives and dies with the page. Showing it plays the anchor's MV in the MV player page; hiding
 * it hides the view attached to it.
 */
public class MvViewDelegate extends Delegate implements MvView {
    private final MvAnchor anchor;
    /** The MV last opened in the player, so that a result can show it again. */
    private long playingMvId;

    public MvViewDelegate(Activity activity, MvAnchor anchor, DelegateManager delegates) {
        super(activity);
        this.anchor = anchor;
        if (delegates != null) {
            delegates.addDelegate(this);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            return;
        }
        MvInfo info = anchor != null ? anchor.getMvInfo() : null;
        if (info == null || activity == null) {
            return;
        }
        playingMvId = info.mvId;
        DorvatiaRouter.openMvPlayer(activity, info.actorKugouId, info.mvId);
    }

    /**
     * The host passes its results on: when the player page comes back, the MV it played is
     * finished, so the view forgets it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            playingMvId = 0;
        }
    }

    /** The MV last opened in the player, or 0. */
    public long getPlayingMvId() {
        return playingMvId;
    }
}
