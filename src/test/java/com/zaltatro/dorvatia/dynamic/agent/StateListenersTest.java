/*
 * Checks StateListeners, which passes load events to the callbacks waiting on one plugin. A shared
 * heard list records each event with its caller's name, and the whole order is compared as one
 * string. The tests cover a caller added after the start, a null caller, repeated start and finish
 * calls, and a finish with no start before it.
 */
package com.zaltatro.dorvatia.dynamic.agent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The callers waiting for a plugin: each hears start before finish, once, and is dropped after the finish. */
public class StateListenersTest {

    /**
     * Each callback appends its name and event here, so the order in which callers heard events
     * can be compared as a single string.
     */
    private final List<String> heard = new ArrayList<>();

    private DynamicLoadCallback caller(final String name) {
        return new DynamicLoadCallback() {
            @Override
            public void onLocked(boolean locked) {
                heard.add(name + " locked " + locked);
            }

            @Override
            public void onStart() {
                heard.add(name + " start");
            }

            @Override
            public void onFinish() {
                heard.add(name + " finish");
            }
        };
    }

    @Test
    public void everyWaitingCallerHearsStartThenFinishOnceAndIsDroppedAfterIt() {
        StateListeners listeners = new StateListeners();
        listeners.addListener(caller("a"));
        // A null caller leaves no trace in heard, so adding null must neither throw nor be
        // notified.
        listeners.addListener(null);
        listeners.notifyLocked(false);
        listeners.notifyStart();
        listeners.addListener(caller("b"));
        // The second start reaches only b, since a has already heard its start once.
        listeners.notifyStart();
        listeners.notifyFinish();
        // Finished: nobody is left to hear a later load.
        listeners.notifyFinish();
        // After the first finish both callers are dropped, so this finish and the locked notice
        // reach nobody.
        listeners.notifyLocked(true);

        assertEquals("[a locked false, a start, b start, a finish, b finish]", heard.toString());
    }

    @Test
    public void aCallerThatMissedTheStartStillHearsItBeforeTheFinish() {
        StateListeners listeners = new StateListeners();
        listeners.addListener(caller("late"));
        listeners.notifyFinish();
        assertEquals("[late start, late finish]", heard.toString());
    }
}
