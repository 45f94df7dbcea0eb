/*
 * Decides which inflated views take part in day/night skinning and builds one SkinAttr per
 * supported XML attribute. The attribute name picks the subclass, and typeName picks between a
 * color lookup and a drawable lookup in FASkinResource when apply runs. hasViewAttr marks
 * TextViews other than EditTexts. For these, createViewAttr builds an extra attribute that sets
 * the mode's primary text color.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;

/**
 * Builds the {@link SkinAttr}s of an inflated view. A view takes part only when its XML sets
 * app:skin_enable="true".
 */
public class SkinAttrUtil {
    /**
     * App-defined XML attributes resolve in the res-auto namespace, so the flag must be written as
     * app:skin_enable.
     */
    private static final String NAMESPACE_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final String ATTR_SKIN_ENABLE = "skin_enable";

    public static boolean isSkinnable(AttributeSet attrs) {
        // A null attribute set, or a missing flag, counts as false.
        return attrs != null && attrs.getAttributeBooleanValue(NAMESPACE_AUTO, ATTR_SKIN_ENABLE, false);
    }

    /**
     * Must accept exactly the names that createAttr maps to a subclass.
     */
    public static boolean isSupportedAttr(String attrName) {
        return "background".equals(attrName)
                || "textColor".equals(attrName)
                || "textColorHint".equals(attrName)
                || "src".equals(attrName);
    }

    /**
     * Returns null for a name isSupportedAttr does not accept.
     */
    public static SkinAttr createAttr(String attrName, int resId, String entryName, String typeName) {
        SkinAttr attr;
        if ("background".equals(attrName)) {
            attr = new BackgroundAttr();
        } else if ("textColor".equals(attrName)) {
            attr = new TextColorAttr();
        } else if ("textColorHint".equals(attrName)) {
            attr = new HintColorAttr();
        } else if ("src".equals(attrName)) {
            attr = new SrcAttr();
        } else {
            // An unknown name returns null with no fields set.
            return null;
        }
        attr.attrName = attrName;
        attr.resId = resId;
        attr.entryName = entryName;
        attr.typeName = typeName;
        return attr;
    }

    /**
     * A TextView with no skinnable text colour attribute still follows the mode's primary text
     * colour.
     */
    public static boolean hasViewAttr(View view) {
        // EditText extends TextView, so it has to be excluded explicitly.
        return view instanceof TextView && !(view instanceof android.widget.EditText);
    }

    public static SkinAttr createViewAttr(View view) {
        // The "view" name sets this apart from XML attributes. resId, entryName and typeName keep
        // their defaults of 0 and null, and apply never reads them.
        SkinAttr attr = new PrimaryTextAttr();
        attr.attrName = "view";
        return attr;
    }

    static class BackgroundAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            // A color resource is set as a plain background color. Any other type is looked up as
            // a drawable.
            if ("color".equals(typeName)) {
                view.setBackgroundColor(FASkinResource.getInstance().getColor(this));
            } else {
                Drawable drawable = FASkinResource.getInstance().getDrawable(this);
                // A null drawable leaves the current background in place.
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
    }

    static class TextColorAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            // Applied to a view that is not a TextView, the attribute does nothing.
            if (view instanceof TextView) {
                ColorStateList colors = FASkinResource.getInstance().getColorStateList(this);
                if (colors != null) {
                    ((TextView) view).setTextColor(colors);
                }
            }
        }
    }

    static class HintColorAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            if (view instanceof TextView) {
                ColorStateList colors = FASkinResource.getInstance().getColorStateList(this);
                if (colors != null) {
                    ((TextView) view).setHintTextColor(colors);
                }
            }
        }
    }

    static class SrcAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            if (view instanceof ImageView) {
                // A color given as src is wrapped in a ColorDrawable, because ImageView takes a
                // drawable.
                if ("color".equals(typeName)) {
                    ((ImageView) view).setImageDrawable(new android.graphics.drawable.ColorDrawable(FASkinResource.getInstance().getColor(this)));
                } else {
                    Drawable drawable = FASkinResource.getInstance().getDrawable(this);
                    if (drawable != null) {
                        ((ImageView) view).setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    static class PrimaryTextAttr extends SkinAttr {
        @Override
        public void apply(View view) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(FASkinResource.getInstance().getTextColor(FASkinResource.TextType.primary));
            }
        }
    }
}
