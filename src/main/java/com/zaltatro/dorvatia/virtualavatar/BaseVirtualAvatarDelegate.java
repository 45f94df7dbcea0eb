package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Base of the virtual-avatar parts of the live room: a delegate of the viewer's helper that works
 * in the root view the host gives it.
 */
public abstract class BaseVirtualAvatarDelegate extends LiveViewerBaseDelegate {

    public BaseVirtualAvatarDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    public LiveViewerHelper getViewerHelper() {
        return getLiveViewerHelper();
    }

    /** The root view this delegate works in. */
    public void setRootView(View rootView) {
        attachView(rootView);
    }

    public View getRootView() {
        return view;
    }
}
