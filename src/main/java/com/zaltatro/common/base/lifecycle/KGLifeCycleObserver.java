package com.zaltatro.common.base.lifecycle;

/**
 * Follows the lifecycle of a KGLifeCycleEvent page.
 */
public interface KGLifeCycleObserver {

    void onStateChanged(KGLifeCycleEvent owner, int state);
}
