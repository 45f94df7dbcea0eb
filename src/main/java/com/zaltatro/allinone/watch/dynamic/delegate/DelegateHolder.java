/*
 * Keeps an ordered list of ActivityDelegate instances and never holds the same one twice.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import java.util.ArrayList;
import java.util.List;

public class DelegateHolder {
    /**
     * Insertion order is kept.
     */
    protected List<ActivityDelegate> delegates;

    public DelegateHolder() {
        delegates = new ArrayList<ActivityDelegate>();
    }

    public void addDelegate(ActivityDelegate delegate) {
        // contains uses equals, so a delegate that is already present is ignored.
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ActivityDelegate> getDelegates() {
        return delegates;
    }
}
