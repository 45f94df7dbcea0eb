/*
 * Lays out a horizontal row of square icons, one for each non-null IconItem, loaded through
 * ImageLoader. The items list and the child views are kept index-aligned, so showLogo can update
 * the last entry of both together. Each icon is 20 dp square with 4 dp between neighbours.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序挂件顶部的图标条：每个运行中的小程序一个图标，按加入顺序横向排列，最后一个是当前展示的小程序
 */
public class MPMultiIconLayout extends LinearLayout {
    /**
     * Entry i matches child view i, because setItems adds both together and skips null items for
     * both.
     */
    private final List<IconItem> items = new ArrayList<>();
    private int iconSize;
    private int iconSpacing;

    public MPMultiIconLayout(Context context) {
        this(context, null);
    }

    public MPMultiIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPMultiIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconSize = DisplayUtils.dip2px(context, 20f);
        iconSpacing = DisplayUtils.dip2px(context, 4f);
    }

    /**
     * Replaces the icons; null or an empty list removes them all.
     */
    public void setItems(List<IconItem> list) {
        // Both the items and the views are cleared before rebuilding so they stay aligned. A null
        // list leaves the row empty.
        items.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (IconItem item : list) {
            if (item == null) {
                continue;
            }
            items.add(item);
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setTag(item.id);
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            // The first icon gets no left margin, so three icons span 3 × 20 + 2 × 4 = 68 dp.
            if (getChildCount() > 0) {
                params.leftMargin = iconSpacing;
            }
            addView(iconView, params);
            loadIcon(iconView, item.icon);
        }
    }

    /**
     * Returns a new list, but the IconItem objects are shared. Changing their icon field does not
     * reload any image.
     */
    public List<IconItem> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Shows a new logo for the mini program on display, which is the last icon.
     */
    public void showLogo(String logo) {
        int count = getChildCount();
        // An empty row or an empty logo leaves everything unchanged.
        if (count == 0 || TextUtils.isEmpty(logo)) {
            return;
        }
        // The stored url changes along with the image, so getItems returns the new logo.
        items.get(items.size() - 1).icon = logo;
        loadIcon((ImageView) getChildAt(count - 1), logo);
    }

    private void loadIcon(ImageView iconView, String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty url shows no image rather than keeping an earlier one.
            iconView.setImageDrawable(null);
            return;
        }
        ImageLoader.with(getContext()).load(url).into(iconView);
    }

    /**
     * One icon: the mini program id and its icon url.
     */
    public static class IconItem {
        public final String id;
        public String icon;

        public IconItem(String id, String icon) {
            this.id = id;
            this.icon = icon;
        }
    }
}
