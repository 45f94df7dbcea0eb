/*
 * Pairs an Android View with tip text and a visible flag; the constructor overwrites both field
 * defaults, so passing null text leaves text null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import android.view.View;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ViewTipShowEvent implements BaseMarker {
    public String text = "";
    public boolean visible = false;
    public View view;

    public ViewTipShowEvent(View view, String text, boolean visible) {
        this.text = text;
        this.visible = visible;
        this.view = view;
    }
}
