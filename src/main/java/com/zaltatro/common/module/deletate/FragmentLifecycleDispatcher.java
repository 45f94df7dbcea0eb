/*
 * Turns fragment lifecycle callbacks into a stream: each method pushes its matching FragmentEvent
 * into one BehaviorSubject. A subscriber first receives the latest event pushed before it
 * subscribed, then every later one. Callers must invoke the methods in lifecycle order themselves,
 * since nothing here checks the order.
 */
package com.zaltatro.common.module.deletate;

import com.zaltatro.framework.rxlifecycle.android.FragmentEvent;

import rx.subjects.BehaviorSubject;

/**
 * 将生命周期事件分发给其它组件
 */
public class FragmentLifecycleDispatcher extends BaseDelegate {
    protected FragmentLifecycleDispatcher() {
        super(null);
    }

    public void attach() {
        subject.onNext(FragmentEvent.ATTACH);
    }

    public void create() {
        subject.onNext(FragmentEvent.CREATE);
    }

    public void createView() {
        subject.onNext(FragmentEvent.CREATE_VIEW);
    }

    public void start() {
        subject.onNext(FragmentEvent.START);
    }

    public void resume() {
        subject.onNext(FragmentEvent.RESUME);
    }

    public void pause() {
        subject.onNext(FragmentEvent.PAUSE);
    }

    public void stop() {
        subject.onNext(FragmentEvent.STOP);
    }

    public void destroyView() {
        subject.onNext(FragmentEvent.DESTROY_VIEW);
    }

    public void destroy() {
        subject.onNext(FragmentEvent.DESTROY);
    }

    public void detach() {
        subject.onNext(FragmentEvent.DETACH);
    }

    /**
     * Created with no initial value, so a subscriber sees nothing until the first lifecycle method
     * is called.
     */
    BehaviorSubject<FragmentEvent> subject = BehaviorSubject.create();

    public void setUp() {
    }
}
