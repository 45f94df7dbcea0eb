/*
 * The constructor builds the single child, a centre-cropped ImageView with a dark tint.
 * setCoverUrl loads an image into that child, and each size setter stores one dimension and pushes
 * both dimensions into the view's own layout params.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * Cover of a locked item (its content opens only after the viewer follows the author): the item's
 * cover under a dark veil, in the size the list gives it.
 */
public class ContentLockView extends FrameLayout {

    private final ImageView coverView;
    /**
     * Both dimensions start as MATCH_PARENT, so setting only the width leaves the height filling
     * the parent.
     */
    private int lockWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int lockHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public ContentLockView(Context context) {
        this(context, null);
    }

    public ContentLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Alpha 0x99 is 153 of 255, so about 60% black is drawn over the image.
        coverView.setColorFilter(Color.argb(0x99, 0, 0, 0));
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLockWidth(int width) {
        this.lockWidth = width;
        applySize();
    }

    public void setLockHeight(int height) {
        this.lockHeight = height;
        applySize();
    }

    public void setCoverUrl(String url) {
        ImageLoader.with2(getContext()).buildRequest(url).into(coverView);
    }

    private void applySize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params, for example before it is added to a parent, fresh
        // ones are made; otherwise the existing ones are changed in place, keeping their
        // parent-specific type.
        if (params == null) {
            params = new ViewGroup.LayoutParams(lockWidth, lockHeight);
        } else {
            params.width = lockWidth;
            params.height = lockHeight;
        }
        // setLayoutParams is called in both cases so that a new size takes effect through a layout
        // request.
        setLayoutParams(params);
    }
}
