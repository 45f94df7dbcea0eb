/*
 * Pairs an Android View with tip text; the constructor overwrites the empty-string default, so a
 * null text argument leaves text null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import android.view.View;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ViewTipEvent implements BaseMarker {
    public String text = "";
    public View view;

    public ViewTipEvent(View view, String text) {
        this.text = text;
        this.view = view;
    }
}
