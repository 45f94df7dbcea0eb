package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.app.Activity;
import android.view.View;

/**
 * 派对房 排行tab: the contribution ranking of the room (the party service's rank list) on the
 * contribution page; a tapped member goes to the tab dialog's callback (700: the user card).
 */
class RankDelegate extends BaseDelegate {
    /** The round type of the room's rank list that the tab shows. */
    private static final int ROUND_TYPE_CURRENT = 1;

    private final ContributionDelegate contribution;

    public RankDelegate(Activity activity, Callback2 callback) {
        super(activity, callback);
        this.contribution = new ContributionDelegate(activity, ROUND_TYPE_CURRENT, callback);
    }

    @Override
    public void start() {
        contribution.start();
    }

    @Override
    public View createView() {
        return contribution.createView();
    }
}
