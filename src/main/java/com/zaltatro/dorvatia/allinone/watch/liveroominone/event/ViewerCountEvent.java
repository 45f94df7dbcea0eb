/*
 * Keeps one integer count in a private field set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ViewerCountEvent implements BaseMarker {
    private int count;

    public ViewerCountEvent(int count) {
        this.count = count;
    }
}
