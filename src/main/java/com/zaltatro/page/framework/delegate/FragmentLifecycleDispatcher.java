/*
 * Queues fragment lifecycle steps from any thread and runs them in batches on the main thread. For
 * each step it calls the fragment's own handler, then the registered listeners. runPendingActions
 * drains the queue, cancels a later restart against an earlier stop of the same fragment, and
 * calls the dispatch methods in a fixed order for each entry. Each dispatch method skips a null
 * fragment or one whose activity is not created. Listeners hear only about user-visible fragments.
 */
package com.zaltatro.page.framework.delegate;

import android.os.Looper;

import com.zaltatro.page.fragment.FrameworkFragmentBase;
import com.zaltatro.page.log.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleDispatcher {

    /**
     * Copy-on-write, so a listener added during a dispatch does not disturb the loop already
     * iterating.
     */
    private CopyOnWriteArrayList<FragmentLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by this; created on the first add and cleared, not dropped, after each drain.
     */
    private ArrayList<PendingAction> pendingActions;
    /**
     * Reused buffer for one drained batch, touched only on the main thread; it grows to the
     * largest batch and never shrinks.
     */
    private PendingAction[] pendingArray;

    /**
     * Callable from any thread; if a drain is in progress, its next pass picks this action up.
     */
    public void addPendingAction(PendingAction pendingAction) {
        synchronized (this) {
            if (pendingActions == null) {
                pendingActions = new ArrayList<>();
            }
            pendingActions.add(pendingAction);
        }
    }

    public boolean hasPendingActions() {
        synchronized (this) {
            return pendingActions != null && pendingActions.size() > 0;
        }
    }

    /**
     * Returns true if at least one batch ran, false if the queue was empty on entry. Actions
     * queued during a batch, including by callbacks, are taken by the next pass, so it returns
     * only once the queue is seen empty.
     */
    public boolean runPendingActions() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("pending action must run in main thread!");
        }

        boolean executed = false;
        while (true) {
            int size;
            // The lock covers only the copy and clear, so callbacks run without it and can queue
            // more actions.
            synchronized (this) {
                if (pendingActions == null || pendingActions.size() == 0) {
                    return executed;
                }
                size = pendingActions.size();
                if (pendingArray == null || pendingArray.length < size) {
                    pendingArray = new PendingAction[size];
                }
                // When the buffer is longer than size, toArray writes null just past the copied
                // items; only indices below size are read.
                pendingActions.toArray(pendingArray);
                pendingActions.clear();
            }

            /*
             * 后面某项的 restart 与前面同一 fragment 的 stop 相互抵消，两者都不执行
             * */
            for (int i = size - 1; i >= 1; i--) {
                // Matches by identity, searching from the nearest earlier entry backward; one
                // later entry cancels at most one earlier entry. Example: if entry 2's
                // resumeAfterPauseFragment and the restartFragment of entries 0 and 1 are all F,
                // entry 2 cancels with entry 1 and entry 0's stop stays.
                FrameworkFragmentBase later = pendingArray[i].resumeAfterPauseFragment;
                if (later != null) {
                    for (int j = i - 1; j >= 0; j--) {
                        FrameworkFragmentBase earlier = pendingArray[j].restartFragment;
                        if (later == earlier) {
                            pendingArray[i].resumeAfterPauseFragment = null;
                            pendingArray[j].restartFragment = null;
                            break;
                        }
                    }
                }
            }


            /*
             * 以上跳过的项最终不会被执行到
             * */
            for (int i = 0; i < size; i++) {
                // Each entry runs all its steps before the next entry starts; null fields are
                // skipped inside the dispatch methods.
                log("========i=" + i + "========");
                dispatchFirstStart(pendingArray[i].firstStartFragment);
                dispatchPersistentRestart(pendingArray[i].persistentRestartFragment);
                dispatchResume(pendingArray[i].resumeFragment);
                dispatchPause(pendingArray[i].pauseFragment);
                dispatchResumeAfterPause(pendingArray[i].resumeFragment);
                dispatchRestart(pendingArray[i].resumeAfterPauseFragment);
                dispatchStop(pendingArray[i].restartFragment);
                dispatchDestroy(pendingArray[i].stopFragment);

                // Releases the fragment reference so the reused buffer does not hold it after the
                // pass.
                pendingArray[i] = null;
            }
            executed = true;

        }
    }

    /**
     * Unlike the other dispatch methods, this one does not check isFirstStartDone.
     */
    public void dispatchFirstStart(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated()) {
            return;
        }
        log("dispatchFragmentFirstStart=" + frg.getClass().getSimpleName());
        frg.handleFirstStart();
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onFirstStart(frg);
            }
        }
    }

    public void dispatchPersistentRestart(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        log("dispatchPersistentFragmentRestart=" + frg.getClass().getSimpleName());
        frg.onPersistentFragmentRestart();
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onPersistentRestart(frg);
            }
        }
    }

    /**
     * dispatchInit runs only if the pending-reload flag was already set. The flag is then set to
     * true, so the next call reloads unless something resets the flag in between.
     */
    public void dispatchResume(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        log("dispatchFragmentResume=" + frg.getClass().getSimpleName());
        frg.onFragmentResume();
        if (frg.isPendingReload()) {
            frg.dispatchInit(this);
        }
        frg.setPendingReload(true);
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onResume(frg);
            }
        }
    }

    public void dispatchPause(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        log("dispatchFragmentPause=" + frg.getClass().getSimpleName());
        frg.dispatchDestroy(this);
        frg.onFragmentPause();
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onPause(frg);
            }
        }
    }

    /**
     * Same pattern as dispatchResume, using the pending-refresh flag to decide whether the
     * fragment's dispatchResume runs.
     */
    public void dispatchResumeAfterPause(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        log("dispatchFragmentResumeAfterPause=" + frg.getClass().getSimpleName());
        frg.onFragmentResumeAfterPause();
        if (frg.isPendingRefresh()) {
            frg.dispatchResume(this);
        }
        frg.setPendingRefresh(true);
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onResumeAfterPause(frg);
            }
        }
    }

    public void dispatchRestart(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        log("dispatchFragmentRestart=" + frg.getClass().getSimpleName());
        frg.onFragmentRestart();
        frg.dispatchPause(this);
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onRestart(frg);
            }
        }
    }

    public void dispatchStop(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        log("dispatchFragmentStop=" + frg.getClass().getSimpleName());
        frg.dispatchStop(this);
        frg.onFragmentStop();
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onStop(frg);
            }
        }
    }

    /**
     * Unlike the other dispatch methods, this one writes no log line.
     */
    public void dispatchDestroy(FrameworkFragmentBase frg) {
        if (frg == null || !frg.isActivityCreated() || !frg.isFirstStartDone()) {
            return;
        }
        frg.onFinishFragment();
        if (frg.isUserVisible()) {
            for (FragmentLifecycleListener listener: listeners) {
                listener.onDestroy(frg);
            }
        }
    }

    private void log(String msg) {
        if (LogUtil.isEnabled()) {
            LogUtil.error("playerFramework", "ViewPagerFrameworkDelegate-->log," + msg);
        }
    }

    /**
     * No null or duplicate check; a listener added twice is called twice for each event.
     */
    public void addListener(FragmentLifecycleListener listener) {
        listeners.add(listener);
    }

}
