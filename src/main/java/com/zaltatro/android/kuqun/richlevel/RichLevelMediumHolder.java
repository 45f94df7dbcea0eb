/*
 * Binds the medium rich-level badge views by resource id and draws them through
 * LevelStyleHelper.setLevelBadge in a 14dp or an 18dp form. showRichLevel and showCompact draw
 * only when their flag is true, so a false flag leaves whatever badge was drawn before. The margin
 * methods change the container's right margin and need the container to sit in a FrameLayout,
 * because they cast its LayoutParams to that type.
 */
package com.zaltatro.android.kuqun.richlevel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

public class RichLevelMediumHolder {

    private final View rootView;
    private  View container;
    private  View frameView;
    private TextView levelText;
    private ImageView levelIcon;

    public RichLevelMediumHolder(View root) {
        rootView = root;
        container = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_medium_container);
        frameView = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_medium_frame);
        levelText = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_medium_level_text);
        levelIcon = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_medium_icon);
    }

    public View getRootView() {
        return this.rootView;
    }
    /**
     * Runs only when the level text view was found; it sets the right margin to 0 and hides the
     * text with INVISIBLE, which keeps its space in the layout.
     */
    public void resetMargin() {
        if (levelText != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.rightMargin = 0;
            container.setLayoutParams(layoutParams);
            levelText.setVisibility(View.INVISIBLE);
        }
    }

    public void showRichLevel(int richLevel, boolean isActive, boolean lightOn) {
        if(isActive){
            showSmallBadge(richLevel, lightOn);
        }
    }

    /**
     * Returns early if any of the four bound views is missing. Otherwise it draws the 14dp badge
     * and then sets the text to 9 sp, after the helper call, so that size is the one left in
     * place.
     */
    public void showSmallBadge(int level, boolean lightOn) {
        if (rootView == null || container == null || levelIcon == null || levelText == null) {
            return;
        }

        LevelStyleHelper.setLevelBadge(
                LevelStyleHelper.dipToPx(14.0f),
                rootView,
                container,
                levelIcon,
                levelText,
                level,
                lightOn,
                false
        );

        levelText.setTextSize(9.0f);
    }

    /**
     * Takes the margin in pixels as given, with no dp conversion, and reassigns the params so the
     * container is laid out again.
     */
    public void setRightMargin(int rightMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        container.setLayoutParams(layoutParams);
    }

    public void showCompact(int level, boolean condition, boolean lightOn) {
        if(condition){
            showLargeBadge(level, lightOn);
        }
    }

    public void showLargeBadge(int level, boolean lightOn) {
        if (rootView == null || container == null || levelIcon == null || levelText == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams;
        int iconSize = LevelStyleHelper.dipToPx(18.0f);
        // Resizes the icon's current params in place to an 18dp square, matching the size handed
        // to setLevelBadge.
        layoutParams = levelIcon.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;

        LevelStyleHelper.setLevelBadge(
                LevelStyleHelper.dipToPx(18.0f),
                rootView,
                container,
                levelIcon,
                levelText,
                level,
                lightOn,
                false);
    }
}
