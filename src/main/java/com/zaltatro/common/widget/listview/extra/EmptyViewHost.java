package com.zaltatro.common.widget.listview.extra;

import android.view.View;

/**
 * A list inside a pull-to-refresh widget: its setEmptyView goes to the widget, which puts the
 * empty view beside the list and then sets it on the list with setEmptyViewSuper.
 */
public interface EmptyViewHost {

    void setEmptyView(View view);

    void setEmptyViewSuper(View view);
}
