package com.zaltatro.common.skinpro.apply;

import com.zaltatro.common.skinpro.apply.base.ViewSkinAttr;

/**
 * A skinned attribute read from a layout: which attribute, and the resource it refers to.
 */
public abstract class SkinAttrBase extends ViewSkinAttr {
    // resource id of the referenced value
    public int type;
    // attribute name, e.g. "textColor"
    public String attrName;
    // resource entry name, e.g. "fx_primary_text_color"
    public String resName;
    // resource type name, "color" or "drawable"
    public String attrType;
}
