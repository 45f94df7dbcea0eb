package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

/**
 * The name under which some panels of the mobile live room extend BaseViewerPanel.
 */
public class AnimationParams extends BaseViewerPanel {

    public AnimationParams(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }
}
