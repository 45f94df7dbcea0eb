package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.CrossPkTicketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The ticket bar of a cross-platform PK (matchType 7): shown for the PK it is bound to, with the
 * tickets of that PK, which the room's PK messages carry on to the blood bar.
 */
public class CrossPkTicketDelegate extends ResettableMediaDelegate {

    private final View anchorView;
    private final boolean isMobile;
    private CrossPkTicketEntity ticketEntity;

    public CrossPkTicketDelegate(Activity activity, View anchorView, LiveRoomHost host, boolean isMobile) {
        super(activity, host);
        this.anchorView = anchorView;
        this.isMobile = isMobile;
    }

    @Override
    public void bindView(View view) {
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        super.bindView(view);
    }

    /** Binds the bar to a PK (story) and its two stars; a new PK starts with new tickets. */
    public void bindPk(int storyId, long masterKugouId, long competitorKugouId) {
        if (ticketEntity == null || ticketEntity.storyId != storyId) {
            ticketEntity = new CrossPkTicketEntity();
            ticketEntity.storyId = storyId;
        }
        ticketEntity.masterKugouId = masterKugouId;
        ticketEntity.competitorKugouId = competitorKugouId;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public CrossPkTicketEntity getTicketEntity() {
        return ticketEntity;
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy2() {
        ticketEntity = null;
        hide();
    }
}
