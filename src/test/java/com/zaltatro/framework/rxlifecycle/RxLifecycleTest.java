/*
 * Drives a lifecycle BehaviorSubject and a PublishSubject of beats by hand. It checks the bound
 * stream's delivered values, its completion and its unsubscription, and that a null lifecycle is
 * refused at once.
 */
package com.zaltatro.framework.rxlifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.framework.rxlifecycle.android.FragmentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * A stream bound to a page's lifecycle (DelegateFragment.bindUntilEvent; the group-chat heartbeat
 * composes it with DESTROY): it runs through the page's other events and ends at the named one.
 */
@RunWith(RobolectricTestRunner.class)
public class RxLifecycleTest {

    @Test
    public void aBoundStreamRunsUntilItsEventAndEndsThere() {
        // Seeded with CREATE, so the subject already holds a current event and replays it to the
        // binding when it subscribes.
        BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create(FragmentEvent.CREATE);
        PublishSubject<Integer> beats = PublishSubject.create();
        List<Integer> seen = new ArrayList<>();
        boolean[] completed = {false};
        // The explicit type witnesses let compose infer the transformer's types; the error handler
        // is empty since no error is expected.
        Subscription subscription = beats.compose(RxLifecycle.<Integer, FragmentEvent>bindUntilEvent(lifecycle, FragmentEvent.DESTROY))
                .subscribe(seen::add, e -> { }, () -> completed[0] = true);

        beats.onNext(1);
        lifecycle.onNext(FragmentEvent.PAUSE);
        lifecycle.onNext(FragmentEvent.STOP);
        beats.onNext(2);
        // DESTROY completes the stream, so beat 3 is dropped and the subscription ends. PAUSE and
        // STOP before it did not stop beat 2, giving "[1, 2]".
        lifecycle.onNext(FragmentEvent.DESTROY);
        beats.onNext(3);

        assertEquals("[1, 2]", seen.toString());
        assertTrue(completed[0]);
        assertTrue(subscription.isUnsubscribed());
    }

    @Test(expected = NullPointerException.class)
    public void bindingNeedsALifecycle() {
        // The null lifecycle is rejected at the binding call itself, before any stream is composed
        // or subscribed.
        RxLifecycle.bindUntilEvent(null, FragmentEvent.DESTROY);
    }
}
