/*
 * Holds one batch entry for FragmentLifecycleDispatcher.runPendingActions, with one field per
 * lifecycle step naming the fragment for it. A null field skips that step, and the dispatcher
 * reads and nulls these fields directly.
 */
package com.zaltatro.page.framework.delegate;

import com.zaltatro.page.fragment.FrameworkFragmentBase;

/*
* firstStart < persistentRestart < resume < pause < resumeAfterPause < restart < stop < destroy
* */
public class PendingAction {
    public FrameworkFragmentBase firstStartFragment;
    public FrameworkFragmentBase persistentRestartFragment;
    public FrameworkFragmentBase resumeFragment;
    public FrameworkFragmentBase pauseFragment;
    public FrameworkFragmentBase resumeAfterPauseFragment;
    public FrameworkFragmentBase restartFragment;
    public FrameworkFragmentBase stopFragment;
}
