/*
 * Holds the skin attributes collected for one view and replays each of them onto a view, in list
 * order, whenever applyToView is called.
 */
package com.zaltatro.common.skinpro.entity;

import android.view.View;

import com.zaltatro.common.skinpro.apply.base.ViewSkinAttr;

import java.util.List;

public class SkinAttrHolder {

    private List<ViewSkinAttr> skinAttrs;

    public SkinAttrHolder(List<ViewSkinAttr> skinAttrs) {
        this.skinAttrs = skinAttrs;

    }

    public void applyToView(View view) {
        // A null or empty list, or a null view, makes this a no-op.
        if (skinAttrs == null || skinAttrs.size() == 0 || view == null) {
            return;
        }

        for (ViewSkinAttr skinAttr : skinAttrs) {
            skinAttr.apply(view);
        }
    }

}
