/*
 * Builds a page frame for an activity; CompositePageCreator treats a null result as a pass to the
 * next creator.
 */
package com.zaltatro.page.framework;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.base.uiframe.AnimationAccelerate;
import com.zaltatro.common.base.uiframe.PageFrame;

public interface PageCreator {

    public PageFrame create(Activity activity, AnimationAccelerate animation, Bundle savedInstanceState);

}
