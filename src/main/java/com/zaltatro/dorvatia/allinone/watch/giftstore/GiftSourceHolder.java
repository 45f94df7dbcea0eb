/*
 * Holds one public, mutable source id set at construction and implements BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GiftSourceHolder implements BaseMarker {

    public long sourceId;

    public GiftSourceHolder(long sourceId) {
        this.sourceId = sourceId;
    }
}
