/*
 * Resolves bomb level and digit icons for ImageViews, trying a skin drawable from
 * SkinResourceManager first and falling back to bundled resources. A level picks a band (below 10,
 * 10 to 19, or 20 and above), and the band selects the skin name set or label. A separate 0–9
 * index picks the entry within the parallel arrays. Number and named icons consult the skin only
 * outside night mode, and three of the methods swallow exceptions.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.res.R;

public class BombIcons {

    /**
     * Indexed by levelNum 0–9; getLevelDrawable falls back here in every band.
     */
    public static final int[] levelDrawableIds = {
            R.drawable.fx_bomb_levlel_icon_0,
            R.drawable.fx_bomb_levlel_icon_1,
            R.drawable.fx_bomb_levlel_icon_2,
            R.drawable.fx_bomb_levlel_icon_3,
            R.drawable.fx_bomb_levlel_icon_4,
            R.drawable.fx_bomb_levlel_icon_5,
            R.drawable.fx_bomb_levlel_icon_6,
            R.drawable.fx_bomb_levlel_icon_7,
            R.drawable.fx_bomb_levlel_icon_8,
            R.drawable.fx_bomb_levlel_icon_9
    };

    /**
     * Returned as-is by getLevelTextColor, so callers receive these R.drawable ids.
     */
    public static final int[] levelTextColors = {
            R.drawable.fx_bomb_level_text_color_0,
            R.drawable.fx_bomb_level_text_color_1,
            R.drawable.fx_bomb_level_text_color_2,
            R.drawable.fx_bomb_level_text_color_3,
            R.drawable.fx_bomb_level_text_color_4,
            R.drawable.fx_bomb_level_text_color_5,
            R.drawable.fx_bomb_level_text_color_6,
            R.drawable.fx_bomb_level_text_color_7,
            R.drawable.fx_bomb_level_text_color_8,
            R.drawable.fx_bomb_level_text_color_9
    };

    /**
     * Skin names for levels 10–19; like highLevelIconNames, they are aligned by index with
     * levelDrawableIds, so a missing skin entry falls back to the same position.
     */
    private static final String[] midLevelIconNames = {
            "fx_bomb_mid_level_icon_0", "fx_bomb_mid_level_icon_1", "fx_bomb_mid_level_icon_2",
            "fx_bomb_mid_level_icon_3", "fx_bomb_mid_level_icon_4", "fx_bomb_mid_level_icon_5",
            "fx_bomb_mid_level_icon_6", "fx_bomb_mid_level_icon_7", "fx_bomb_mid_level_icon_8",
            "fx_bomb_mid_level_icon_9"
    };

    private static final String[] highLevelIconNames = {
            "fx_bomb_high_level_icon_0", "fx_bomb_high_level_icon_1", "fx_bomb_high_level_icon_2",
            "fx_bomb_high_level_icon_3", "fx_bomb_high_level_icon_4", "fx_bomb_high_level_icon_5",
            "fx_bomb_high_level_icon_6", "fx_bomb_high_level_icon_7", "fx_bomb_high_level_icon_8",
            "fx_bomb_high_level_icon_9"
    };

    /**
     * Indexed by a digit's numeric value in setNumberIcon.
     */
    private static int[] numberDrawableIds = new int[]{
            R.drawable.fx_bomb_num_icon_0,
            R.drawable.fx_bomb_num_icon_1,
            R.drawable.fx_bomb_num_icon_2,
            R.drawable.fx_bomb_num_icon_3,
            R.drawable.fx_bomb_num_icon_4,
            R.drawable.fx_bomb_num_icon_5,
            R.drawable.fx_bomb_num_icon_6,
            R.drawable.fx_bomb_num_icon_7,
            R.drawable.fx_bomb_num_icon_8,
            R.drawable.fx_bomb_num_icon_9
    };

    // Skin drawables take precedence for mid and high levels; otherwise the bundled icon is used
    public static Drawable getLevelDrawable(int level, int levelNum, Context context) {
        // Any exception, including an index error from a levelNum outside 0–9, returns null, so
        // callers must handle null.
        try {
            if (level >= 20) {
                Drawable skinDrawable = SkinResourceManager.getInstance(context).getDrawable(highLevelIconNames[levelNum]);
                if (skinDrawable != null) return skinDrawable;
            } else if (level >= 10) {
                Drawable skinDrawable = SkinResourceManager.getInstance(context).getDrawable(midLevelIconNames[levelNum]);
                if (skinDrawable != null) return skinDrawable;
            }
            // Reached below level 10 or when the band's skin entry is null; e.g. level 15 with
            // levelNum 3 tries "fx_bomb_mid_level_icon_3" and lands here with levelDrawableIds[3].
            return context.getDrawable(levelDrawableIds[levelNum]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * level is ignored; an index outside 0–9 yields 0 rather than throwing.
     */
    public static int getLevelTextColor(int level, int levelNum) {
        if (levelTextColors == null || levelNum < 0 || levelNum >= levelTextColors.length) {
            return 0;
        }
        return levelTextColors[levelNum];
    }

    /**
     * Uses the same banding as getLevelDrawable with one fixed skin name per band, but no
     * exception is caught here; below 10, or without a skin drawable, the bundled click icon is
     * set.
     */
    public static void setLevelClickIcon(int level, ImageView iv, Context context) {
        if (level >= 20) {
            Drawable skinDrawable = SkinResourceManager.getInstance(context).getDrawable("fx_bomb_level_icon_high_click");
            if (skinDrawable != null) {
                iv.setImageDrawable(skinDrawable);
                return;
            }
        } else if (level >= 10) {
            Drawable skinDrawable = SkinResourceManager.getInstance(context).getDrawable("fx_bomb_level_icon_mid_click");
            if (skinDrawable != null) {
                iv.setImageDrawable(skinDrawable);
                return;
            }
        }
        iv.setImageResource(R.drawable.fx_bomb_levlel_icon_click);
    }

    public static int getLevelBackground(int level) {
        return R.drawable.fx_bomb_level_bg;
    }

    /**
     * Negative levels get the small label.
     */
    public static int getLevelLabel(int level) {
        if (level < 10) {
            return R.drawable.fx_bomb_level_small_label;
        } else if (level < 20) {
            return R.drawable.fx_bomb_level_middle_label;
        } else {
            return R.drawable.fx_bomb_level_big_label;
        }
    }

    public static void setNumberIcon(char number, ImageView iv, Context context) {
        try {
            // In night mode the skin is skipped; otherwise e.g. '7' tries
            // "fx_bomb_num_icon_light_7" before numberDrawableIds[7].
            if (!NightModeManager.getInstance().isNightMode()) {
                Drawable skinDrawable = SkinResourceManager.getInstance(context).getDrawable("fx_bomb_num_icon_light_" + number);
                if (skinDrawable != null) {
                    iv.setImageDrawable(skinDrawable);
                    return;
                }
            }
            // getNumericValue gives a negative value for non-digits and 10 or more for letters, so
            // those throw here and the catch leaves the view unchanged.
            iv.setImageResource(numberDrawableIds[Character.getNumericValue(number)]);
        } catch (Exception e) { }
    }

    /**
     * Applies the same skin-then-default rule as setNumberIcon, with a caller-supplied skin name
     * and fallback id.
     */
    public static void setIconByName(int defaultResId, String skinName, ImageView iv, Context context) {
        try {
            if (!NightModeManager.getInstance().isNightMode()) {
                Drawable skinDrawable = SkinResourceManager.getInstance(context).getDrawable(skinName);
                if (skinDrawable != null) {
                    iv.setImageDrawable(skinDrawable);
                    return;
                }
            }
            iv.setImageResource(defaultResId);
        } catch (Exception e) { }
    }
}
