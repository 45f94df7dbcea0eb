/*
 * Shows and hides a floating download entry over the short-video player's root view, following the
 * page lifecycle and download UI events from the event bus. onInit must run before anything can
 * appear, because showEntry needs the root view that onInit looks up. Resume shows the entry
 * without bubble tips and pause hides it. The floating window is created on the first successful
 * show and reused after that, and onDestroy unregisters from the bus and releases it. While the
 * player's quality is downgraded, show requests are ignored.
 */
package com.zaltatro.dorvatia.shortvideo.player.component;

import android.view.Gravity;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.shortvideo.entry.DKAppDownloadUIEvent;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadEntryView;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadFloatWindow;
import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

public class DownloadEntryComponent extends PlayerComponent {
    /**
     * Tracks whether the page is between resume and pause, so a show event that arrives while
     * paused dismisses the entry instead of showing it.
     */
    private boolean isActive = false;

    private PlayerContext playerContext;
    private DownloadEntryView downloadView;
    private View rootView;
    private VideoPlayer dataManager;

    public DownloadEntryComponent(PlayerHost host) {
        super(host);
        EventBus2.getInstance().register(this);
        this.playerContext = host.getPlayerContext();
        this.dataManager = host.getModule(VideoPlayer.class);
    }

    @Override
    public void onInit() {
        rootView = playerContext.findViewById(R.id.fx_sv_player_activity_root);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        updateEntry(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        updateEntry(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
        isActive = false;
        releaseEntry();
    }

    /**
     * A show event shows the entry only while the page is active and passes its animate flag as
     * the bubble-tip flag; a hide event always dismisses.
     */
    public void onEventMainThread(DKAppDownloadUIEvent event) {
        if (event.show) {
            showEntry(isActive, event.animate);
        } else {
            updateEntry(false);
        }
    }

    private void updateEntry(boolean show) {
        showEntry(show, false);
    }

    /**
     * If a view exists, a show displays it and anything else dismisses it. If no view exists yet,
     * only a show creates one, anchored bottom-right with a 90 dp vertical offset, and a hide does
     * nothing. A downgraded quality returns early in both branches, so an entry that is already
     * visible stays as it is.
     */
    private void showEntry(boolean show, boolean showBubbleTips) {
        if (downloadView != null) {
            if (show && rootView != null) {
                if (QualitySvHelper.isQualityDowngraded(dataManager)) {
                    return;
                } else {
                    downloadView.show(rootView, showBubbleTips);
                }
            } else {
                downloadView.dismiss();
            }
        } else {
            if (show && rootView != null) {
                if (QualitySvHelper.isQualityDowngraded(dataManager)) {
                    return;
                } else {
                    downloadView = new DownloadFloatWindow(Gravity.BOTTOM | Gravity.RIGHT, 0, DisplayUtils.dip2px(ApplicationController.getContext(), 90.0F));
                    downloadView.show(rootView, showBubbleTips);
                }
            }
        }
    }

    /**
     * Releases the window but keeps the reference.
     */
    private void releaseEntry() {
        if (downloadView != null) {
            downloadView.release();
        }
    }
}
