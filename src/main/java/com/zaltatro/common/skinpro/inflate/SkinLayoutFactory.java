/*
 * Hooks into layout inflation to build views marked skin_enable and attach their skin attributes.
 * For each such tag onCreateView creates the view, collects resource references SkinAttrFactory
 * recognises, stores them in a SkinAttrHolder tagged on the view, keeps a weak reference and
 * applies the skin at once. Returning null lets the LayoutInflater build the view its usual way.
 */
package com.zaltatro.common.skinpro.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.apply.base.ViewSkinAttr;
import com.zaltatro.common.skinpro.entity.SkinAttrHolder;
import com.zaltatro.common.skinpro.util.SkinAttrFactory;
import com.zaltatro.common.utils.KgLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinLayoutFactory implements LayoutInflater.Factory {
    /**
     * Weak references let inflated views be collected while still listed; the list is also the
     * lock for applySkin.
     */
    private ArrayList<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // 首先看加载的view是否可以换肤，可换肤的view中包含一个为"skin_enable"的属性
        if (!attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                "skin_enable", false)) {
            // A missing or false skin_enable counts as not skinnable.
            onViewNotSkinned(name, context, attrs, false);
            return null;
        }

        // step1:创建view
        View view = createView(getInflater(context), name, attrs);
        if (view == null) {
            onViewNotSkinned(name, context, attrs, true);
            return null;
        }

        // step2:收集view的皮肤属性
        List<ViewSkinAttr> skinAttrs = collectSkinAttrs(context, attrs, view);
        // The view is returned even with no skin attributes, but it is only tagged and tracked
        // when one was found.
        if (skinAttrs.size() > 0) {
            applySkin(skinAttrs, view);
            // step3:给view设置换肤属性
        }
        return view;
    }

    /**
     * 获取View类的创建器
     *
     * @param context 上下文环境
     */
    protected LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * 创建View
     *
     * @param inflater View创建器
     * @param name     View名称
     * @param attrs    View属性集合
     */
    private View createView(LayoutInflater inflater, String name, AttributeSet attrs) {
        View view = null;

        try {
            // A bare tag name is tried with android.view. only for View, then android.widget.,
            // then android.webkit.; a tag such as ViewStub, which lives in android.view, fails
            // every lookup and ends as null.
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) view = inflater.createView(name, "android.view.", attrs);
                if (view == null) {
                    try {
                        view = inflater.createView(name, "android.widget.", attrs);
                    } catch (ClassNotFoundException e) {
                        KgLog.ignoreThrowable(e);
                    }
                }
                if (view == null) view = inflater.createView(name, "android.webkit.", attrs);
            } else {
                view = inflater.createView(name, null, attrs);
            }
        } catch (Exception e) {
            // Any failure, including the last lookup, leaves view null so the caller hands the tag
            // back to the inflater.
            KgLog.ignoreThrowable(e);
        }

        return view;
    }

    /**
     * 收集皮肤属性
     *
     * @param context 上下文环境
     * @param attrs   属性集合
     * @param view    View对象
     */
    private List<ViewSkinAttr> collectSkinAttrs(Context context, AttributeSet attrs, View view) {
        List<ViewSkinAttr> viewSkinAttrs = new ArrayList<ViewSkinAttr>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);

            if (!SkinAttrFactory.isSkinAttrName(attrName)) continue;
            if ("@null".equals(attrValue)) continue;
            // Literal values such as #FF0000 and theme references starting with ? are skipped.
            if (!attrValue.startsWith("@")) continue;

            // A compiled reference reads as @ plus a decimal id, e.g. @2131230720 gives
            // 2131230720; a non-numeric value or unknown id throws and only that attribute is
            // skipped.
            try {
                // 将attrValue类似于@2131230720的格式转换成对应的id
                int resId = Integer.parseInt(attrValue.substring(1));

                if (resId != 0) {
                    ViewSkinAttr viewSkinAttr = SkinAttrFactory.createAttr(
                            attrName,
                            context.getResources().getResourceEntryName(resId),
                            context.getResources().getResourceTypeName(resId),
                            resId);
                    if (viewSkinAttr != null) {
                        viewSkinAttrs.add(viewSkinAttr);
                    }
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }

        if (SkinAttrFactory.isSkinView(view)) {
            viewSkinAttrs.add(SkinAttrFactory.createAttrForView(view));
        }
        return viewSkinAttrs;
    }

    /**
     * 给指定的view添加skin属性并立即应用
     */
    private void applySkin(List<ViewSkinAttr> skinAttrs, View view) {
        synchronized (viewRefs) {
            SkinAttrHolder holder = new SkinAttrHolder(skinAttrs);
            view.setTag(KuqunResources.id.skin_attr_tag, holder);//给该View添加换肤属性
            viewRefs.add(new WeakReference<View>(view));
            holder.applyToView(view);
        }
    }

    /**
     * haveSkinEnable is false when the flag was absent and true when it was set but the view could
     * not be created.
     */
    private void onViewNotSkinned(String name, Context context, AttributeSet attrs, boolean haveSkinEnable) {
    }
}
