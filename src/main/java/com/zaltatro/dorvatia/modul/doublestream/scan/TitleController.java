/*
 * Writes the live's title and two counts into the bound view: updateTitle stores the counts and
 * redraws, and refreshTitle redraws from the cached begin-live title, so a refresh keeps the last
 * counts.
 */
package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * The studio's title bar: the live's title with the two counts the studio gives (message 47,
 * arg1 and arg2), shown again on message 48.
 */
public class TitleController extends LiveViewerBaseDelegate {

    private View titleView;
    /**
     * Both counts stay 0 until updateTitle, so an earlier refresh shows "title 0/0".
     */
    private int firstCount;
    private int secondCount;

    public TitleController(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.titleView = view;
    }

    public void updateTitle(int firstCount, int secondCount) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        refreshTitle();
    }

    public void refreshTitle() {
        // instanceof is false for null, so before bindView, or with a view that is not a TextView,
        // nothing is written.
        if (!(this.titleView instanceof TextView)) {
            return;
        }
        BeginLiveEntity beginLive = MobileLiveStaticCache.getBeginLive();
        // Without a begin-live answer the title is empty, so counts 3 and 5 show " 3/5".
        String title = beginLive != null ? beginLive.title : "";
        ((TextView) this.titleView).setText(title + " " + firstCount + "/" + secondCount);
    }
}
