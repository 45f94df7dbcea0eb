package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;

/**
 * Base of the live-room popups that show their content view in a dialog of the viewer's page.
 */
public abstract class BaseDialogDelegate extends BaseViewerPanel {

    public BaseDialogDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }
}
