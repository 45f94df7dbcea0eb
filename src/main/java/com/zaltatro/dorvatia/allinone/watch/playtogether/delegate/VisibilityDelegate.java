package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Opens the play-together entry (the mini program match page, matching for any game) from the
 * play square page.
 * With {@code onlyWhenVisible} the entry opens only while the page is the visible one.
 */
public class VisibilityDelegate extends Delegate {

    private final boolean onlyWhenVisible;
    private boolean visibleState;

    public VisibilityDelegate(Activity activity, boolean onlyWhenVisible) {
        super(activity);
        this.onlyWhenVisible = onlyWhenVisible;
    }

    public void setVisibleState(boolean visible) {
        this.visibleState = visible;
    }

    public void show() {
        if (isHostInvalid() || (onlyWhenVisible && !visibleState)) {
            return;
        }
        // No game code and no title: the match page matches for any game.
        DorvatiaRouter.showMPMatchPage(getActivity(), "", "", "play_square");
    }
}
