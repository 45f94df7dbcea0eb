/*
 * Binds the large rich-level badge views from a root view by resource id and hands them, with a
 * size and the caller's number, text and active flag, to LevelStyleHelper.setTeamBadge. Each
 * public show method only forwards to its matching apply method. The badge form passes a 14dp size
 * and then shrinks the level text to 9 sp. The compact form first resizes the icon to an 18dp
 * square and passes 18dp.
 */
package com.zaltatro.android.kuqun.richlevel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

public class RichLevelLargeHolder {

    private final View rootView;
    private View container;
    private View frameView;
    private TextView levelText;
    private ImageView levelIcon;
    private TextView extraText;

    public RichLevelLargeHolder(View root) {
        rootView = root;
        container = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_large_container);
        frameView = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_large_frame);
        levelText = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_large_level_text);
        levelIcon = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_large_icon);
        extraText = rootView.findViewById(KuqunResources.IdRes.kuqun_rich_large_extra_text);
    }

    public View getRootView() {
        return this.rootView;
    }

    public void showBadge(int number, String content, boolean isActive) {
        applyBadge(number, content, isActive);
    }

    /**
     * Returns without drawing when the root, container, icon or level text is missing; extraText
     * is not part of this check and is passed on as it was found.
     */
    public void applyBadge(int number, String content, boolean isActive) {
        if (rootView == null || container == null || levelIcon == null || levelText == null) {
            return;
        }

        LevelStyleHelper.setTeamBadge(
                LevelStyleHelper.dipToPx(14.0f),
                rootView,
                container,
                levelIcon,
                levelText,
                extraText,
                number,
                content,
                isActive
        );
        // This runs after setTeamBadge, so the 9 sp size replaces any size that call applied to
        // the same text view.
        levelText.setTextSize(9.0f);

    }

    public void showCompact(int number, String content, boolean isActive) {
        applyCompact(number, content, isActive);
    }

    public void applyCompact(int level, String content, boolean isActive) {
        if (rootView == null || container == null || levelIcon == null || levelText == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams;
        int iconSize = LevelStyleHelper.dipToPx(18.0f);
        // Edits the icon's current LayoutParams object in place, so the icon matches the 18dp size
        // passed to setTeamBadge below.
        layoutParams = levelIcon.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;

        LevelStyleHelper.setTeamBadge(
                LevelStyleHelper.dipToPx(18.0f),
                rootView,
                container,
                levelIcon,
                levelText,
                extraText,
                level,
                content,
                isActive
        );
    }
}
