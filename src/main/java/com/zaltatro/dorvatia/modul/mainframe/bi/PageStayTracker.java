package com.zaltatro.dorvatia.modul.mainframe.bi;

import android.text.TextUtils;

/**
 * Tracks the stay on a page with tabs for the secure BI report: while the page is visible, the
 * stay of the current tab (category) runs under the page's source id; hiding the page or moving
 * to another tab ends it.
 */
public class PageStayTracker {
    private final long source;
    private String category;
    private boolean visible;

    public PageStayTracker(long source, String category) {
        this.source = source;
        this.category = category;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            com.zaltatro.dorvatia.allinone.common.bi.secure.PageStayTracker.INSTANCE.enterTab(source, category);
        } else {
            com.zaltatro.dorvatia.allinone.common.bi.secure.PageStayTracker.INSTANCE.leaveTab(source, category);
        }
    }

    public void setCategory(String category) {
        if (TextUtils.equals(this.category, category)) {
            return;
        }
        if (visible) {
            com.zaltatro.dorvatia.allinone.common.bi.secure.PageStayTracker.INSTANCE.leaveTab(source, this.category);
            com.zaltatro.dorvatia.allinone.common.bi.secure.PageStayTracker.INSTANCE.enterTab(source, category);
        }
        this.category = category;
    }
}
