package com.zaltatro.common.skinpro.apply;

import android.view.View;

import com.zaltatro.common.skinpro.apply.base.ViewSkinAttr;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 描述：刷新View属性
 *
 */

public class ViewRefreshAttr extends ViewSkinAttr {
    @Override
    public void apply(View view) {
        // Precondition: the view must implement SkinSupportable, or the cast throws
        // ClassCastException.
        if (view != null) {
            ((SkinSupportable) view).refreshSkin();
        }
    }
}
