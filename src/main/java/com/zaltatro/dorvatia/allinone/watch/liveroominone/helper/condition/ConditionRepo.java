package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A runnable waiting for a set of condition keys. It becomes ready once every key has been
 * achieved while the repo was registered.
 */
public class ConditionRepo {

    private final String id;
    private final Runnable runnable;
    private final Set<String> pending = new HashSet<>();

    public ConditionRepo(String id, Runnable runnable, String... conditions) {
        this.id = id;
        this.runnable = runnable;
        if (conditions != null) {
            pending.addAll(Arrays.asList(conditions));
        }
    }

    public String getId() {
        return id;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /** Marks the key as achieved; returns true if the repo waits for no key any more. */
    synchronized boolean achieve(String condition) {
        pending.remove(condition);
        return pending.isEmpty();
    }

}
