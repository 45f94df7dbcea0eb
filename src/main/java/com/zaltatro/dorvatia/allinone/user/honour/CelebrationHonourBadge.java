/*
 * Builds a celebration honour badge entirely in code: a 24dp-high pill with a gradient chosen by
 * level, an inner rounded container holding a one-line label, and a square icon loaded by Glide.
 * createBadgeView makes the outer RelativeLayout and hands it to populateBadge, which sets the
 * background from createBackground and adds the children. The honour level picks both the gradient
 * pair and the label color through the two private switch helpers.
 */
package com.zaltatro.dorvatia.allinone.user.honour;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.CelebrationHonourEntity;

/**
 * 庆典荣誉图标创建工具类
 */
public class CelebrationHonourBadge {

    /**
     * 创建庆典荣誉展示View
     *
     * @param context 上下文
     * @param honour  荣誉数据
     * @return 创建好的View，可直接添加到父布局；参数为空时返回null
     */
    public static View createBadgeView(Context context, CelebrationHonourEntity honour) {
        // Either argument being null yields null instead of a view, so callers must check before
        // adding the result to a parent.
        if (honour == null || context == null) {
            return null;
        }

        // 创建外层容器
        RelativeLayout layout = new RelativeLayout(context);
        // Only the height is fixed at 24dp; the width wraps its content, so longer names make a
        // wider badge.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(context, 24));
        layout.setLayoutParams(params);

        // 填充内容 - 设置渐变背景、添加子视图、设置文本和图标
        populateBadge(context, honour, layout);

        return layout;
    }

    /**
     * 填充徽章内容，包括渐变背景、内层圆角容器、文本和图标
     *
     * @param context 上下文
     * @param honour  荣誉数据
     * @param layout  徽章根容器
     */
    public static void populateBadge(Context context, CelebrationHonourEntity honour,
                                     RelativeLayout layout) {
        // Null honour or context leaves the layout untouched; layout itself is not checked and
        // must be non-null. Each call appends new children, so a second call on the same layout
        // stacks another container and icon.
        if (honour == null || context == null) {
            return;
        }

        // 设置渐变背景
        GradientDrawable background = createBackground(context, honour.honorLevel, true);
        layout.setBackgroundDrawable(background);

        // 计算内部元素尺寸
        int innerHeight = DisplayUtils.dip2px(context, 20);
        int stampHeight = DisplayUtils.dip2px(context, 24);
        int padding = DisplayUtils.dip2px(context, 2);
        int start = DisplayUtils.dip2px(context, 25);
        int end = DisplayUtils.dip2px(context, 8);

        // 创建内层圆角矩形容器
        RoundRelativeLayout roundRelativeLayout = new RoundRelativeLayout(context);
        RelativeLayout.LayoutParams roundParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, innerHeight);
        // 20dp plus a 2dp margin above and below fills the 24dp outer height exactly, leaving a
        // 2dp ring of gradient around the inner container.
        roundParams.setMargins(padding, padding, padding, padding);
        roundRelativeLayout.setLayoutParams(roundParams);
        layout.addView(roundRelativeLayout);

        // 创建文本视图
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, innerHeight);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        textView.setTextColor(getTextColor(honour.honorLevel));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The 25dp start padding keeps the text clear of the 24dp icon, which sits over the left
        // end of the badge.
        textView.setPadding(start, 0, end, 0);
        // A null honorName is shown as an empty label.
        textView.setText(honour.honorName != null ? String.valueOf(honour.honorName) : "");
        textView.setTextSize(12);
        roundRelativeLayout.addView(textView);

        // 创建图标ImageView
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                stampHeight, stampHeight);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(imageParams);
        // The same drawable is both placeholder and error image, so a missing or failing honorIcon
        // still shows an icon.
        Glide.with(context)
                .load(honour.honorIcon)
                .placeholder(ResourceIds.drawable.hM)
                .error(ResourceIds.drawable.hM)
                .into(imageView);
        // Added to the outer layout after the inner container, the icon is drawn over it, at the
        // left edge and centered in the full 24dp height.
        layout.addView(imageView);
    }

    /**
     * 创建渐变背景
     *
     * @param context    上下文
     * @param honorLevel 荣誉等级
     * @param isLarge    是否大尺寸，true 时圆角为 12dp，否则为 10dp
     * @return GradientDrawable
     */
    public static GradientDrawable createBackground(Context context, int honorLevel, boolean isLarge) {
        int[] colors = getGradientColors(honorLevel);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        int radius = DisplayUtils.dip2px(context, isLarge ? 12 : 10);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 根据等级返回渐变色数组
     */
    private static int[] getGradientColors(int honorLevel) {
        // Levels 1 to 3 each have their own pair; any other value, including 0, negatives and 4,
        // takes the default pair.
        switch (honorLevel) {
            case 1: // 金色
                return new int[]{
                        Color.parseColor("#4dFFB231"),
                        Color.parseColor("#4dFFEBB3")
                };
            case 2: // 蓝色
                return new int[]{
                        Color.parseColor("#99C9D8FF"),
                        Color.parseColor("#99ECF9FF")
                };
            case 3: // 粉色
                return new int[]{
                        Color.parseColor("#66D9B9A0"),
                        Color.parseColor("#66FFD9E6")
                };
            default:
                return new int[]{
                        Color.parseColor("#4DFFD000"),
                        Color.parseColor("#4DFFF6B3")
                };
        }
    }

    /**
     * 根据等级返回文字颜色
     */
    private static int getTextColor(int honorLevel) {
        // Only levels 2 and 3 get distinct colors; 1, 4 and every other value share one color, so
        // level 4 pairs it with the default gradient.
        switch (honorLevel) {
            case 4:
                return Color.parseColor("#8F6245");
            case 1:
                return Color.parseColor("#8F6245");
            case 2:
                return Color.parseColor("#657094");
            case 3:
                return Color.parseColor("#845F57");
            default:
                return Color.parseColor("#8F6245");
        }
    }
}
