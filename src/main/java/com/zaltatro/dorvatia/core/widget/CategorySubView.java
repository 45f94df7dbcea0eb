package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One anchor card of a category list: a square cover, with the anchor's name and viewer count
 * below it and a red-packet mark on the cover's corner. The views are built here, so the card
 * works as the empty root of an item layout.
 */
public class CategorySubView extends LinearLayout {
    private ImageView coverView;
    private TextView nameView;
    private TextView countView;
    private ImageView redPacketView;

    public CategorySubView(Context context) {
        this(context, null);
    }

    public CategorySubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        android.widget.FrameLayout coverFrame = new android.widget.FrameLayout(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverFrame.addView(coverView, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        redPacketView = new ImageView(context);
        redPacketView.setVisibility(GONE);
        coverFrame.addView(redPacketView, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(coverFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        countView = new TextView(context);
        countView.setSingleLine(true);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the cover a square of the given width. */
    public void setItemWidth(int width) {
        android.view.ViewGroup.LayoutParams params = ((android.view.View) coverView.getParent()).getLayoutParams();
        params.width = width;
        params.height = width;
        ((android.view.View) coverView.getParent()).setLayoutParams(params);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getCountView() {
        return countView;
    }

    public ImageView getRedPacketView() {
        return redPacketView;
    }
}
