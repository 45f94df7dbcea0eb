/*
 * Carries one public boolean named loading, set by the constructor and writable afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LoadingStateEvent implements BaseMarker {

    public boolean loading;

    public LoadingStateEvent(boolean loading) {
        this.loading = loading;
    }
}
