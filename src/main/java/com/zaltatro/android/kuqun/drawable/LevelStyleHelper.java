/*
 * Styles views of the chat screens: it maps member levels to colors and icon resources, builds
 * rounded, stroked, gradient, oval and state-based drawables, loads images into image views, and
 * supplies sizes converted from dp. Level lookups feed the badge setters, which pick an icon
 * resource and a two-color pair for a level and hand the pair to createGradientWithStroke to build
 * the badge background. The text-gradient setters share one piece of state: a LinearGradient
 * subclass installed on a TextView's paint that records the level it was built for, so a repeated
 * call with the same level keeps the existing shader. The background setters wrap create methods
 * and apply the result through setBackgroundCompat. Some create methods convert their radius from
 * dp and others take pixels as given, so the right entry point depends on the unit the caller
 * holds.
 */
package com.zaltatro.android.kuqun.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.emoji.EmojiImageSpanFactory;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.widget.FixedLineHeightSpan;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * Every method here is static and no instance state is kept; the only state these helpers leave
 * behind sits on the views and paints they are given.
 */
public class LevelStyleHelper extends DensityUtil {
    /**
     * Returns "" for a null view, null text or text that is only whitespace, and otherwise the
     * text without leading and trailing whitespace, so "  ab " gives "ab".
     */
    public static String getTrimmedText(EditText v) {
        if (v != null && v.getText() != null && !v.getText().toString().trim().equals(""))
            return v.getText().toString().trim();
        return "";
    }


    /**
     * Returns a new two-element {start, end} color array for a wealth level: levels 1 to 7 each
     * have their own pair, every level of 8 or more shares one pair, and levels below 1 fall
     * through to the final branch.
     */
    public static int[] getWealthGradientColors(int level) {
        int startColor;
        int endColor;

        if (level == 1) {
            {
                startColor = 0xFFD18E74;
                endColor = 0xFFEAC2AC;
                return new int[]{startColor, endColor};
            }
        } else if (level == 2) {
            {
                startColor = 0xFF32CEBB;
                endColor = 0xFF85F6DC;
                return new int[]{startColor, endColor};
            }
        } else if (level == 3) {
            {
                startColor = 0xFF13BF00;
                endColor = 0xFF4BF21F;
                return new int[]{startColor, endColor};
            }
        } else if (level == 4) {
            {
                startColor = 0xFF00B1FF;
                endColor = 0xFF00D9FF;
                return new int[]{startColor, endColor};
            }
        } else if (level == 5) {
            {
                startColor = 0xFFFF5A00;
                endColor = 0xFFFFB500;
                return new int[]{startColor, endColor};
            }
        } else if (level == 6) {
            {
                startColor = 0xFF7E2AEE;
                endColor = 0xFFAB72FF;
                return new int[]{startColor, endColor};
            }
        } else if (level == 7) {
            {
                startColor = 0xFFFF00D8;
                endColor = 0xFFFF89DA;
                return new int[]{startColor, endColor};
            }
        } else if (level >= 8) {
            {
                startColor = 0xFFFF0035;
                endColor = 0xFFFF4C99;
                return new int[]{startColor, endColor};
            }
        } else {
            // Reached only for levels below 1 (0 and negatives), which get the same pair as level
            // 1.
            startColor = 0xFFD18E74;
            endColor = 0xFFEAC2AC;
        }

        return new int[]{startColor, endColor};
    }

    /**
     * Gives the text a vertical gradient for wealth levels of 7 and above and removes any shader
     * below 7. With withSpan the text is also wrapped in a fixed line-height span so that the
     * gradient period and the line height stay equal.
     */
    public static void setWealthLevelGradient(TextView tv, int level, boolean withSpan) {
        TextPaint paint = tv.getPaint();
        if (level >= 7) {
            // One line's height from the paint's font metrics; the gradient repeats with this
            // period, so each line gets the full color run.
            float lineHeight = paint.descent() - paint.ascent();
            if (withSpan) {
                // Lines that hold emoji image spans can be as tall as the icon, so the taller of
                // the font line and the icon size is used; the span added below forces every line
                // to this height.
                lineHeight = Math.max(lineHeight, EmojiImageSpanFactory.getInstance().getIconSize());
            }
            int sColor;
            int eColor;
            // Level 8 and above keeps the first pair; level 7 is overwritten by the check below,
            // so level 7 ends with its own pair and the white pair never survives to the shader.
            if (level >= 8) {
                sColor = 0xFFFFA43D;
                eColor = 0xFFFFD900;
            } else {
                sColor = 0xFFFFFFFF;
                eColor = 0xFFFFFFFF;
            }
            if (level == 7) {
                sColor = 0xFF3DFFF9;
                eColor = 0xFFD789FF;
            }

            // Only the level recorded on the shader is compared, so a second call with the same
            // level keeps the old shader even if the text size, and with it lineHeight, has
            // changed since.
            boolean reset;
            if (paint.getShader() instanceof WealthGradient) {
                if (((WealthGradient) paint.getShader()).level == level) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("setWealthLevelGradient", "等级一样，不需要重设shader");
                    }
                    reset = false;
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("setWealthLevelGradient", "等级不一样，需要重设shader");
                    }
                    reset = true;
                }
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("setWealthLevelGradient", "之前不存在shader，需要重设");
                }
                reset = true;
            }
            if (reset) {
                // The gradient runs from y = 0 to y = lineHeight with no horizontal change; REPEAT
                // restarts it on every following line instead of clamping to the end color.
                WealthGradient shader = new WealthGradient(
                        0, 0,
                        0, lineHeight,
                        new int[]{sColor, eColor}, null,
                        Shader.TileMode.REPEAT);
                // Records the level on the shader so the next call can detect that nothing needs
                // rebuilding.
                shader.level = level;
                paint.setShader(shader);
            }
            if (withSpan) {
                CharSequence text = tv.getText();
                SpannableStringBuilder ssb;
                // An existing SpannableStringBuilder is changed in place and set again; any other
                // text is copied into a new builder first.
                if (text instanceof SpannableStringBuilder) {
                    ssb = (SpannableStringBuilder) text;
                } else {
                    ssb = new SpannableStringBuilder(text);
                }

                // The span covers the whole text, 0 to its length, and its height is lineHeight
                // rounded to whole pixels, for example 52.6 becomes 53.
                ssb.setSpan(new FixedLineHeightSpan(Math.round(lineHeight)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ssb);
            }
        } else {
            // Below level 7 any shader is removed, including one set by setGradientText;
            // invalidate is needed because changing the paint alone does not trigger a redraw.
            if (paint.getShader() != null) {
                paint.setShader(null);
                tv.invalidate();
            }
        }
    }

    /**
     * Same procedure as setWealthLevelGradient but with rich-level thresholds: 41 and above gets a
     * gradient, 41 to 50 the second pair, 51 and above the first pair, and anything below 41 loses
     * its shader.
     */
    public static void setRichLevelGradient(TextView tv, int level, boolean withSpan) {
        TextPaint paint = tv.getPaint();
        if (level >= 41) {
            float lineHeight = paint.descent() - paint.ascent();
            if (withSpan) {
                lineHeight = Math.max(lineHeight, EmojiImageSpanFactory.getInstance().getIconSize());
            }
            int sColor;
            int eColor;
            // For level 45 the first test fails, the white pair is chosen, and then level <= 50
            // replaces it with the second pair; for level 60 only the first pair is set.
            if (level >= 51) {
                sColor = 0xFFFFA43D;
                eColor = 0xFFFFD900;
            } else {
                sColor = 0xFFFFFFFF;
                eColor = 0xFFFFFFFF;
            }
            if (level <= 50) {
                sColor = 0xFF3DFFF9;
                eColor = 0xFFD789FF;
            }

            boolean reset;
            // The same WealthGradient tag is shared with the wealth setter, so a shader left by
            // either method with an equal level value is kept as it is.
            if (paint.getShader() instanceof WealthGradient) {
                if (((WealthGradient) paint.getShader()).level == level) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("setWealthLevelGradient", "等级一样，不需要重设shader");
                    }
                    reset = false;
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("setWealthLevelGradient", "等级不一样，需要重设shader");
                    }
                    reset = true;
                }
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("setWealthLevelGradient", "之前不存在shader，需要重设");
                }
                reset = true;
            }
            if (reset) {
                WealthGradient shader = new WealthGradient(
                        0, 0,
                        0, lineHeight,
                        new int[]{sColor, eColor}, null,
                        Shader.TileMode.REPEAT);
                shader.level = level;
                paint.setShader(shader);
            }
            if (withSpan) {
                CharSequence text = tv.getText();
                SpannableStringBuilder ssb;
                if (text instanceof SpannableStringBuilder) {
                    ssb = (SpannableStringBuilder) text;
                } else {
                    ssb = new SpannableStringBuilder(text);
                }

                ssb.setSpan(new FixedLineHeightSpan(Math.round(lineHeight)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ssb);
            }
        } else {
            if (paint.getShader() != null) {
                paint.setShader(null);
                tv.invalidate();
            }
        }
    }


    /**
     * Paints the text of tv with a gradient of colors: across the text's width when orientation
     * is 1, down one line's height (repeated on every line) otherwise. As with the level
     * gradients, level is kept on the shader and a later call with the same level keeps it.
     */
    public static void setGradientText(TextView tv, int orientation, int[] colors, int level) {
        // At least two colors are required because LinearGradient needs two or more; with fewer
        // the call does nothing.
        if (tv == null || colors == null || colors.length < 2) {
            return;
        }
        TextPaint paint = tv.getPaint();
        // An equal level on an existing WealthGradient ends the call before anything is measured,
        // so new colors or a new orientation passed with the same level have no effect.
        if (paint.getShader() instanceof WealthGradient
                && ((WealthGradient) paint.getShader()).level == level) {
            return;
        }
        float x1 = 0;
        float y1 = 0;
        // Orientation 1 runs the gradient left to right across the measured width of the whole
        // text; any other value runs it top to bottom over one line.
        if (orientation == 1) {
            CharSequence text = tv.getText();
            // Math.max keeps the gradient length at least 1 pixel, so empty text or a zero-height
            // font still gives a non-degenerate gradient.
            x1 = Math.max(1f, paint.measureText(text == null ? "" : text.toString()));
        } else {
            y1 = Math.max(1f, paint.descent() - paint.ascent());
        }
        // CLAMP holds the end colors beyond the measured width; REPEAT restarts the vertical run
        // on each line.
        WealthGradient shader = new WealthGradient(0, 0, x1, y1, colors, null,
                orientation == 1 ? Shader.TileMode.CLAMP : Shader.TileMode.REPEAT);
        shader.level = level;
        paint.setShader(shader);
        // The redraw is requested here because a shader swap on the paint is not noticed by the
        // view.
        tv.invalidate();
    }

    /**
     * LinearGradient that also carries a level, which the gradient setters compare against to
     * decide whether the shader on a paint must be replaced; instanceof on this type distinguishes
     * shaders set here from any others.
     */
    private static class WealthGradient extends LinearGradient {
        public WealthGradient(float x0, float y0, float x1, float y1, int[] colors, float[] positions, Shader.TileMode tile) {
            super(x0, y0, x1, y1, colors, positions, tile);
        }

        /**
         * Set right after construction by each setter; it stays 0 until then.
         */
        public int level;
    }


    /**
     * Shows a wealth level badge when the level is positive or forceVisible is set, and hides the
     * whole panel otherwise. The radius is passed on unconverted, so sizeAfterDpToPx must already
     * be in pixels.
     */
    public static void setLevelBadge(float sizeAfterDpToPx, View badgeLevelPanel, View llLevelBg,
                                     ImageView ivLevelIcon, TextView tvLevel, int level, boolean offline,
                                     boolean forceVisible) {
        // With forceVisible and level 0 the panel still shows "0", and the icon lookup returns -1
        // for levels below 1.
        if ((forceVisible || level > 0)) {
            badgeLevelPanel.setVisibility(View.VISIBLE);
            tvLevel.setText(String.valueOf(level));
            tvLevel.setTextColor(0xFFFFFFFF);
            tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The icon tier and the background pair both come from five-level bands, so for
            // example level 23 uses levelIcon5 and the band for 21 to 25 from getLevelBadgeColors.
            ivLevelIcon.setImageResource(getLevelIconRes(level));

            if (offline) {
                // Saturation 0 turns the icon grayscale, and a fixed gray pair replaces the level
                // colors for offline members.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                ivLevelIcon.setColorFilter(cf);
                llLevelBg.setBackgroundDrawable(createGradientWithStroke(GRADIENT_L, new int[]{0xFF888888, 0xFFB5B5B5}, sizeAfterDpToPx, 0, Color.TRANSPARENT));
            } else {
                ivLevelIcon.setColorFilter(null);
                // The online branch clears the filter, because a view reused from an offline
                // member would otherwise stay gray.
                llLevelBg.setBackgroundDrawable(createGradientWithStroke(GRADIENT_L, getLevelBadgeColors(level), sizeAfterDpToPx, 0, Color.TRANSPARENT));
            }
        } else {
            //不显示
            badgeLevelPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a team badge when the level is positive and team badges are enabled. forceWhiteStyle
     * swaps the icon-and-title form for the level text alone on a fixed pale gradient.
     */
    public static void setTeamBadge(float dpToPx, View badgeLevelPanel,
                                    View teamBadgeContainer, ImageView ivTeamIcon, TextView tvTitle,
                                    TextView tvLevel, int level, String title,
                                    boolean forceWhiteStyle) {
        // KuqunUtils.isTeamBadgeEnabled gates the whole badge; when it returns false the panel is
        // hidden whatever the level.
        if (level > 0 && KuqunUtils.isTeamBadgeEnabled()) {
            badgeLevelPanel.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvTitle.setTextColor(0xFFFFFFFF);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ivTeamIcon.setImageResource(getTeamIconRes(level));
            // Title text, color and icon are set before this branch, so they are already current
            // if a later call switches back to the full style.
            if (forceWhiteStyle) {
                teamBadgeContainer.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                ivTeamIcon.setVisibility(View.GONE);
                tvLevel.setVisibility(View.VISIBLE);
                tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The stroke width is 1 pixel, not 1 dp, and the radius dpToPx is passed
                // unconverted. The cast holds because createGradientWithStroke builds a
                // GradientDrawable.
                GradientDrawable defaultBg = (GradientDrawable) createGradientWithStroke(GRADIENT_L, new int[]{0xFFFFF4E5, 0xFFFFDEB1}, dpToPx, 1, Color.WHITE);
                tvLevel.setBackground(defaultBg);
            } else {
                teamBadgeContainer.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                ivTeamIcon.setVisibility(View.VISIBLE);
                tvLevel.setVisibility(View.GONE);
                ivTeamIcon.setColorFilter(null);
                // The container background uses palette C, and the white 1-pixel stroke outlines
                // it.
                teamBadgeContainer.setBackgroundDrawable(createGradientWithStroke(GRADIENT_L, getGradientColorsC(level), dpToPx, 1, Color.WHITE));
            }
        } else {
            badgeLevelPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 below level 1, the matching team icon for levels 1 to 7, and the level 8 icon for
     * 8 and above, so level 12 gives teamIconLevel8.
     */
    public static int getTeamIconRes(int memberBadgeLevel) {
        if (memberBadgeLevel < 1) {
            return -1;
        } else if (memberBadgeLevel <= 1) {
            return KuqunResources.DrawableRes.teamIconLevel1;
        } else if (memberBadgeLevel <= 2) {
            return KuqunResources.DrawableRes.teamIconLevel2;
        } else if (memberBadgeLevel <= 3) {
            return KuqunResources.DrawableRes.teamIconLevel3;
        } else if (memberBadgeLevel <= 4) {
            return KuqunResources.DrawableRes.teamIconLevel4;
        } else if (memberBadgeLevel <= 5) {
            return KuqunResources.DrawableRes.teamIconLevel5;
        } else if (memberBadgeLevel <= 6) {
            return KuqunResources.DrawableRes.teamIconLevel6;
        } else if (memberBadgeLevel <= 7) {
            return KuqunResources.DrawableRes.teamIconLevel7;
        } else {
            return KuqunResources.DrawableRes.teamIconLevel8;
        }
    }

    /**
     * Same bands as getTeamIconRes, with the small icon set.
     */
    public static int getTeamSmallIconRes(int memberBadgeLevel) {
        if (memberBadgeLevel < 1) {
            return -1;
        } else if (memberBadgeLevel <= 1) {
            return KuqunResources.DrawableRes.teamSmallIconLevel1;
        } else if (memberBadgeLevel <= 2) {
            return KuqunResources.DrawableRes.teamSmallIconLevel2;
        } else if (memberBadgeLevel <= 3) {
            return KuqunResources.DrawableRes.teamSmallIconLevel3;
        } else if (memberBadgeLevel <= 4) {
            return KuqunResources.DrawableRes.teamSmallIconLevel4;
        } else if (memberBadgeLevel <= 5) {
            return KuqunResources.DrawableRes.teamSmallIconLevel5;
        } else if (memberBadgeLevel <= 6) {
            return KuqunResources.DrawableRes.teamSmallIconLevel6;
        } else if (memberBadgeLevel <= 7) {
            return KuqunResources.DrawableRes.teamSmallIconLevel7;
        } else {
            return KuqunResources.DrawableRes.teamSmallIconLevel8;
        }
    }

    /**
     * Two-color pair per badge level, one band per level from 1 to 7 and a shared band for 8 and
     * above; 0 and negative levels get the level 1 pair.
     */
    public static int[] getGradientColorsA(int memberBadgeLevel) {
        if (memberBadgeLevel <= 1) {
            return new int[]{0xFF7FA0E4, 0xFF7995C4};
        } else if (memberBadgeLevel <= 2) {
            return new int[]{0xFF49C8C1, 0xFF1AB5B7};
        } else if (memberBadgeLevel <= 3) {
            return new int[]{0xFF618DF2, 0xFF3E6CD7};
        } else if (memberBadgeLevel <= 4) {
            return new int[]{0xFF8267FF, 0xFF553DDC};
        } else if (memberBadgeLevel <= 5) {
            return new int[]{0xFFFFB348, 0xFFEB8B2E};
        } else if (memberBadgeLevel <= 6) {
            return new int[]{0xFFF57B46, 0xFFD94D36};
        } else if (memberBadgeLevel <= 7) {
            return new int[]{0xFFE24BA6, 0xFFD42F5E};
        } else {
            return new int[]{0xFFF9E9D2, 0xFFF7CB92};
        }
    }

    /**
     * Identical to getGradientColorsA except for the first color of the 8-and-above band.
     */
    public static int[] getGradientColorsB(int memberBadgeLevel) {
        if (memberBadgeLevel <= 1) {
            return new int[]{0xFF7FA0E4, 0xFF7995C4};
        } else if (memberBadgeLevel <= 2) {
            return new int[]{0xFF49C8C1, 0xFF1AB5B7};
        } else if (memberBadgeLevel <= 3) {
            return new int[]{0xFF618DF2, 0xFF3E6CD7};
        } else if (memberBadgeLevel <= 4) {
            return new int[]{0xFF8267FF, 0xFF553DDC};
        } else if (memberBadgeLevel <= 5) {
            return new int[]{0xFFFFB348, 0xFFEB8B2E};
        } else if (memberBadgeLevel <= 6) {
            return new int[]{0xFFF57B46, 0xFFD94D36};
        } else if (memberBadgeLevel <= 7) {
            return new int[]{0xFFE24BA6, 0xFFD42F5E};
        } else {
            return new int[]{0xFFFFD596, 0xFFF7CB92};
        }
    }

    /**
     * The palette used by setTeamBadge for its container, with the same bands as
     * getGradientColorsA.
     */
    public static int[] getGradientColorsC(int memberBadgeLevel) {
        if (memberBadgeLevel <= 1) {
            return new int[]{0xFFA9B9D9, 0xFF859ABC};
        } else if (memberBadgeLevel <= 2) {
            return new int[]{0xFF74CCC7, 0xFF4FC5C6};
        } else if (memberBadgeLevel <= 3) {
            return new int[]{0xFF7599EC, 0xFF5D81D6};
        } else if (memberBadgeLevel <= 4) {
            return new int[]{0xFFA08FF1, 0xFF7A68DE};
        } else if (memberBadgeLevel <= 5) {
            return new int[]{0xFFFEC35E, 0xFFFBAA3C};
        } else if (memberBadgeLevel <= 6) {
            return new int[]{0xFFFF9D66, 0xFFFF814B};
        } else if (memberBadgeLevel <= 7) {
            return new int[]{0xFFF966EE, 0xFFED23A5};
        } else {
            return new int[]{0xFFFF836A, 0xFFFF2B31};
        }
    }

    /**
     * Bands of five levels: the tier is the level divided by 5 and rounded up, capped at 12, so 1
     * to 5 gives icon 1, 23 gives icon 5, 55 gives icon 11, and everything above 55 gives icon 12.
     * Levels below 1 give -1.
     */
    public static int getLevelIconRes(int wealthLevel) {
        if (wealthLevel < 1) {
            return -1;
        } else if (wealthLevel <= 5) {
            return KuqunResources.DrawableRes.levelIcon1;
        } else if (wealthLevel <= 10) {
            return KuqunResources.DrawableRes.levelIcon2;
        } else if (wealthLevel <= 15) {
            return KuqunResources.DrawableRes.levelIcon3;
        } else if (wealthLevel <= 20) {
            return KuqunResources.DrawableRes.levelIcon4;
        } else if (wealthLevel <= 25) {
            return KuqunResources.DrawableRes.levelIcon5;
        } else if (wealthLevel <= 30) {
            return KuqunResources.DrawableRes.levelIcon6;
        } else if (wealthLevel <= 35) {
            return KuqunResources.DrawableRes.levelIcon7;
        } else if (wealthLevel <= 40) {
            return KuqunResources.DrawableRes.levelIcon8;
        } else if (wealthLevel <= 45) {
            return KuqunResources.DrawableRes.levelIcon9;
        } else if (wealthLevel <= 50) {
            return KuqunResources.DrawableRes.levelIcon10;
        } else if (wealthLevel <= 55) {
            return KuqunResources.DrawableRes.levelIcon11;
        } else {
            return KuqunResources.DrawableRes.levelIcon12;
        }
    }

    /**
     * Same result as getLevelIconRes.
     */
    public static int getLevelIcon(int wealthLevel) {
        return getLevelIconRes(wealthLevel);
    }

    /**
     * Five-level bands like getLevelIconRes; levels of 5 and below, including 0, share one pair,
     * and the 6 to 10 and 11 to 15 bands return equal values.
     */
    public static int[] getLevelShadowColors(int wealthLevel) {
        if (wealthLevel <= 5) {
            return new int[]{0x33000000, 0x33000000};
        } else if (wealthLevel <= 10) {
            return new int[]{0x1A7475E3, 0x999192FF};
        } else if (wealthLevel <= 15) {
            return new int[]{0x1A7475E3, 0x999192FF};
        } else if (wealthLevel <= 20) {
            return new int[]{0x1A6C66E1, 0x99807BF3};
        } else if (wealthLevel <= 25) {
            return new int[]{0x1A5042F5, 0x996E62FF};
        } else if (wealthLevel <= 30) {
            return new int[]{0x1A6114DF, 0x998942FF};
        } else if (wealthLevel <= 35) {
            return new int[]{0x1A960CD0, 0x99C439FF};
        } else if (wealthLevel <= 40) {
            return new int[]{0x1AD51C93, 0x99FF3BB9};
        } else if (wealthLevel <= 45) {
            return new int[]{0x1AB4002A, 0x99FF3161};
        } else if (wealthLevel <= 50) {
            return new int[]{0x66FF006E, 0xCCFF773A};
        } else if (wealthLevel <= 55) {
            return new int[]{0x66FF0000, 0xCCFFA130};
        } else {
            return new int[]{0x66FF3400, 0xCCFFCC21};
        }
    }

    /**
     * Background pair for setLevelBadge in five-level bands; any level up to 5, including 0 from a
     * forced badge, gets the first pair.
     */
    public static int[] getLevelBadgeColors(int memberBadgeLevel) {
        if (memberBadgeLevel <= 5) {
            return new int[]{0xFF8899C5, 0xFFADBEF4};
        } else if (memberBadgeLevel <= 10) {
            return new int[]{0xFF828FD3, 0xFF98A0EA};
        } else if (memberBadgeLevel <= 15) {
            return new int[]{0xFF7475E3, 0xFF9192FF};
        } else if (memberBadgeLevel <= 20) {
            return new int[]{0xFF6C66E1, 0xFF807BF3};
        } else if (memberBadgeLevel <= 25) {
            return new int[]{0xFF5042F5, 0xFF6E62FF};
        } else if (memberBadgeLevel <= 30) {
            return new int[]{0xFF6114DF, 0xFF8942FF};
        } else if (memberBadgeLevel <= 35) {
            return new int[]{0xFF960CD0, 0xFFC439FF};
        } else if (memberBadgeLevel <= 40) {
            return new int[]{0xFFD51C93, 0xFFFF3BB9};
        } else if (memberBadgeLevel <= 45) {
            return new int[]{0xFFB4002A, 0xFFFF3161};
        } else if (memberBadgeLevel <= 50) {
            return new int[]{0xFFFF006E, 0xFFFF773A};
        } else if (memberBadgeLevel <= 55) {
            return new int[]{0xFFFF0000, 0xFFFFA130};
        } else {
            return new int[]{0xFFFF3400, 0xFFFFCC21};
        }
    }

    /**
     * Rich-level variant of setLevelBadge: it uses the rich icons and colors and has no grayscale
     * treatment, and the icon's color filter is never touched.
     */
    public static void setLevelBadgeSimple(float sizeAfterDpToPx, View badgeLevelPanel, View llLevelBg,
                                           ImageView ivLevelIcon, TextView tvLevel, int level, boolean offline) {
        // Here offline makes the badge visible even at level 0; it does not change its look.
        if ((offline || level > 0)) {
            badgeLevelPanel.setVisibility(View.VISIBLE);
            tvLevel.setText(String.valueOf(level));
            tvLevel.setTextColor(0xFFFFFFFF);
            tvLevel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Level 0 shown through the offline flag makes the icon lookup return -1.
            ivLevelIcon.setImageResource(getRichLevelIconRes(level));

            llLevelBg.setBackgroundDrawable(createGradientWithStroke(GRADIENT_L, getRichLevelColors(level), sizeAfterDpToPx, 0, Color.TRANSPARENT));

        } else {
            //不显示
            badgeLevelPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Single background color per rich level in the same five-level bands as getRichLevelIconRes;
     * levels of 5 and below, including 0, take the first.
     */
    public static int getRichLevelBgColor(int richLevel) {
        if (richLevel <= 5) {
            return 0xFFA9BBEF;
        } else if (richLevel <= 10) {
            return 0xFFA2ABED;
        } else if (richLevel <= 15) {
            return 0xFF9596FD;
        } else if (richLevel <= 20) {
            return 0xFF8781FF;
        } else if (richLevel <= 25) {
            return 0xFF6255FF;
        } else if (richLevel <= 30) {
            return 0xFF8338FF;
        } else if (richLevel <= 35) {
            return 0xFFC742FF;
        } else if (richLevel <= 40) {
            return 0xFFFF2DB4;
        } else if (richLevel <= 45) {
            return 0xFFFF295B;
        } else if (richLevel <= 50) {
            return 0xFFFF4132;
        } else if (richLevel <= 55) {
            return 0xFFFF5F12;
        } else {
            return 0xFFFF8801;
        }
    }

    /**
     * Outline color per rich level, same bands; several bands match the end color of
     * getRichLevelColors for that band.
     */
    public static int getRichLevelStrokeColor(int richLevel) {
        if (richLevel <= 5) {
            return 0xFFB7E827;
        } else if (richLevel <= 10) {
            return 0xFF89E43D;
        } else if (richLevel <= 15) {
            return 0xFF59E054;
        } else if (richLevel <= 20) {
            return 0xFF05E56D;
        } else if (richLevel <= 25) {
            return 0xFFF8D316;
        } else if (richLevel <= 30) {
            return 0xFFFFB921;
        } else if (richLevel <= 35) {
            return 0xFFFF9025;
        } else if (richLevel <= 40) {
            return 0xFFFF5B28;
        } else if (richLevel <= 45) {
            return 0xFF7A2AFF;
        } else if (richLevel <= 50) {
            return 0xFFC329FF;
        } else if (richLevel <= 55) {
            return 0xFFFF25B9;
        } else {
            return 0xFFFF0D4D;
        }
    }

    /**
     * Bands of five like getLevelIconRes, returning rich icons: 1 to 5 gives icon 1, 56 and above
     * gives icon 12, below 1 gives -1.
     */
    public static int getRichLevelIconRes(int richLevel) {
        if (richLevel < 1) {
            return -1;
        } else if (richLevel <= 5) {
            return KuqunResources.DrawableRes.richLevelIcon1;
        } else if (richLevel <= 10) {
            return KuqunResources.DrawableRes.richLevelIcon2;
        } else if (richLevel <= 15) {
            return KuqunResources.DrawableRes.richLevelIcon3;
        } else if (richLevel <= 20) {
            return KuqunResources.DrawableRes.richLevelIcon4;
        } else if (richLevel <= 25) {
            return KuqunResources.DrawableRes.richLevelIcon5;
        } else if (richLevel <= 30) {
            return KuqunResources.DrawableRes.richLevelIcon6;
        } else if (richLevel <= 35) {
            return KuqunResources.DrawableRes.richLevelIcon7;
        } else if (richLevel <= 40) {
            return KuqunResources.DrawableRes.richLevelIcon8;
        } else if (richLevel <= 45) {
            return KuqunResources.DrawableRes.richLevelIcon9;
        } else if (richLevel <= 50) {
            return KuqunResources.DrawableRes.richLevelIcon10;
        } else if (richLevel <= 55) {
            return KuqunResources.DrawableRes.richLevelIcon11;
        } else {
            return KuqunResources.DrawableRes.richLevelIcon12;
        }
    }

    /**
     * Same result as getRichLevelIconRes.
     */
    public static int getRichLevelIcon(int richLevel) {
        return getRichLevelIconRes(richLevel);
    }


    /**
     * Start and end colors of the rich badge background in five-level bands; setLevelBadgeSimple
     * draws them left to right.
     */
    public static int[] getRichLevelColors(int richLevel) {
        if (richLevel <= 5) {
            return new int[]{0xFF7FBE18, 0xFFB7E827};
        } else if (richLevel <= 10) {
            return new int[]{0xFF5BC32E, 0xFF89E43D};
        } else if (richLevel <= 15) {
            return new int[]{0xFF29BB3F, 0xFF59E054};
        } else if (richLevel <= 20) {
            return new int[]{0xFF00BC7D, 0xFF05E56D};
        } else if (richLevel <= 25) {
            return new int[]{0xFFCCB000, 0xFFFFEB1D};
        } else if (richLevel <= 30) {
            return new int[]{0xFFD79E00, 0xFFFFB921};
        } else if (richLevel <= 35) {
            return new int[]{0xFFE56D00, 0xFFFF9025};
        } else if (richLevel <= 40) {
            return new int[]{0xFFE13500, 0xFFFF5B28};
        } else if (richLevel <= 45) {
            return new int[]{0xFF5B17FF, 0xFF7A2AFF};
        } else if (richLevel <= 50) {
            return new int[]{0xFFA510FF, 0xFFC329FF};
        } else if (richLevel <= 55) {
            return new int[]{0xFFF30087, 0xFFFF2DA7};
        } else {
            return new int[]{0xFFFB0042, 0xFFFF4382};
        }
    }


    /**
     * The radius is converted from dp here, despite the parameter name, before DrawableUtil builds
     * the drawable.
     */
    public static Drawable createSolidDrawable(int color, float cornersAfterDpToPx) {
        return DrawableUtil.createSolid(color, SystemUtils.dpToPx(cornersAfterDpToPx));
    }


    /**
     * The radius is passed on as given, so it must already be pixels, and Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    @Deprecated
    public static Drawable createHexSolidDrawable(String color, float cornersAfterDpToPx) {
        // 已经 dpToPx
        return createSolidDrawableRaw(Color.parseColor(color), cornersAfterDpToPx);
    }

    /** A rounded rectangle of one color; the radius is in pixels. */
    public static GradientDrawable createRoundDrawable(int color, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /**
     * A rounded button background by state: disabledColor while the view is disabled, activeColor
     * while enabled, and activeColor at pressedAlpha (0..1) while pressed. The radius is in pixels.
     */
    public static Drawable createGradientDrawable(int disabledColor, int cornerRadiusPx, int activeColor, float pressedAlpha) {
        // Scales only the alpha byte of activeColor and keeps its RGB bits. For example 0xFF3366CC
        // with 0.5 gives 255 × 0.5 = 127.5, rounded to 128 (0x80), so the result is 0x803366CC.
        int pressedColor = (Math.round(Color.alpha(activeColor) * pressedAlpha) << 24) | (activeColor & 0x00FFFFFF);
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the disabled state is checked
        // first and a pressed disabled view still shows disabledColor; the empty state set last
        // matches everything else.
        states.addState(new int[]{-android.R.attr.state_enabled}, createRoundDrawable(disabledColor, cornerRadiusPx));
        states.addState(new int[]{android.R.attr.state_pressed}, createRoundDrawable(pressedColor, cornerRadiusPx));
        states.addState(new int[]{}, createRoundDrawable(activeColor, cornerRadiusPx));
        return states;
    }

    /**
     * A rounded background by state: pressedColor while pressed, normalColor otherwise. The radius
     * is in pixels.
     */
    public static Drawable createGradientDrawable(int normalColor, int pressedColor, float cornerRadiusPx) {
        StateListDrawable states = new StateListDrawable();
        // Pressed must come before the empty state set, because the empty set would match the
        // pressed state too.
        states.addState(new int[]{android.R.attr.state_pressed}, createRoundDrawable(pressedColor, cornerRadiusPx));
        states.addState(new int[]{}, createRoundDrawable(normalColor, cornerRadiusPx));
        return states;
    }

    /**
     * A rectangle of one color with a radius per corner: radii holds eight pixel values, an x and y
     * pair for each corner from the top left clockwise (as GradientDrawable.setCornerRadii).
     */
    public static GradientDrawable createRoundedDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /**
     * The radius is used unconverted, in pixels.
     */
    public static Drawable createSolidDrawableRaw(int color, float cornersRadius) {
        // Raw 表示参数不执行 dpToPx
        return DrawableUtil.createSolid(color, cornersRadius);
    }


    /**
     * The radius is converted with the given context here and passed to createHexSolidDrawable,
     * which does no further conversion, so it is converted exactly once.
     */
    public static Drawable createHexDrawable(Context context, String color, float cornersAfterDpToPx) {
        return createHexSolidDrawable(color, SystemUtils.dpToPx(context, cornersAfterDpToPx));
    }

    /**
     * Radius and stroke width are both treated as dp by createStrokedDrawable; only the stroke
     * color string is parsed here.
     */
    public static Drawable createHexStrokedDrawable(Context context, String fillColor, float radius, String strokeColor, float strokeWidth) {
        // radius 会放大
        return createStrokedDrawable(context, fillColor, radius, Color.parseColor(strokeColor), strokeWidth);
    }

    public static Drawable createStrokedDrawable(Context context, String fillColor, float radius, int strokeColor, float strokeWidth) {
        // The cast requires DrawableUtil.createSolid to return a GradientDrawable; otherwise it
        // throws ClassCastException. Radius and stroke width are converted from dp with the given
        // context.
        GradientDrawable drawable = (GradientDrawable) createHexSolidDrawable(fillColor, SystemUtils.dpToPx(context, radius));
        drawable.setStroke(SystemUtils.dpToPx(context, strokeWidth), strokeColor);
        return drawable;
    }

    /**
     * Converts both the radius and the stroke width from dp, then builds the drawable with pixel
     * values.
     */
    public static Drawable createRoundedStrokeDrawable(int fillColor, float radiusDp, int strokeColor, float strokeWidthDp) {
        int radius = SystemUtils.dpToPx(radiusDp);
        int strokeWidth = SystemUtils.dpToPx(strokeWidthDp);

        return createRoundedStrokeDrawableRaw(fillColor, radius, strokeColor, strokeWidth);
    }

    /**
     * All sizes are in pixels; the fill color is set after the stroke, and neither call replaces
     * the other.
     */
    public static Drawable createRoundedStrokeDrawableRaw(int fillColor, float radius, int strokeColor, int strokeWidth) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE); //设置为矩形
        bg.setCornerRadius(radius); // 设置圆角角度
        bg.setStroke(strokeWidth, strokeColor);
        bg.setColor(fillColor);
        return bg;
    }

    /**
     * Returns null when there are no colors. The radii array is used as given, in pixels, and
     * direction follows getGradientOrientation, including 5 for a diagonal from top left to bottom
     * right.
     */
    public static Drawable createGradientStrokeDrawable(int direction, int[] colors, float[] radiusArray, int strokeColor, int strokeWidth) {
        if (colors == null || colors.length == 0) return null;

        GradientDrawable background = new GradientDrawable(getGradientOrientation(direction), colors);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(radiusArray);
        background.setStroke(strokeWidth, strokeColor);

        return background;
    }


    public static Drawable createDashedDrawable(Context context, String fillColor, float radius, int strokeColor, float strokeWidth,
                                                float dashWidth, float dashGap) {
        GradientDrawable drawable = (GradientDrawable) createHexSolidDrawable(fillColor, SystemUtils.dpToPx(context, radius));
        // Radius and stroke width are converted from dp, but dashWidth and dashGap go to setStroke
        // unconverted and so are pixels.
        drawable.setStroke(SystemUtils.dpToPx(context, strokeWidth), strokeColor, dashWidth, dashGap);
        return drawable;
    }


    /**
     * Builds an oval, not a rounded rectangle: the dp value becomes both its intrinsic width and
     * height in pixels.
     */
    public static Drawable createSolidDrawableDp(int color, float cornersAfterDpToPx) {
        return createOvalDrawable(color, SystemUtils.dpToPx(cornersAfterDpToPx));
    }

    /**
     * The size is in pixels and the color string must be parseable by Color.parseColor.
     */
    public static Drawable createOvalDrawableFromHex(String color, int size) {
        return createOvalDrawable(Color.parseColor(color), size);
    }

    /**
     * fillRadius is converted from dp and used as the full width and height of the oval, and
     * strokeWidth is converted from dp too.
     */
    @Deprecated
    public static Drawable createOvalStrokedDrawable(float fillRadius, String fillColor, String strokeColor, float strokeWidth) {
        GradientDrawable drawable = createOvalDrawable(Color.parseColor(fillColor), dipToPx(fillRadius));

        drawable.setStroke(dipToPx(strokeWidth), Color.parseColor(strokeColor));
        return drawable;
    }

    /**
     * setSize only sets the intrinsic size; as a view background the oval is still stretched to
     * the view's bounds.
     */
    public static GradientDrawable createOvalDrawable(int fillColor, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);
        return drawable;
    }

    /**
     * SRC_IN paints every non-transparent pixel of the current background in color and keeps its
     * alpha shape; with no background nothing happens.
     */
    public static void tintBackground(View view, int color) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Replaces the view's background with a plain colour; a null view is skipped.
     */
    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * setBackground exists from API 16 (Jelly Bean); older versions take the same drawable through
     * setBackgroundDrawable.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * An outlined role badge: a transparent rounded rectangle whose outline takes the label's
     * current text colour. Corner radius and outline width are in dp.
     */
    public static void applyBadgeStyle(Context context, TextView label, float radiusDp, float strokeWidthDp) {
        if (label == null) {
            return;
        }
        // The text color is read once, here, so a later setTextColor does not change the outline
        // until this is called again.
        setBackgroundCompat(label, createRoundedStrokeDrawable(Color.TRANSPARENT, radiusDp,
                label.getCurrentTextColor(), strokeWidthDp));
    }

    /**
     * The corner radius is converted from dp by createSolidDrawable.
     */
    public static void setBackgroundSolid(View view, int color, float cornerDp) {
        setBackgroundCompat(view, createSolidDrawable(color, cornerDp));
    }

    /**
     * The radii array is used unconverted, so it must hold eight pixel values.
     */
    public static void setBackgroundSolidRadii(View view, int color, float[] cornersAfterDpToPx) {
        setBackgroundCompat(view, createSolidRadiiDrawable(color, cornersAfterDpToPx));
    }

    /**
     * Both the radius and the stroke width are converted from dp.
     */
    public static void setBackgroundStroked(View view, int color, float cornerRadiusDp,
                                            int strokeColor, float strokeWidthDp) {
        setBackgroundCompat(view, createRoundedStrokeDrawable(color, cornerRadiusDp, strokeColor, strokeWidthDp));
    }

    /**
     * An empty or null color array leaves the background unchanged. The radius is converted from
     * dp.
     */
    public static void setBackgroundGradient(View view, int orientation, int[] colors, float cornersAfterDpToPx) {
        if (colors == null || colors.length == 0) return;
        // Orientation codes outside 1 to 4 fall back to top-to-bottom; code 5 is only mapped by
        // getGradientOrientation, so here it is also top-to-bottom.
        GradientDrawable.Orientation targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (orientation == GRADIENT_T) {
            targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (orientation == GRADIENT_B) {
            targetOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation == GRADIENT_L) {
            targetOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (orientation == GRADIENT_R) {
            targetOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
        }
        GradientDrawable background = new GradientDrawable(targetOrientation, colors);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(SystemUtils.dpToPx(cornersAfterDpToPx));
        setBackgroundCompat(view, background);
    }

    /**
     * Puts a solid color under a gradient with the same rounded corners, so gradient colors with
     * partial alpha show the solid color through them; the radius is in dp.
     */
    public static void setBackgroundLayered(View view, int orientation, int solidColor, int[] gradientColors, float cornersAfterDpToPx) {
        if (gradientColors == null || gradientColors.length == 0) return;

        Drawable solidDraw = createSolidDrawable(solidColor, cornersAfterDpToPx);
        Drawable gradientDraw = createGradientDp(orientation, gradientColors, cornersAfterDpToPx);
        // LayerDrawable draws its array in order, so the solid layer is painted first and the
        // gradient over it.
        Drawable layeredDraw = new LayerDrawable(new Drawable[] {solidDraw, gradientDraw});
        setBackgroundCompat(view, layeredDraw);
    }

    /**
     * Same orientation mapping as setBackgroundGradient, but the radii array is used unconverted,
     * in pixels.
     */
    public static void setBackgroundGradientRadii(View view, int orientation, int[] colors, float[] cornersAfterDpToPx) {
        if (colors == null || colors.length == 0) return;
        GradientDrawable.Orientation targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (orientation == GRADIENT_T) {
            targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (orientation == GRADIENT_B) {
            targetOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation == GRADIENT_L) {
            targetOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (orientation == GRADIENT_R) {
            targetOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
        }
        GradientDrawable background = new GradientDrawable(targetOrientation, colors);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(cornersAfterDpToPx);
        setBackgroundCompat(view, background);
    }

    /**
     * Despite the name the background is an oval sized cornerDp dp on each side.
     */
    public static void setBackgroundOvalDp(View view, int color, float cornerDp) {
        setBackgroundCompat(view, createSolidDrawableDp(color, cornerDp));
    }

    /**
     * Gradient direction codes for the create and set methods: 1 top to bottom, 2 bottom to top, 3
     * left to right, 4 right to left.
     */
    public static final int GRADIENT_T = 1;
    public static final int GRADIENT_B = 2;
    public static final int GRADIENT_L = 3;
    public static final int GRADIENT_R = 4;

    /**
     * Returns null for no colors; no shape or radius is set, so the GradientDrawable default of a
     * sharp rectangle applies.
     */
    public static GradientDrawable createGradient(int orientation, int[] colors) {
        if (colors == null || colors.length == 0) return null;
        GradientDrawable.Orientation targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (orientation == GRADIENT_T) {
            targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (orientation == GRADIENT_B) {
            targetOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation == GRADIENT_L) {
            targetOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (orientation == GRADIENT_R) {
            targetOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
        }
        return new GradientDrawable(targetOrientation, colors);
    }


    /**
     * Converts the radius from dp to pixels, then delegates to createGradientRaw.
     */
    public static Drawable createGradientDp(int orientation, int[] colors, float cornersAfterDpToPx) {
        return createGradientRaw(orientation, colors, SystemUtils.dpToPx(cornersAfterDpToPx));
    }

    /**
     * The radius is in pixels, and null is returned when there are no colors.
     */
    @Deprecated
    public static Drawable createGradientRaw(int orientation, int[] colors, float radius) {
        if (colors == null || colors.length == 0) return null;
        GradientDrawable background = new GradientDrawable(getGradientOrientation(orientation), colors);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(radius);
        return background;
    }

    /**
     * Radii array in pixels, eight values; null is returned for no colors.
     */
    public static Drawable createGradientRadii(int orientation, int[] colors, float[] cornersAfterDpToPx) {
        if (colors == null || colors.length == 0) return null;
        GradientDrawable background = new GradientDrawable(getGradientOrientation(orientation), colors);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(cornersAfterDpToPx);
        return background;
    }

    /**
     * Unknown codes give top-to-bottom. Code 5, which has no named constant, gives the diagonal
     * from top left to bottom right.
     */
    private static GradientDrawable.Orientation getGradientOrientation(int orientation) {
        GradientDrawable.Orientation targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (orientation == GRADIENT_T) {
            targetOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (orientation == GRADIENT_B) {
            targetOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation == GRADIENT_L) {
            targetOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (orientation == GRADIENT_R) {
            targetOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (orientation == 5) {
            targetOrientation = GradientDrawable.Orientation.TL_BR;
        }
        return targetOrientation;
    }

    /**
     * colors must hold at least one entry, because createGradientRaw returns null otherwise and
     * setStroke is then called on null. The radius and stroke width are both pixels.
     */
    public static Drawable createGradientWithStroke(int orientation, int[] colors, float cornersAfterDpToPx, int strokeWidth, int strokeColor) {
        GradientDrawable background = (GradientDrawable) createGradientRaw(orientation, colors, cornersAfterDpToPx);
        background.setStroke(strokeWidth, strokeColor);
        return background;
    }

    /**
     * The radii array is used unconverted, in pixels.
     */
    public static Drawable createSolidRadiiDrawable(int color, float[] cornersAfterDpToPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(cornersAfterDpToPx);
        return drawable;
    }

    /**
     * cornersDp goes straight to setCornerRadius without conversion, so it is effectively a pixel
     * value. The two states split on pressed or not pressed, so exactly one always matches.
     */
    public static Drawable createPressedSelector(int normalColor, int pressedColor, float cornersDp) {
        StateListDrawable background = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setShape(GradientDrawable.RECTANGLE); //设置为矩形
        normalDrawable.setCornerRadius(cornersDp); // 设置圆角角度


        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE); //设置为矩形
        pressedDrawable.setCornerRadius(cornersDp); // 设置圆角角度

        background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The not-pressed entry catches every other state, so no empty fallback entry is needed.
        background.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        return background;
    }

    /**
     * Either drawable may be any type; the negated pressed state makes normal the match whenever
     * the view is not pressed.
     */
    public static Drawable createStateSelector(Drawable normal, Drawable pressed) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return background;
    }

    /**
     * The drawable resource with its corners rounded by radiusPx pixels, as placeholders of
     * rounded covers use it. A resource that is no bitmap is returned as it is.
     */
    public static Drawable getContextDrawable(Context context, int resId, int radiusPx) {
        // decodeResource returns null for resources that are not bitmaps, such as XML or vector
        // drawables. The bitmap is decoded again on every call.
        Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return context.getResources().getDrawable(resId);
        }
        androidx.core.graphics.drawable.RoundedBitmapDrawable drawable =
                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /**
     * Builds the drawable through KuqunUtilsCommon.createRoundedDrawable.
     */
    public static Drawable createDrawable(Context context, int first, int second) {
        return KuqunUtilsCommon.createRoundedDrawable(context, first, second);
    }

    /**
     * Rounds the view's corners (radius in dp) by clipping it to a rounded outline; its own
     * background and children are kept and drawn inside the rounded shape.
     */
    public static void setRadius(View view, float radiusDp) {
        if (view == null) {
            return;
        }
        // The radius is converted once and kept by the outline provider; the outline reads the
        // view's current width and height each time, so it follows later resizes.
        final float radius = SystemUtils.dpToPx(radiusDp);
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                // The outline spans the whole view from its own origin, ignoring padding.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow and would not cut the content.
        view.setClipToOutline(true);
    }

    // 半透明黑色圆角背景
    public static void setTranslucentBackground(View view, float cornerDp) {
        // A fixed translucent black fill with the corner radius converted from dp.
        setBackgroundCompat(view, createSolidDrawable(0x33000000, cornerDp));
    }

    /**
     * An empty URL returns at once, so the view keeps whatever image it already shows.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // ARGB_8888 keeps full alpha in the decoded bitmap. The placeholder is shown until the
        // result arrives, and the failure image replaces it on error.
        ImageLoader.with(context).load(url).placeholder(KuqunResources.DrawableRes.imagePlaceholder).format(Bitmap.Config.ARGB_8888).callback(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                onBitmapLoaded((Bitmap) o);
            }

            public void onBitmapLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(boolean z) {
                imageView.setImageResource(KuqunResources.DrawableRes.imageLoadFailed);
            }
        }).request();
    }

    /**
     * Same as the four-argument form with no callback.
     */
    public static com.bumptech.glide.request.target.BaseTarget loadGlideImage(Context context, String url, ImageView view) {
        return loadGlideImage(context, url, view, null);
    }

    /**
     * Normalizes the URL before Glide loads it. An empty URL hides the view, reports failure to
     * the callback and returns null, so callers must check for null.
     */
    public static com.bumptech.glide.request.target.BaseTarget loadGlideImage(Context context, String url, ImageView view,
                                                                  ImageStateCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            String realUrl = KuqunUtils.normalizeImageUrl(url);
            return KuqunUtils.loadImage(com.bumptech.glide.Glide.with(context), view, realUrl, callback);
        }
        // A null view is allowed here, and the callback then receives null.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.updateImageState(view, false);
        }
        return null;
    }

    /**
     * Defaults: on a missing URL or failure the view is hidden with GONE, and the placeholder is
     * shown while loading.
     */
    public static void loadIcon(Context context, String url, ImageView view) {
        loadIcon(context, url, view, false);
    }

    /**
     * Shows the placeholder while loading.
     */
    public static void loadIcon(Context context, String url, ImageView view, boolean keepSpace) {
        loadIcon(context, url, view, keepSpace, true);
    }

    /** keepSpace 为 true 时失败隐藏用 INVISIBLE，否则用 GONE */
    public static void loadIcon(Context context, String url, ImageView imageView, boolean keepSpace, boolean showPlaceholder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            return;
        }
        // Made visible before the request starts, so a view hidden by an earlier failure shows the
        // placeholder or its old image again.
        imageView.setVisibility(View.VISIBLE);
        if (showPlaceholder) {
            imageView.setImageResource(KuqunResources.DrawableRes.iconLoadingPlaceholder);
        }
        // No placeholder or format is given to the loader here; the placeholder is set directly on
        // the view above instead.
        ImageLoader.with(context).load(url).callback(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                onBitmapLoaded((Bitmap) o);
            }

            public void onBitmapLoaded(Bitmap bitmap) {
                // A null result is treated like an error and hides the view in the same way.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                imageView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            }

            @Override
            public void onError(boolean z) {
                imageView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            }
        }).request();
    }

    /**
     * A null array or null entries are skipped, and views already visible are not touched.
     */
    public static void showViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // Checking first avoids setVisibility calls, and the work they trigger, for views
            // already in the state.
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses GONE, so hidden views give up their layout space; INVISIBLE views are changed to GONE.
     */
    public static void hideViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each view keeps its layout space; this one has no null checks.
     */
    public static void setViewsInvisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A disabled view is drawn at 30% opacity and an enabled one fully opaque; a null view is
     * skipped.
     */
    public static void setEnabledWithAlpha(boolean enabled, View view) {
        if (view != null) {
            view.setAlpha(!enabled ? 0.3F : 1.0F);
            view.setEnabled(enabled);
        }
    }

    /**
     * A null listener clears the click listener on each view; null views are skipped.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Sets the role label, then decides whether the nameplate shows. Roles with a team nameplate
     * always show it, other members only when they have a prop nameplate. When both exist the prop
     * data wins. nameplateView must not be null.
     */
    public static void setMemberRoleViews(Context context, KuQunMember member, TextView roleView, KuqunNameplateView nameplateView) {
        if (member == null) {
            return;
        }
        setRoleLabel(context, member, roleView);
        // For example, a role with a team nameplate and an empty prop nameplate shows the
        // nameplate with the team level as its count and the status icon on only for an anchor.
        boolean hasTeamNameplate = KuQunRoles.hasTeamNameplate(member.getRole());
        if (hasTeamNameplate) {
            nameplateView.setVisibility(View.VISIBLE);
        } else {
            nameplateView.setVisibility(TextUtils.isEmpty(member.getPropNamePlate()) ? View.GONE : View.VISIBLE);
        }
        // Reading the visibility back lets one check cover both ways the view was made visible
        // above.
        if (nameplateView.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(member.getPropNamePlate())) {
                // The team's name is set before team data is applied, so no earlier prop
                // nameplate title stays on a reused view.
                KuqunJoinHelper.refreshNameplate(nameplateView);
                nameplateView.setCount(member.getTeamLevel());
                nameplateView.setStatusIcon(KuQunRoles.isAnchor(member.getRole()));
            } else {
                nameplateView.setTitle(member.getPropNamePlate());
                nameplateView.setCount(member.getPropTeamLevel());
                nameplateView.setStatusIcon(member.isPropCaptain());
            }
        }
    }

    /**
     * Shows "管理员" for admins and "主播" for anchors on the theme background, and hides the label for
     * hidden and every other role. roleView must not be null.
     */
    public static void setRoleLabel(Context context, KuQunMember member, TextView roleView) {
        if (member == null) {
            return;
        }
        // Made visible first so a label hidden for an earlier member reappears; the branches below
        // hide it again when no text applies.
        roleView.setVisibility(View.VISIBLE);
        setThemeBackground(context, roleView, 6.0F, 0.7F);
        // A role that is both hidden and admin stays hidden, and one that is both admin and anchor
        // shows the admin text, because the checks run in this order.
        if (KuQunRoles.isHiddenRole(member.getRole())) {
            roleView.setVisibility(View.GONE);
        } else if (KuQunRoles.isAdmin(member.getRole())) {
            roleView.setText("管理员");
        } else if (KuQunRoles.isAnchor(member.getRole())) {
            roleView.setText("主播");
        } else {
            roleView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE counts as not visible, and null or empty input returns false.
     */
    public static boolean isAnyVisible(View... views) {
        if (views != null && views.length != 0) {
            for (View view : views) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * cornerDp is converted here because createSolidDrawableRaw does not convert. The theme color
     * gets alpha as a fraction, 0.7 in the callers shown.
     */
    public static void setThemeBackground(Context context, View view, float cornerDp, float alpha) {
        setBackgroundCompat(view, createSolidDrawableRaw(ColorUtils2.withAlphaFraction(KuQunThemeColors.getThemeColor(), alpha), SystemUtils.dpToPx(cornerDp)));
    }


    /**
     * getDimensionPixelSize rounds to the nearest pixel and keeps any non-zero size at least 1
     * pixel; for 10.6 px it gives 11, where getDimension cast to int gives 10.
     */
    public static int getDimensionPixelSize(DelegateFragment delegate, int dimenId) {
        return delegate.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Returns the dimension cut to whole pixels.
     */
    public static int getDimension(DelegateFragment delegate, int dimenId) {
        return (int) delegate.getResources().getDimension(dimenId);
    }

    /**
     * A rounded gradient behind the view, which frames its content; the radius is in pixels and
     * the orientation is one of the GRADIENT_ constants. A null view is skipped.
     */
    public static void applyGradientBorder(View view, int orientation, int[] colors, int radiusPx) {
        if (view == null || colors == null || colors.length == 0) return;
        // The radius is in pixels; the null and empty checks above mean createGradientRaw never
        // returns null here.
        setBackgroundCompat(view, createGradientRaw(orientation, colors, radiusPx));
    }

    /**
     * Gives each view the room's theme background (rounded, as the role label gets it); null
     * entries are skipped.
     */
    public static void applyToViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // The view's own context is used, with the same 6dp radius and 0.7 alpha as the
                // role label.
                setThemeBackground(view.getContext(), view, 6.0F, 0.7F);
            }
        }
    }

    /**
     * 5dp in whole pixels.
     */
    public static int getSpacing5() {
        return SystemUtils.dpToPx(5);
    }

    /** Converts dp to whole pixels. */
    public static int dipToPx(float dp) {
        return SystemUtils.dpToPx(dp);
    }

    /**
     * 10dp in whole pixels.
     */
    public static int getSpacing10() {
        return SystemUtils.dpToPx(10);
    }

    public static int getSpacing15() {
        return SystemUtils.dpToPx(15);
    }

    public static int getSpacing20() {
        return SystemUtils.dpToPx(20);
    }

    /**
     * Margin between a dialog card's edge and its content, in pixels (40dp); the billboard
     * dialog's operate row is laid out against it.
     */
    public static int getDialogMargin() {
        return SystemUtils.dpToPx(40);
    }

    /** Half the dialog margin, in pixels (20dp); also the corner radius of the dialog's buttons. */
    public static int getHalfDialogMargin() {
        // Integer division drops an odd pixel: 110 pixels gives 55, and 105 would give 52.
        return getDialogMargin() / 2;
    }

    /** Top margin of a pack prop item's icon (kuqun_pack_prop_icon_top_margin), in pixels. */
    public static int getDefaultTopMargin() {
        return AppContext.getAppContext().getResources()
                .getDimensionPixelSize(com.zaltatro.android.kuqun.R.dimen.kuqun_pack_prop_icon_top_margin);
    }

    /** Top margin of a prop icon under the badge in the gift panel's prop page, in pixels. */
    public static int getAltTopMargin() {
        return AppContext.getAppContext().getResources()
                .getDimensionPixelSize(com.zaltatro.android.kuqun.R.dimen.kuqun_pack_prop_icon_top_margin_badge);
    }

    /**
     * The narrowest filled part of a progress bar, in pixels: room for both rounded ends of its
     * 10dp corners.
     */
    public static int getMinProgressWidth() {
        return getSpacing20();
    }

    /** Horizontal padding of a chat item's content beside the follow and notice parts. */
    public static int getSidePadding() {
        return getSpacing10();
    }


    /**
     * Must be called before the view changes that should animate, since TransitionManager records
     * the start state now and animates to the state at the next layout.
     */
    public static void beginTransition(ViewGroup parent, Transition transition) {
        KgLog.isLogEnabled();
        // Without a transition TransitionManager uses its default AutoTransition.
        if (transition == null) {
            TransitionManager.beginDelayedTransition(parent);
        } else {
            TransitionManager.beginDelayedTransition(parent, transition);
        }
    }

    /**
     * setWidthHeight is in pixels and used for both sides of the icon; a null TextView is skipped,
     * but context must not be null.
     */
    public static void setStartDrawable(Context context, TextView tips, int setWidthHeight) {
        if (tips == null) return;
        // mutate() gives this drawable its own state, so setting bounds here does not change other
        // users of the same resource.
        Drawable drawableVicePlayUp = context.getResources().getDrawable(KuqunResources.DrawableRes.vicePlayUpIcon).mutate();
        drawableVicePlayUp.setBounds(0, 0, setWidthHeight, setWidthHeight);
        tips.setCompoundDrawablePadding(dipToPx(2));
        // setCompoundDrawables uses the bounds set above as they are; without them the icon would
        // not appear.
        tips.setCompoundDrawables(drawableVicePlayUp, null, null, null);
    }

    /** A shadow of the given color around the text, centred under it; radius is in pixels. */
    public static void setTextShadow(TextView tv, int color, float radius) {
        if (tv == null) return;
        tv.setShadowLayer(radius, 0f, 0f, color);
    }

    /**
     * Single text color per wealth level: level 1 and below share the first color, levels 2 to 7
     * each have their own, and 8 and above share the last, so the final else is never reached.
     */
    public static int getWealthLevelColor(int level) {
        int textColor;
        if (level <= 1) {
            textColor = 0xFFD89D84;
        } else if (level == 2) {
            textColor = 0xFF41DCC6;
        } else if (level == 3) {
            textColor = 0xFF25CF0A;
        } else if (level == 4) {
            textColor = 0xFF00BAFF;
        } else if (level == 5) {
            textColor = 0xFFFF8800;
        } else if (level == 6) {
            textColor = 0xFF8F4CEC;
        } else if (level == 7) {
            textColor = 0xFFFF23D8;
        } else if (level >= 8) {
            textColor = 0xFFFF1362;
        } else {
            textColor = 0xFF41DCC6;
        }
        return textColor;
    }

    /**
     * Scrolls the list to its first (direction < 0) or last item. A list farther than maxSmoothItems
     * items from that edge first jumps to maxSmoothItems items before it, so the smooth scroll that
     * follows stays short.
     */
    public static void scrollToEdge(RecyclerView recyclerView, int direction, int maxSmoothItems) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count <= 0) {
            return;
        }
        // A negative direction targets the first item; zero or a positive value targets the last.
        int target = direction < 0 ? 0 : count - 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // NO_POSITION is returned when nothing is laid out yet; the jump is then skipped and
            // only the smooth scroll runs.
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // Example: 200 items, direction 1, first visible 10, maxSmoothItems 20 gives target
            // 199; |10 − 199| = 189 > 20, so the list jumps to 179 and then scrolls smoothly over
            // the last 20 items.
            if (first != RecyclerView.NO_POSITION && Math.abs(first - target) > maxSmoothItems) {
                recyclerView.scrollToPosition(direction < 0 ? maxSmoothItems : target - maxSmoothItems);
            }
        }
        // Runs in every case; with layout managers other than LinearLayoutManager no jump is made
        // and the smooth scroll covers the whole distance.
        recyclerView.smoothScrollToPosition(target);
    }

    /*
     * Sizes of the chat screen's parts, in pixels. No dimension resource or layout
     * holds them; the dp values fit each use (margins beside the 10dp the neighbours use, gift
     * grid padding and spacing, the PK play area and the tip views).
     */

    /** Left margin of the top bar when the official channel icon stands before it. */
    public static int getAvatarMargin() {
        return SystemUtils.dpToPx(4);
    }

    /** Side of the star avatar in the play bar. */
    public static int getAvatarSize() {
        return SystemUtils.dpToPx(36);
    }

    /** Bottom margin of the anchor PK play area. */
    public static int getBottomMargin() {
        return getSpacing10();
    }

    /** Top margin of the link layout with one row of seats or a double live. */
    public static int getCompactMargin() {
        return getSpacing5();
    }

    /** Top margin of the link layout with more than one row of seats. */
    public static int getMultiSeatMargin() {
        return getSpacing15();
    }

    /** Radius of a panel's top corners. */
    public static float getCornerRadius() {
        return SystemUtils.dpToPx(12);
    }

    /** Radius of the small rounded corners of a control inside a panel (the gift count spinner). */
    public static float getSmallCornerRadius() {
        return SystemUtils.dpToPx(4);
    }

    /** Margin of a level badge from the edge of a global tip. */
    public static int getEdgeMargin() {
        return getSpacing10();
    }

    /** Gap kept between a PK bubble and the edge it is pushed back from. */
    public static int getGap() {
        return getSpacing5();
    }

    /** Left and right padding of a gift page's grid. */
    public static int getGridPadding() {
        return getSpacing10();
    }

    /** Horizontal spacing of a gift page's grid. */
    public static int getGridSpacing() {
        return getSpacing5();
    }

    /** Left and right padding of a gift tip (its top and bottom are 4dp). */
    public static int getHorizontalPadding() {
        return getSpacing10();
    }

    /** Top margin of a gift item in the first row of a page. */
    public static int getItemTopMargin() {
        return SystemUtils.dpToPx(8);
    }

    /** Left and right padding of the anchor PK play area. */
    public static int getPadding() {
        return getSpacing10();
    }

    /** Top margin of the PK panel. */
    public static int getPanelPadding() {
        return getSpacing10();
    }

    /** Margin beside the buttons of the anchor PK play area. */
    public static int getSideMargin() {
        return getSpacing5();
    }

    /** Top margin of the song info layout under the message area. */
    public static int getSongInfoTopMargin() {
        return getSpacing10();
    }

    /** Top margin of the link layout under the top bar. */
    public static int getTopBarMargin() {
        return getSpacing5();
    }
}
