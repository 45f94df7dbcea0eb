/*
 * Collects an activity, an optional failure view and a page id; build() wraps them in a
 * RedFailDialog and a RedFailTip. The two attach calls overwrite each other's view, so the last
 * attach decides whether failures show in a view or as toasts.
 */
package com.zaltatro.dorvatia.allinone.watch.redfail;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Builds a RedFailTip for a page: attached to a failure view (shown there) or to the page itself
 * (told by toast), reported under the page id.
 */
public class RedFailTipBuilder {

    private Activity activity;
    private FxLoadFailureCommonViewBase view;
    private int pageId;

    public static RedFailTipBuilder create() {
        return new RedFailTipBuilder();
    }

    /**
     * Attaching a page drops any failure view set earlier, so the tip falls back to toasts. A null
     * page, or one with no activity, leaves no activity, and then no toast can show.
     */
    public RedFailTipBuilder attach(Fragment page) {
        this.activity = page != null ? page.getActivity() : null;
        this.view = null;
        return this;
    }

    public RedFailTipBuilder attach(View failureView) {
        // A view that is not a FxLoadFailureCommonViewBase sets no view, though its activity may
        // still be taken. A guardian view always replaces the activity, possibly with null; other
        // views replace it only when their context is an Activity.
        this.view = failureView instanceof FxLoadFailureCommonViewBase ? (FxLoadFailureCommonViewBase) failureView : null;
        if (failureView instanceof FxGuardianLoadFailureView) {
            this.activity = ((FxGuardianLoadFailureView) failureView).getHostActivity();
        } else if (failureView != null && failureView.getContext() instanceof Activity) {
            this.activity = (Activity) failureView.getContext();
        }
        return this;
    }

    public RedFailTipBuilder pageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    public RedFailTip build() {
        // Without a pageId() call, the report uses page id 0.
        return new RedFailTip(RedFailDialog.builder().setPageId(pageId).setActivity(activity).build(), view);
    }
}
