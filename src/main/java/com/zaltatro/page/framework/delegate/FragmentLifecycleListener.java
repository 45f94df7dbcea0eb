/*
 * Callbacks that FragmentLifecycleDispatcher sends after a fragment's own handler for each step,
 * and only while that fragment reports itself user-visible.
 */
package com.zaltatro.page.framework.delegate;

import com.zaltatro.page.fragment.FrameworkFragmentBase;

public interface FragmentLifecycleListener {

    public void onResume(FrameworkFragmentBase page);

    public void onFirstStart(FrameworkFragmentBase page);

    public void onPersistentRestart(FrameworkFragmentBase page);

    public void onResumeAfterPause(FrameworkFragmentBase page);

    public void onPause(FrameworkFragmentBase page);

    public void onRestart(FrameworkFragmentBase page);

    public void onStop(FrameworkFragmentBase page);

    public void onDestroy(FrameworkFragmentBase page);

}
