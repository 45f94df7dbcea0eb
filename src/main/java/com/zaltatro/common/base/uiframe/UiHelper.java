package com.zaltatro.common.base.uiframe;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.page.framework.PageCreator;

/**
 * Ties a page to the UI frame of its activity: the frame page that the page creator made for the
 * activity (null when the activity is not part of the frame).
 */
public class UiHelper {

    private final PageFrame pageFrame;

    public UiHelper(Activity activity, PageCreator creator, Bundle savedInstanceState) {
        this.pageFrame = creator != null ? creator.create(activity, null, savedInstanceState) : null;
    }

    public PageFrame getPageFrame() {
        return pageFrame;
    }

    public boolean isInFrame() {
        return pageFrame != null;
    }
}
