package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.entity;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Asks the live room to open the star's dynamic page from the title bar entrance; extra is handed
 * on with the page request.
 */
public class DynamicEntranceEvent implements BaseEvent {
    public Bundle extra;

    public DynamicEntranceEvent(Bundle extra) {
        this.extra = extra;
    }
}
