package com.zaltatro.common.base.lifecycle;

/**
 * A page whose lifecycle others can follow. It calls each observer's onStateChanged with itself
 * and the new state: 0 create, 3 resume, 4 pause, 7 destroy, other values for the remaining
 * steps.
 */
public interface KGLifeCycleEvent {

    void addLifeCycleObserver(KGLifeCycleObserver observer);

    void removeLifeCycleObserver(KGLifeCycleObserver observer);
}
