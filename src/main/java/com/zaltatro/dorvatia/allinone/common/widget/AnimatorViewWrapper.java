package com.zaltatro.dorvatia.allinone.common.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view's layout height to an ObjectAnimator as the "height" property. The height read is
 * the view's measured height; a height set is written to its layout params (-1 is match_parent).
 */
public class AnimatorViewWrapper {
    private final View view;

    public AnimatorViewWrapper(View view) {
        this.view = view;
    }

    public int getHeight() {
        return view != null ? view.getHeight() : 0;
    }

    public void setHeight(int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }
}
