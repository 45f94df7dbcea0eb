/*
 * Turns an attribute parsed from a layout into a skin attribute object, and answers which views
 * and attribute names take part in skinning. createAttr picks a ViewSkinAttr subclass by attribute
 * name and copies the remaining arguments into it. createAttrForView gives SkinSupportable views
 * an attribute that refreshes the view as a whole. isSkinAttrName accepts eight names, but
 * createAttr builds an object for only five of them; the other three yield null.
 */
package com.zaltatro.common.skinpro.util;

import android.view.View;

import com.zaltatro.common.skinpro.apply.BackgroundTintAttr;
import com.zaltatro.common.skinpro.apply.HintColorAttr;
import com.zaltatro.common.skinpro.apply.ImageDrawableAttr;
import com.zaltatro.common.skinpro.apply.ImageTintAttr;
import com.zaltatro.common.skinpro.apply.SkinAttrBase;
import com.zaltatro.common.skinpro.apply.TextColorAttr;
import com.zaltatro.common.skinpro.apply.ViewRefreshAttr;
import com.zaltatro.common.skinpro.apply.base.ViewSkinAttr;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class SkinAttrFactory {

    /**
     * Returns null for any unmatched name and for background, divider and listSelector, so callers
     * must check for null. For example, "skin_color_src" with value "icon" gives an ImageTintAttr
     * whose resName is "icon".
     */
    public static ViewSkinAttr createAttr(String attrName, String attrValue, String entryName, int targetType) {
        SkinAttrBase skinAttr = null;
        if ("background".equals(attrName)) {
            // no skin attribute for background
        } else if ("textColor".equals(attrName)) {
            skinAttr = new TextColorAttr();
        } else if ("src".equals(attrName)) {
            skinAttr = new ImageDrawableAttr();
        } else if ("divider".equals(attrName)) {
            // no skin attribute for divider
        } else if ("textColorHint".equals(attrName)) {
            skinAttr = new HintColorAttr();
        } else if ("skin_color_background".equals(attrName)) {
            skinAttr = new BackgroundTintAttr();
        } else if ("skin_color_src".equals(attrName)) {
            skinAttr = new ImageTintAttr();
        } else if ("listSelector".equals(attrName)){
            // no skin attribute for listSelector
        }

        // Fields are filled only after a match: type from targetType, attrName as given, resName
        // from attrValue and attrType from entryName.
        if (skinAttr != null) {
            skinAttr.type = targetType;
            skinAttr.attrName = attrName;
            skinAttr.resName = attrValue;
            skinAttr.attrType = entryName;
        }
        return skinAttr;
    }

    /**
     * Views that are not SkinSupportable get null rather than an attribute.
     */
    public static ViewSkinAttr createAttrForView(View view) {
        if (view instanceof SkinSupportable) {
            return new ViewRefreshAttr();
        }
        return null;
    }

    public static boolean isSkinView(View view) {
        return view instanceof SkinSupportable;
    }

    /**
     * A name accepted here but not matched in createAttr passes this filter and then yields null
     * from createAttr.
     */
    public static boolean isSkinAttrName(String attrName) {
        return "background".equals(attrName) ||
                "textColor".equals(attrName) ||
                "src".equals(attrName) ||
                "divider".equals(attrName) ||
                "textColorHint".equals(attrName) ||
                "skin_color_background".equals(attrName) ||
                "skin_color_src".equals(attrName) ||
                "listSelector".equals(attrName);
    }
}
