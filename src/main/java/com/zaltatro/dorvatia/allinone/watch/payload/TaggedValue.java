/*
 * Pairs a mutable int value with an optional object tag. The one-argument constructor delegates to
 * the other and leaves the tag null.
 */
package com.zaltatro.dorvatia.allinone.watch.payload;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TaggedValue implements BaseMarker {
    public int value;
    public Object tag;

    public TaggedValue(int value) {
        this(value, null);
    }
    public TaggedValue(int value, Object tag) {
        this.value = value;
        this.tag = tag;
    }
}
