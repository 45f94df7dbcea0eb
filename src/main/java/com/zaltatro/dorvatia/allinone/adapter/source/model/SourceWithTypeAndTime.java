/*
 * Immutable holder of a Source, an int type and a long time, tagged with BaseMarker; it is
 * SourceWithType with a time added, and every field is final and set only by the constructor.
 */
package com.zaltatro.dorvatia.allinone.adapter.source.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.enterproxy.Source;

public class SourceWithTypeAndTime implements BaseMarker {
    public final Source source;
    public final int type;
    public final long time;

    public SourceWithTypeAndTime(Source source, int type, long time) {
        this.source = source;
        this.type = type;
        this.time = time;
    }
}
