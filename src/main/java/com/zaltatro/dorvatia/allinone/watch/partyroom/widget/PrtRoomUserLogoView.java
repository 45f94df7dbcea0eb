/*
 * A frame holding a single image view that fills it. Callers load the picture into that view
 * through getImageView and call showDefault when there is none.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * 派对房用户头像（含头像框）：图片由调用方加载进 getImageView()，没有图片时显示默认头像
 */
public class PrtRoomUserLogoView extends FrameLayout {

    private final ImageView imageView;

    public PrtRoomUserLogoView(Context context) {
        this(context, null);
    }

    public PrtRoomUserLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrtRoomUserLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The only child, sized to the whole frame; CENTER_CROP fills it without distortion and
        // crops the overflow.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The frame keeps no record of the image; whatever the caller loads here is what shows.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public void showDefault() {
        // Replaces any image loaded before.
        imageView.setImageResource(R.drawable.default_logo);
    }
}
