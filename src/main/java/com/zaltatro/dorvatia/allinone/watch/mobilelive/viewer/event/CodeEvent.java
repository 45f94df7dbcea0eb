/*
 * Carries one int code, fixed at construction by a final field.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CodeEvent implements BaseMarker {
    public final int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
