/*
 * Places its first child against the left or right edge and paints a side-specific background
 * behind it. refresh() must run after that child is added; it builds and caches both background
 * drawables on first use, then applies the one for the current side along with the matching
 * gravity and a content description. updateSkin() drops the cached drawables so the next refresh
 * rebuilds them with the current skin colors.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.color.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;

public class KGSlideMenuSkinLayout extends FrameLayout implements SkinSupportable {
    private boolean rightAligned = false;
    private View contentView = null;

    private Drawable leftBackground, rightBackground;
    private boolean useAltBackground = false;
    /**
     * Chooses the skin widget color over the fixed default color for the right background; read
     * only when that drawable is built.
     */
    public boolean useThemeColor = true;
    private boolean useDefaultSkin = true;
    private boolean accentEnabled = false;

    public KGSlideMenuSkinLayout(Context context) {
        super(context);
    }

    public KGSlideMenuSkinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSlideMenuSkinLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setters only store flags; nothing changes on screen until refresh() is called.
     */
    public void setRightAligned(boolean aligned) {
        rightAligned = aligned;
    }

    public void setAltBackground(boolean useAlt) {
        useAltBackground = useAlt;
    }

    public void setAccentEnabled(boolean enabled) {
        accentEnabled = enabled;
    }

    public void refresh() {
        if (KgLog.debugEnabled)
            KgLog.logInfoDual("jdoe", "begin refresh");
        // The first child is cached on first use, so refresh() needs a child at index 0 before it
        // can read its layout params.
        if (contentView == null) {
            contentView = getChildAt(0);
        }

        FrameLayout.LayoutParams contentLayoutParams = (LayoutParams) contentView.getLayoutParams();
        // Cached drawables are reused, so changing the alt or accent flag after the first refresh
        // takes effect only once updateSkin() clears them.
        if (leftBackground == null) {
            if (useAltBackground) {
                // Alt mode keeps the normal left drawable on the default skin when useDefaultSkin
                // is set; any other skin gets the alt drawable.
                if (SkinManager.isDefaultSkin() && useDefaultSkin) {
                    leftBackground = getResources().getDrawable(KuqunResources.drawable.slideMenuLeftBackground);
                } else {
                    leftBackground = getResources().getDrawable(KuqunResources.drawable.slideMenuLeftBackgroundAlt);
                }
            } else {
                leftBackground = getResources().getDrawable(KuqunResources.drawable.slideMenuLeftBackground);
            }

        }

        if (rightBackground == null) {
            rightBackground = getResources().getDrawable(KuqunResources.drawable.slideMenuRightBackground);
            // The accent color applies only when the runtime is active and accent is enabled;
            // otherwise the tint comes from the theme or the default color.
            if (AppRuntime.isActive() && accentEnabled) {
                rightBackground.setColorFilter(SkinManager2.getInstance().createColorFilter(
                        getResources().getColor(KuqunResources.color.slideMenuAccent)));
            } else {
                rightBackground.setColorFilter(SkinManager2.getInstance().createColorFilter(useThemeColor ?
                        SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET) : getResources().getColor(KuqunResources.color.slideMenuDefault)));
            }
        }

        if (rightAligned) {
            setBackgroundDrawable(rightBackground);
            contentLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            setContentDescription(getContext().getString(KuqunResources.string.slideMenuRightDescription));
        } else {
            setBackgroundDrawable(leftBackground);
            contentLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            setContentDescription(getContext().getString(KuqunResources.string.slideMenuLeftDescription));
        }

        // Setting the params again makes the changed gravity take effect.
        contentView.setLayoutParams(contentLayoutParams);
        if (KgLog.debugEnabled)
            KgLog.logInfoDual("jdoe", "end refresh");
    }

    @Override
    public void updateSkin() {
        leftBackground = null;
        rightBackground = null;
        refresh();

    }
}
