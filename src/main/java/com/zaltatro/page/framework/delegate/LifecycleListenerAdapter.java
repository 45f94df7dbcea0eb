/*
 * Implements every FragmentLifecycleListener callback as an empty method, so a subclass overrides
 * only the steps it needs and the rest do nothing. Register an instance through
 * FragmentLifecycleDispatcher.addListener.
 */
package com.zaltatro.page.framework.delegate;

import com.zaltatro.page.fragment.FrameworkFragmentBase;

public class LifecycleListenerAdapter implements FragmentLifecycleListener {

    @Override
    public void onResume(FrameworkFragmentBase frg) {
    }

    @Override
    public void onFirstStart(FrameworkFragmentBase frg) {
    }

    @Override
    public void onPersistentRestart(FrameworkFragmentBase frg) {
    }

    @Override
    public void onResumeAfterPause(FrameworkFragmentBase frg) {

    }

    @Override
    public void onPause(FrameworkFragmentBase frg) {

    }

    @Override
    public void onRestart(FrameworkFragmentBase frg) {

    }

    @Override
    public void onStop(FrameworkFragmentBase frg) {

    }

    @Override
    public void onDestroy(FrameworkFragmentBase frg) {

    }

}
