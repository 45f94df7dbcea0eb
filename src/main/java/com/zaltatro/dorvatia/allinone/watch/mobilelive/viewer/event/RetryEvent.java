/*
 * Carries one int count, public and mutable, stored without a check.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RetryEvent implements BaseMarker {
    public int count;

    public RetryEvent(int count) {
        this.count = count;
    }
}
