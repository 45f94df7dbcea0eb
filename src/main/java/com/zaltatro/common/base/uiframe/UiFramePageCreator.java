package com.zaltatro.common.base.uiframe;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.page.framework.PageCreator;

/**
 * The page creator of the UI frame: an activity that is itself a page of the frame is its own page.
 * Any other activity gets null, so that the next registered creator can try.
 */
public class UiFramePageCreator implements PageCreator {

    private static final UiFramePageCreator INSTANCE = new UiFramePageCreator();

    public static UiFramePageCreator getInstance() {
        return INSTANCE;
    }

    private UiFramePageCreator() {
    }

    @Override
    public PageFrame create(Activity activity, AnimationAccelerate animation, Bundle savedInstanceState) {
        if (activity instanceof PageFrame) {
            return (PageFrame) activity;
        }
        return null;
    }
}
