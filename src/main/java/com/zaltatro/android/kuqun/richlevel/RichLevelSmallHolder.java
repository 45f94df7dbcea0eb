/*
 * Binds the small rich-level badge views by resource id and draws the level through
 * LevelStyleHelper.setLevelBadgeSimple at 14dp or 18dp, always passing false as the last flag.
 * Neither draw method changes the text size or the icon params itself.
 */
package com.zaltatro.android.kuqun.richlevel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

public class RichLevelSmallHolder {

    private final View rootView;
    private View container;
    private View frameView;
    private ImageView levelIcon;
    private TextView levelText;

    public RichLevelSmallHolder(final View root) {
        rootView = root;
        container = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_small_container);
        frameView = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_small_frame);
        levelText = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_small_level_text);
        levelIcon = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_small_icon);
    }

    /**
     * Treats the argument as dp, so 8 becomes dipToPx(8f) pixels. The margin is written into the
     * existing params without setLayoutParams, and the cast needs the container's params to be
     * MarginLayoutParams.
     */
    public void setRightMargin(int marginRight) {
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).rightMargin = LevelStyleHelper.dipToPx((float) marginRight);
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * Returns without drawing if any of the four bound views is missing; 14dp is the size handed
     * to the helper.
     */
    public void showSmallBadge(int level) {
        if(rootView == null || container == null || levelText == null || levelIcon == null){
            return;
        }

        LevelStyleHelper.setLevelBadgeSimple(
                LevelStyleHelper.dipToPx(14.0f),
                rootView,
                container,
                levelIcon,
                levelText,
                level,
                false
        );

    }

    public void showLargeBadge(int level) {
        if(rootView == null || container == null || levelText == null || levelIcon == null){
            return;
        }

        LevelStyleHelper.setLevelBadgeSimple(
                LevelStyleHelper.dipToPx(18.0f),
                rootView,
                container,
                levelIcon,
                levelText,
                level,
                false
        );
    }
}
