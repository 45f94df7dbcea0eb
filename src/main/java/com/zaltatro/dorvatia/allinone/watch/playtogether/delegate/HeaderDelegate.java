package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.helper.StatusBarHelper;

/**
 * The head of the play square page (its title bar and the header content under it): the title bar
 * keeps clear of the status bar, again after the screen changed (a foldable opened or closed).
 */
public class HeaderDelegate extends Delegate {

    private final int titleBarId;
    private final int headerContentId;
    private View titleBar;
    private View headerContent;

    public HeaderDelegate(Activity activity, int titleBarId, int headerContentId) {
        super(activity);
        this.titleBarId = titleBarId;
        this.headerContentId = headerContentId;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        titleBar = view == null ? null : view.findViewById(titleBarId);
        headerContent = view == null ? null : view.findViewById(headerContentId);
    }

    /** Lays the title bar and the header out again for the screen as it is now. */
    public void refresh() {
        if (titleBar != null && !isHostInvalid()) {
            StatusBarHelper.applyTitleBar(getActivity(), titleBar);
        }
        if (headerContent != null) {
            headerContent.requestLayout();
        }
    }

    public void release() {
        titleBar = null;
        headerContent = null;
        detachView();
    }
}
