package com.zaltatro.dorvatia.resource.common;

import android.view.View;

/**
 * Ids of the views the dynamic edit page builds in code (DynamicEditActivity) and its topic
 * delegate looks up. They are made once per process and unique within it.
 */
public final class ViewIds {
    public static final int addTopicButton = View.generateViewId();
    public static final int hotTopicView = View.generateViewId();
    public static final int topicContainer = View.generateViewId();
    public static final int topicListLayout = View.generateViewId();
    public static final int loadingView = View.generateViewId();
    public static final int emptyView = View.generateViewId();
    public static final int errorView = View.generateViewId();
    public static final int searchTopicView = View.generateViewId();

    private ViewIds() {
    }
}
