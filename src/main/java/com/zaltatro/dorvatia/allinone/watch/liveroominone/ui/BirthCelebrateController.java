/*
 * Adds or removes one birthday pendant, built on first use, in the suspend widget area, and
 * remembers in shown whether it is there so a repeat call with the same value does nothing. With a
 * SuspendWidgetDelegate2 it goes through showView and hideView; otherwise the plain delegate's top
 * views are used. With neither set, shown stays unchanged. onDestroy2 takes the pendant out again
 * through the same path.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The birthday pendant of the room's suspend widget area (tag "birthCelebrate"): updateState(true)
 * (the joy menu's birthday entry) puts it in the area, updateState(false) takes it out. It works
 * with either suspend widget delegate.
 */
public class BirthCelebrateController extends ResettableMediaDelegate {

    private static final String WIDGET_TAG = "birthCelebrate";

    private final boolean isLandscape;
    private SuspendWidgetDelegate widgetDelegate;
    private SuspendWidgetDelegate2 widgetDelegate2;
    private ImageView pendantView;
    private boolean shown;

    public BirthCelebrateController(Activity activity, LiveRoomHost host, boolean isLandscape, SuspendWidgetDelegate widgetDelegate) {
        super(activity, host);
        this.isLandscape = isLandscape;
        this.widgetDelegate = widgetDelegate;
    }

    public BirthCelebrateController(Activity activity, LiveRoomHost host, boolean isLandscape, SuspendWidgetDelegate2 widgetDelegate2) {
        super(activity, host);
        this.isLandscape = isLandscape;
        this.widgetDelegate2 = widgetDelegate2;
    }

    public void updateState(boolean show) {
        // Example: shown is false and updateState(true) runs with widgetDelegate2 set, so showView
        // gets the pendant with a 60 dp size and shown becomes true; a second updateState(true)
        // returns here.
        if (isActivityUnavailable() || show == shown) {
            return;
        }
        View pendant = obtainPendantView();
        if (show) {
            if (widgetDelegate2 != null) {
                widgetDelegate2.showView(pendant, WIDGET_TAG, DisplayUtils.dip2px(activity, 60f), true);
            } else if (widgetDelegate != null) {
                widgetDelegate.addTopView(pendant);
            } else {
                return;
            }
        } else {
            if (widgetDelegate2 != null) {
                widgetDelegate2.hideView(pendant, false);
            } else if (widgetDelegate != null) {
                widgetDelegate.removeTopView(pendant);
            } else {
                return;
            }
        }
        // Set only after a delegate took the call, so with no delegate a later call tries again.
        shown = show;
    }

    private View obtainPendantView() {
        if (pendantView == null) {
            // 48 dp in landscape and 60 dp in portrait, used as the minimum size; the tag matches
            // the one passed to showView.
            int size = DisplayUtils.dip2px(activity, isLandscape ? 48f : 60f);
            pendantView = new ImageView(activity);
            pendantView.setImageResource(R.drawable.fa_birth_celebrate_pendant);
            pendantView.setTag(WIDGET_TAG);
            pendantView.setMinimumWidth(size);
            pendantView.setMinimumHeight(size);
        }
        return pendantView;
    }

    /**
     * Goes through updateState, so it does nothing when the pendant was never shown or the
     * activity is already unavailable.
     */
    @Override
    public void onDestroy2() {
        updateState(false);
    }
}
