package com.zaltatro.dorvatia.base.lifecycle;

/**
 * A fragment that wants the activity's compat resume and pause, which on API 29 follow the
 * top-resumed state instead of onResume and onPause.
 */
public interface LifecycleAwareFragment {

    void onResumeCompat();

    void onPauseCompat();
}
