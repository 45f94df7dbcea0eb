/*
 * Sets a TextView's text colour from the skin: a color resource gives one colour, a drawable-type
 * resource is read as a ColorStateList, and other views or types are ignored.
 */
package com.zaltatro.common.skinpro.apply;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;

/**
 *
 * 描述：TextView textColor属性
 */

public class TextColorAttr extends SkinAttrBase {

    @Override
    public void apply(View view) {
        if (!(view instanceof TextView)) return;
        TextView textView = (TextView) view;
        if ("color".equals(attrType)) {
            textView.setTextColor(SkinManager2.getInstance().getColor(this));
        } else if ("drawable".equals(attrType)) {
            textView.setTextColor(SkinManager2.getInstance().getColorStateList(this));
        }
    }
}
