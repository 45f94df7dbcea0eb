/*
 * View callback for a panel that takes an IntEventListener and can be made visible or not,
 * refreshed, dismissed or reset.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface PanelCallback extends ViewCallback {
    void setListener(IntEventListener listener);

    void setVisible(Boolean isVisible);

    void refreshView();

    void dismiss();

    void reset();

}
