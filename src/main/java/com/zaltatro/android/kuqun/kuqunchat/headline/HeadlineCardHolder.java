/*
 * Holds one avatar card of the headline dialog: the constructor looks up an icon image, a
 * background frame and a label inside the given card view. showImage gives the frame a ring
 * drawable built in code, hides the label and loads the URL into the icon, with a dimension
 * resource passed as the default.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;

public class HeadlineCardHolder {
    private final ImageView ivIcon;
    private final View layoutBackground;
    private final TextView tvLabel;

    public HeadlineCardHolder(View view) {
        this.ivIcon = (ImageView) view.findViewById(KuqunResources.IdRes.headline_card_avatar);
        this.layoutBackground = view.findViewById(KuqunResources.IdRes.headline_card_frame);
        this.tvLabel = (TextView) view.findViewById(KuqunResources.IdRes.headline_card_label);
    }

    public void showImage(String url) {
        // The stroke is 2dp converted to pixels, in the same ARGB colour the dialog uses as its
        // highlight.
        Drawable icon = new DrawableBuilder2().setShape(1).setStroke(SystemUtils.dpToPx(2.0F), 0xFFE73978).build();
        LevelStyleHelper.setBackgroundCompat(layoutBackground, icon);
        LevelStyleHelper.setBackgroundCompat(layoutBackground, icon);
        tvLabel.setVisibility(View.GONE);
        KuqunUtilsCommon.loadImage(ivIcon, url, KuqunResources.DimenRes.headline_card_avatar_default);
    }

}
