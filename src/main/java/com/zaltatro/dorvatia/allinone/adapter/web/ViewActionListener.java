package com.zaltatro.dorvatia.allinone.adapter.web;

import android.view.View;

/**
 * The room view created by RoomViewProvider is handed back through this type.
 */
public interface ViewActionListener {
    void onViewShown(View view);
    void onViewHidden(View view);
    void onMessage(String msg);
    void onCancel();
    void onRefresh();
    /** Loads the activity page at actUrl into the room view. */
    void loadActUrl(String actUrl);
}
