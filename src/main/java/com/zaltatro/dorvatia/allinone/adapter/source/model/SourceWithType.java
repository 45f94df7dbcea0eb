/*
 * Immutable pair of a Source and an int type, tagged with BaseMarker; both fields are final and
 * set only by the constructor.
 */
package com.zaltatro.dorvatia.allinone.adapter.source.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.enterproxy.Source;

public class SourceWithType implements BaseMarker {
    public final Source source;
    public final int type;

    public SourceWithType(Source source, int type) {
        this.source = source;
        this.type = type;
    }
}
