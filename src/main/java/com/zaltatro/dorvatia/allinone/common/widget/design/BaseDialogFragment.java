package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.app.Activity;

/**
 * Base of the plain dialog fragments: the design window layout applies while
 * useDefaultWindowStyle answers true; a subclass that lays out its window itself answers false.
 */
public class BaseDialogFragment extends BaseDesignDialogFragment {

    /** True when the default window size and gravity are applied in onStart. */
    protected boolean useDefaultWindowStyle() {
        return true;
    }

    @Override
    protected boolean overridesWindowLayout() {
        return !useDefaultWindowStyle();
    }

    /** True once the fragment is detached or its activity is going away. */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded();
    }

    /** True when callbacks arriving now must not touch the fragment (same as isFinishing). */
    public boolean isHostInvalid() {
        return isFinishing();
    }
}
