/*
 * Carries one integer progress value in a public field; no range is enforced.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ProgressEvent implements BaseMarker {

    public int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }
}
