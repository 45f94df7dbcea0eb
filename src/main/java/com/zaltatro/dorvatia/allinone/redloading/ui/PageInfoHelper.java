package com.zaltatro.dorvatia.allinone.redloading.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a page id to a page's content view: the view carries the id under the page-id tag key,
 * and every FACommonLoadingView inside it reports under that id.
 */
public class PageInfoHelper {
    private static final int TAG_PAGE_ID = 805306114;

    public static void bindPageId(View contentView, int pageId, Class<?> pageClass) {
        if (contentView == null) {
            return;
        }
        int id = pageId != 0 ? pageId : pageClass.getName().hashCode() & Integer.MAX_VALUE;
        contentView.setTag(TAG_PAGE_ID, id);
        bindLoadingViews(contentView, id);
    }

    private static void bindLoadingViews(View view, int pageId) {
        if (view instanceof FACommonLoadingView) {
            ((FACommonLoadingView) view).setPageId(pageId);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindLoadingViews(group.getChildAt(i), pageId);
            }
        }
    }
}
