/*
 * Sets a TextView's hint colour from the skin: a color resource gives one colour, a drawable-type
 * resource is read as a ColorStateList, and other views or resource types are ignored.
 */
package com.zaltatro.common.skinpro.apply;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;

/**
 * 描述：提示色属性
 *
 */

public class HintColorAttr extends SkinAttrBase {

    @Override
    public void apply(View view) {
        if (!(view instanceof TextView)) return;
        TextView textView = (TextView) view;
        if ("color".equals(attrType)) {
            textView.setHintTextColor(SkinManager2.getInstance().getColor(this));
        } else if ("drawable".equals(attrType)) {
            textView.setHintTextColor(SkinManager2.getInstance().getColorStateList(this));
        }
    }
}
