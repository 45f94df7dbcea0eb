/*
 * Inflates a label layout with a text view and an icon into this row, and restyles it for a
 * selected or unselected state. initView runs from every constructor, so the text view, icon view
 * and corner radius are ready before any setter is called. setSelectedStyle picks the text and
 * background colors from resources by the flag. It then installs a new rounded GradientDrawable as
 * the background on each call. setIconVisible and setLabelText only touch the child views.
 */
package com.zaltatro.dorvatia.allinone.user.label.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.b.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;

public class LabelView extends LinearLayout {
    private TextView textView;
    private ImageView iconView;
    /**
     * Radius in pixels, converted once from 25dp in initView and applied to every background this
     * view builds.
     */
    int cornerRadius;
    /**
     * Holds the background color chosen by the latest setSelectedStyle call.
     */
    int backgroundColor;

    public LabelView(Context context) {
        super(context);
        initView();
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Inflating with this view as root attaches the layout's children directly here, which is
        // why the findViewById lookups below can find them.
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.label_view, this);
        textView = findViewById(ResourceIds.IdRes.label_text);
        iconView = findViewById(ResourceIds.IdRes.label_icon);
        cornerRadius = DisplayUtils.dp2px(getContext(), 25.0f);
    }

    public void setLabelText(CharSequence text) {
        textView.setText(text);
    }

    public void setSelectedStyle(boolean selected) {
        textView.setTextColor(getContext().getResources().getColor(selected ? ResourceIds.ColorIds.label_text_selected : ResourceIds.ColorIds.label_text_normal));
        try {
            // If resolving the chosen color throws, the normal background color is used instead,
            // so a failed selected lookup falls back to the unselected look.
            backgroundColor = ColorUtils2.getColor(selected ? ResourceIds.ColorIds.label_bg_selected : ResourceIds.ColorIds.label_bg_normal);
        } catch (Exception e) {
            backgroundColor = ColorUtils2.getColor(ResourceIds.ColorIds.label_bg_normal);
        }
        // A fresh drawable is built on each call instead of changing the previous background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        setBackgroundDrawable(drawable);
    }

    public void setIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon takes no room in the row.
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getTextView() {
        return textView;
    }
}
