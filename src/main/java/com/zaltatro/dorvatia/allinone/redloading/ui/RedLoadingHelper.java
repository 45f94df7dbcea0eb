package com.zaltatro.dorvatia.allinone.redloading.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties the loading views of a page to the page they report for. Each call takes the view (the
 * loading view itself or a layout holding it), the page id and the page class; a page id of 0 or
 * less is replaced by the id derived from the page class name, as PageIdHelper does.
 */
public class RedLoadingHelper {

    private RedLoadingHelper() {
    }

    /** Gives every loading view in view the page id. */
    public static void applyRedId(View view, int redId, Class<?> pageClass) {
        int pageId = redId > 0 ? redId : idOf(pageClass);
        for (FACommonLoadingView loadingView : findLoadingViews(view, new ArrayList<FACommonLoadingView>())) {
            loadingView.setPageId(pageId);
        }
    }

    /** Another name of applyRedId, for a page's root view. */
    public static void attach(View view, int redId, Class<?> pageClass) {
        applyRedId(view, redId, pageClass);
    }

    /** Another name of applyRedId. */
    public static void bind(View view, int redId, Class<?> pageClass) {
        applyRedId(view, redId, pageClass);
    }

    /**
     * Shows the progress on every loading view in view; a view without a page id yet takes the
     * page class's id.
     */
    public static void bindProgress(View view, int progress, Class<?> pageClass) {
        for (FACommonLoadingView loadingView : findLoadingViews(view, new ArrayList<FACommonLoadingView>())) {
            if (loadingView.getPageId() <= 0) {
                loadingView.setPageId(idOf(pageClass));
            }
            loadingView.setProgress(progress);
        }
    }

    private static int idOf(Class<?> pageClass) {
        return pageClass == null ? 0 : pageClass.getName().hashCode() & Integer.MAX_VALUE;
    }

    private static List<FACommonLoadingView> findLoadingViews(View view, List<FACommonLoadingView> out) {
        if (view instanceof FACommonLoadingView) {
            out.add((FACommonLoadingView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findLoadingViews(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
