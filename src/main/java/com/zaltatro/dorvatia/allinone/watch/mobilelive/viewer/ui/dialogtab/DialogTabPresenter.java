package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * Creates the dialog tabs of the viewer room by tab code and keeps the tabs it handed out, so
 * the stack can look a shown tab up by its code (ViewerTab.getWidth() carries the code).
 */
public abstract class DialogTabPresenter {

    private final SparseArray<ViewerTab> tabs = new SparseArray<>();

    /**
     * Tab codes this base knows are those kept from an earlier call; subclasses build the others.
     */
    public ViewerTab createTab(Activity activity, int tabCode, LiveRoomHost host) {
        return tabs.get(tabCode);
    }

    /** Keeps the tab under its code for getTab. */
    protected void keepTab(int tabCode, ViewerTab tab) {
        if (tab != null) {
            tabs.put(tabCode, tab);
        }
    }

    public ViewerTab getTab(int tabCode) {
        return tabs.get(tabCode);
    }

    /** Destroys every kept tab and forgets them. */
    public void release() {
        for (int i = 0; i < tabs.size(); i++) {
            ViewerTab tab = tabs.valueAt(i);
            if (tab != null) {
                tab.destroy();
            }
        }
        tabs.clear();
    }

    /** Forgets the kept tabs without destroying them. */
    public void reset() {
        tabs.clear();
    }
}
