package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.attr;

import android.view.View;

/**
 * One skinnable attribute of an inflated view: the XML attribute name and the resource it named.
 * {@link #apply(View)} sets the resource of the current mode (day, or its "_dark" variant).
 */
public abstract class SkinAttr {
    public String attrName;
    public int resId;
    public String entryName;
    public String typeName;

    public abstract void apply(View view);
}
