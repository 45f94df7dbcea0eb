package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;

/**
 * The song hour rank panel showing the last hour's rank (rank type 1) instead of the current
 * hour's.
 */
public class SongLastHourView extends SongHourRankPanel {

    public SongLastHourView(Activity activity, boolean isViewer) {
        super(activity, isViewer);
    }

    @Override
    protected long getRankType() {
        return 1L;
    }
}
