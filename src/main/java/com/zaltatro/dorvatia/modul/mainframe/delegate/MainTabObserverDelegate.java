/*
 * Tracks which classify tab and child tab the main screen shows and passes their ids to
 * ExcellentManager. The constructor registers fragment lifecycle callbacks that give a tab change
 * handler to each created fragment implementing TabCallbacks.TabChangeListener. That handler
 * stores the tabs and schedules refreshTask on the main thread. Start, stop and visibility changes
 * also schedule it. refreshTask computes a pair of ids, uses zeros while hidden or stopped, and
 * acts only when the pair differs from the last one. Nothing is scheduled until the first tab
 * change arrives.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.excellent.core.ExcellentManager;
import com.zaltatro.dorvatia.modul.excellent.core.ExcellentStatus;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabCallbacks;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper;

public class MainTabObserverDelegate extends Delegate {
    private final String TAG = "MainTabObserverDelegate";
    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread, whatever thread
     * schedules it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TabCallbacks.TabChangeHandler tabListener;
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;
    private ClassifyTabEntity primaryTab;
    private ClassifyTabEntity secondaryTab;
    private boolean hasTabData = false;
    private boolean visible = true;
    /**
     * These hold the last pair computed. Because they start at 0, a first computed pair of (0, 0)
     * sends nothing.
     */
    private int lastPrimaryCid = 0;
    private int lastSecondaryCid = 0;
    private Runnable refreshTask;

    public MainTabObserverDelegate(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // A posted run can outlive the activity, so it returns before touching tab state
                // for a screen that is no longer usable.
                if (isActivityUnavailable()) {
                    return;
                }
                int primaryCid = 0;
                int secondaryCid = 0;
                if (visible && !stopped) {
                    // Without a primary tab, the child's id moves into the primary slot and the
                    // secondary slot becomes 0. For example, primary null and child id 7 gives (7,
                    // 0), while primary 3 and child 7 gives (3, 7).
                    boolean hasPrimary = primaryTab != null;
                    if (hasPrimary) {
                        primaryCid = primaryTab.getcId();
                    } else {
                        primaryCid = secondaryTab == null ? 0 : secondaryTab.getcId();
                    }
                    if (hasPrimary) {
                        secondaryCid = secondaryTab == null ? 0 : secondaryTab.getcId();
                    } else {
                        secondaryCid = primaryTab == null ? 0 : primaryTab.getcId();
                    }
                }
                // Only notify when the selected tab ids have changed
                if (primaryCid != lastPrimaryCid || secondaryCid != lastSecondaryCid) {
                    // The remembered pair advances even when neither feature is on. A change made
                    // while both are off is therefore not resent later when one of them turns on.
                    if (ExcellentStatus.isActive() || BattleHelper.isEnabled()) {
                        ExcellentManager.getInstance().updateTabIds(primaryCid, secondaryCid);
                    }
                    lastPrimaryCid = primaryCid;
                    lastSecondaryCid = secondaryCid;
                }
            }
        };
        // Both objects must exist before registration, because the callbacks pass tabListener to
        // fragments.
        ensureFragmentCallbacks();
        ensureTabListener();
        // The false argument limits the callbacks to fragments of this manager and excludes their
        // child fragments.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Start and stop both re-run refreshTask, so its stopped check sends zeros on stop and the
        // real ids again on start.
        scheduleRefresh();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        scheduleRefresh();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mainHandler != null) {
            // Drops any pending refreshTask so it cannot run after teardown.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void ensureFragmentCallbacks() {
        if (fragmentCallbacks == null) {
            fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
                    super.onFragmentCreated(fm, fragment, savedInstanceState);
                    // A listener fragment receives the same handler twice: once at creation and
                    // again when its activity is created.
                    if (fragment instanceof TabCallbacks.TabChangeListener) {
                        ((TabCallbacks.TabChangeListener) fragment).onTabChangeRequested(tabListener);
                    }
                }

                @Override
                public void onFragmentActivityCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
                    super.onFragmentActivityCreated(fm, fragment, savedInstanceState);
                    if (fragment != null && fragment instanceof TabCallbacks.TabChangeListener) {
                        ((TabCallbacks.TabChangeListener) fragment).onTabChangeRequested(tabListener);
                    }
                }
            };
        }
    }

    private void ensureTabListener() {
        if (tabListener == null) {
            tabListener = new TabCallbacks.TabChangeHandler() {
                @Override
                public void onTabChanged(ClassifyTabEntity tab, ClassifyTabEntity child) {
                    hasTabData = true;
                    primaryTab = tab;
                    secondaryTab = child;
                    // While hidden, the tabs are only stored. A later setVisibleState(true)
                    // schedules the refresh that sends them.
                    if (visible) {
                        scheduleRefresh();
                    }

                }
            };
        }
    }

    private void scheduleRefresh() {
        // hasTabData stays false until the first onTabChanged, so earlier start, stop or
        // visibility calls post nothing.
        if (mainHandler != null && hasTabData) {
            // Removing before posting keeps at most one pending run, so a burst of calls before
            // the next loop pass produces one update.
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.post(refreshTask);
        }
    }

    public void setVisibleState(boolean visible) {
        this.visible = visible;
        scheduleRefresh();
    }
}
