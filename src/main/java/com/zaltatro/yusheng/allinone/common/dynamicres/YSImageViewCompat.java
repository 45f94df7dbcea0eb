package com.zaltatro.yusheng.allinone.common.dynamicres;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Base of the yusheng image views: an ImageView with the appcompat tinting and vector support on
 * every API level.
 */
public class YSImageViewCompat extends AppCompatImageView {

    public YSImageViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
