package com.zaltatro.common.skinpro.apply.base;

import android.view.View;

/**
 * 描述：View的属性，比如颜色等
 *
 */

abstract public class ViewSkinAttr {
    /**
     * 应用属性到指定的View
     * 
     * @param view 实应用属性的View 
     */
    abstract public void apply(View view);
}
