package com.zaltatro.yusheng.base;

import androidx.lifecycle.LifecycleObserver;

/**
 * The page lifecycle events that a view delegate of the room page follows; the delegate manager
 * hands each event on to its delegates.
 */
public interface IYSViewLifecycle extends LifecycleObserver {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
