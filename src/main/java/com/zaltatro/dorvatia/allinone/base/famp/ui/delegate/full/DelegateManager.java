/*
 * Keeps an ordered list of delegates with no duplicates and forwards each page event to all of
 * them. Start and stop become markStarted and markStopped; resume and pause become
 * onForegroundChanged with true and false.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.content.res.Configuration;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegates of a full-screen mini-program page, told of the page's lifecycle in the order
 * they were added.
 */
public class DelegateManager {

    private final List<Delegate> delegates = new ArrayList<>();

    public void addDelegate(Delegate delegate) {
        // contains compares with equals, so a delegate added twice is still told once per event.
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void onStart() {
        // Each loop walks a copy, so a delegate that adds another during a callback does not break
        // the iteration; the new one first hears the next event.
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.markStarted();
        }
    }

    public void onStop() {
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.markStopped();
        }
    }

    public void onResume() {
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.onForegroundChanged(true);
        }
    }

    public void onPause() {
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.onForegroundChanged(false);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.onConfigurationChanged(configuration);
        }
    }

    /**
     * Destroying keeps the delegates listed; only clear empties the list.
     */
    public void onDestroy() {
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.destroy();
        }
    }

    public void clear() {
        delegates.clear();
    }
}
