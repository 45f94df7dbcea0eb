/*
 * Resolves the colours and background drawables of a group chat screen from skin values that
 * GroupStatusManager returns by key, such as lr_bg, lr_zs, lr_qpbg and lr_gcbg. Most methods
 * follow the same priority. A configured skin value is parsed with parseColorHex and wins. Failing
 * that, link-anchor state selects fallbackColor or fallbackGradient. Otherwise live mode 3, or a
 * caller flag, picks between two presets or two resources. The two URL fields are the only state
 * written after class load, so every other call re-reads the current group state and reflects skin
 * or mode changes at once.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

public class KuQunThemeColors {

    /**
     * Filled lazily by getChatBgUrl and kept for the life of the process, so the screen-ratio
     * choice is made on the first call only.
     */
    private static String fallbackBgUrl = null;
    /**
     * Filled lazily by getChatDecorUrl in the same way as fallbackBgUrl.
     */
    private static String defaultBgUrl = null;

    /**
     * Top-to-bottom gradient colours: row 0 is the default, and row 1 is used in live mode 3 or
     * when createGradientDrawableByType gets isUpMode true. getGradientEndColor reads index 2, so
     * each row needs three entries.
     */
    private static int[][] gradientPresets = {
            {-14273188, -16753280, -15108743},
            {-14932392, -11780768, -8958102}
    };

    private static int[][] shadowGradients = {
            {-12992581, -449200197, -1086734405},
            {-2527860, -438735476, -1076269684}
    };

    private static int[][] outlineGradients = {
            {-1086734405, 3784635, 3784635},
            {-1076269684, 14249356, 14249356}
    };

    /**
     * Background gradient per duration level, indexed by level - 1 in applyDurationLevel, so it
     * must keep one row for each of the five levels.
     */
    private static int[][] levelColors = {
            {-671088640, 0},
            {-16731649, 45567},
            {-12224, 16764992},
            {-65320, 16711896},
            {-846495, 15930721}
    };

    /**
     * Start and end text colours per level for setTextGradient, indexed the same way as
     * levelColors.
     */
    private static int[][] levelTextGradients = {
            {-1, -1},
            {-16721409, -16731649},
            {-1977, -23753},
            {-30246, -65320},
            {-45927, -65483}
    };

    /**
     * Link-anchor gradient; its two entries are equal, so the drawable fills uniformly.
     */
    private static int[] fallbackGradient = {-10014815, -10014815};
    /**
     * Colour returned by the lr_zs-based getters when the group is in link-anchor state and no
     * skin value is set.
     */
    private static int fallbackColor = -564320;

    /**
     * Builds a #-prefixed string for Color.parseColor, e.g. "1a2b3c" with the flag becomes
     * "#ff1a2b3c". Any other input is only prefixed, so an 8-digit value keeps its own leading
     * alpha and a 6-digit value without the flag parses as RRGGBB. Malformed input makes
     * Color.parseColor throw IllegalArgumentException, which no caller in this class catches.
     */
    public static int parseColorHex(String colorStr, boolean hasAlphaPrefix) {
        // 6位且需要alpha：补上 ff 不透明前缀
        if (colorStr.length() == 6 && hasAlphaPrefix) {
            colorStr = "#ff" + colorStr;
        } else {
            colorStr = "#" + colorStr;
        }

        return Color.parseColor(colorStr);
    }

    public static String getChatBgUrl() {
        // The ratio is read through KuqunUtils.getScreenRatio only while the cache is empty.
        if (TextUtils.isEmpty(fallbackBgUrl)) {
            // 屏幕宽高比大于 16:9 时使用长图
            if (KuqunUtils.getScreenRatio() > 1.7777778F) {
                fallbackBgUrl = "http://static.example/bbde5976c612eb566b5db8ced90e2662.jpg";
            } else {
                fallbackBgUrl = "http://static.example/179fa3f4cb87f9a388c9a3f8c1626642.jpg";
            }
        }
        return fallbackBgUrl;
    }

    public static String getChatDecorUrl() {
        if (TextUtils.isEmpty(defaultBgUrl)) {
            if (KuqunUtils.getScreenRatio() > 1.7777778F) {
                defaultBgUrl = "http://media.example/bss/mfx/83663d267f51f4f8b8683b2ef8bf2a49.png";
            } else {
                defaultBgUrl = "http://media.example/bss/mfx/83663d267f51f4f8b8683b2ef8bf2a49.png";
            }
        }
        return defaultBgUrl;
    }

    /**
     * Returns null when a kuqun_chat_url skin image is configured, when the group is in
     * link-anchor state, or when its background is disabled, so callers must handle null. In every
     * other case it delegates to createGradientDrawable.
     */
    public static Drawable createChatBackground() {
        ArrayList<String> chatUrls = GroupStatusManager.getInstance()
                .getSkinUrls("kuqun_chat_url");

        if (ListUtils.isNotEmpty(chatUrls) && !TextUtils.isEmpty(chatUrls.get(0))) {
            return null;
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return null;
        }

        if (GroupStatusManager.getInstance().isBackgroundDisabled()) {
            return null;
        }

        return createGradientDrawable();
    }

    /**
     * Resolves a text colour resource id by priority: an lr_bg skin list of any non-zero size
     * first, then live mode 3, then the default.
     */
    public static int getTextColorRes() {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (ListUtils.isNotEmpty(bannerColors)) {
            return KuqunResources.ThemeResIds.customSkinText;
        }

        if (GroupStatusManager.getInstance().isLiveMode3()) {
            return KuqunResources.ThemeResIds.liveModeText;
        }

        return KuqunResources.ThemeResIds.defaultText;
    }

    /**
     * Same priority as getTextColorRes, returning the sub-text resource ids.
     */
    public static int getSubTextColorRes() {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (ListUtils.isNotEmpty(bannerColors)) {
            return KuqunResources.ThemeResIds.customSkinSubText;
        }

        if (GroupStatusManager.getInstance().isLiveMode3()) {
            return KuqunResources.ThemeResIds.liveModeSubText;
        }

        return KuqunResources.ThemeResIds.defaultSubText;
    }

    /**
     * Builds the main background. At most the first three lr_bg entries are parsed, each with
     * hasAlphaPrefix true, so 6-digit entries come out opaque; e.g. five entries yield a
     * three-colour gradient.
     */
    public static GradientDrawable createGradientDrawable() {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (ListUtils.isNotEmpty(bannerColors)) {
            int colorCount = Math.min(3, bannerColors.size());
            int[] colors = new int[colorCount];

            for (int i = 0; i < colorCount; i++) {
                colors[i] = parseColorHex(bannerColors.get(i), true);
            }

            // A single colour is set as a solid fill instead of a one-colour gradient array.
            if (colorCount == 1) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(colors[0]);
                return drawable;
            }

            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        }

        // Without skin colours, link-anchor state takes precedence over live mode.
        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fallbackGradient);
        }

        int index = GroupStatusManager.getInstance().isLiveMode3() ? 1 : 0;

        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                gradientPresets[index]);
    }

    /**
     * Same resolution as createGradientDrawable, except that the preset row comes from isUpMode
     * (true selects row 1) rather than from live mode 3.
     */
    public static GradientDrawable createGradientDrawableByType(boolean isUpMode) {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (ListUtils.isNotEmpty(bannerColors)) {
            int colorCount = Math.min(3, bannerColors.size());
            int[] colors = new int[colorCount];

            for (int i = 0; i < colorCount; i++) {
                colors[i] = parseColorHex(bannerColors.get(i), true);
            }

            if (colorCount == 1) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(colors[0]);
                return drawable;
            }

            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fallbackGradient);
        }

        int index = isUpMode ? 1 : 0;

        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                gradientPresets[index]);
    }

    /**
     * With skin colours it returns the second parsed entry, not the third, or the only entry when
     * there is one; e.g. entries A, B, C return B. Without skins it returns fallbackGradient[1]
     * for link anchors, otherwise the last entry of the preset row.
     */
    public static int getGradientEndColor() {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (ListUtils.isNotEmpty(bannerColors)) {
            int colorCount = Math.min(3, bannerColors.size());
            int[] colors = new int[colorCount];

            for (int i = 0; i < colorCount; i++) {
                colors[i] = parseColorHex(bannerColors.get(i), true);
            }

            if (colorCount == 1) {
                return colors[0];
            }

            return colors[1];
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return fallbackGradient[1];
        }

        int index = GroupStatusManager.getInstance().isLiveMode3() ? 1 : 0;

        return gradientPresets[index][2];
    }

    public static Drawable createTopRoundedBackground() {
        GradientDrawable drawable = createGradientDrawable();
        // Radii come in x/y pairs per corner, starting top-left and going clockwise, so the four
        // leading values round only the two top corners, by 10dp.
        float corner = SystemUtils.dpToPx(10.0F);
        drawable.setCornerRadii(
                new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        return drawable;
    }

    /**
     * With no custom background id the themed top-rounded gradient is used. Otherwise it uses a
     * fixed solid colour with LevelStyleHelper's corner radius on the top two corners.
     */
    public static Drawable createHeaderBackground() {
        String bgId = GroupStatusManager.getInstance().getCustomBackgroundId();

        if (TextUtils.isEmpty(bgId)) {
            return createTopRoundedBackground();
        }

        float radius = LevelStyleHelper.getCornerRadius();
        return LevelStyleHelper.createSolidRadiiDrawable(-15263964,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    }

    /**
     * Returns 3 as soon as getSkinUrls gives any non-null lr_bg list, an empty one included.
     * Otherwise, with no custom background id, it returns 2 in live mode 3 and 1 in other modes;
     * with an id set it returns 3.
     */
    public static int getChatBgType() {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (bannerColors != null) {
            return 3;
        }

        if (TextUtils.isEmpty(GroupStatusManager.getInstance().getCustomBackgroundId())) {
            return GroupStatusManager.getInstance().isLiveMode3() ? 2 : 1;
        }

        return 3;
    }

    /**
     * Always row 0 of gradientPresets, ignoring skin, link-anchor and live-mode state.
     */
    public static Drawable createDefaultGradientDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                gradientPresets[0]);
    }

    /**
     * Like createTopRoundedBackground, but rounds all four corners by 5dp, converted with the
     * application context.
     */
    public static Drawable createCornerDrawable() {
        GradientDrawable drawable = createGradientDrawable();
        float corner = SystemUtils.dpToPx(AppContext.getContext(), 5.0F);
        drawable.setCornerRadius(corner);
        return drawable;
    }

    /**
     * Returns the last of up to three parsed lr_bg colours, e.g. two entries return the second.
     * Unlike getGradientEndColor it has no link-anchor branch, so without skins it uses the last
     * entry of the live-mode preset row.
     */
    public static int getLastGradientColor() {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance()
                .getSkinUrls("lr_bg");

        if (ListUtils.isNotEmpty(bannerColors)) {
            int colorCount = Math.min(3, bannerColors.size());
            int[] colors = new int[colorCount];

            for (int i = 0; i < colorCount; i++) {
                colors[i] = parseColorHex(bannerColors.get(i), true);
            }

            return colors[colorCount - 1];
        }

        int index = GroupStatusManager.getInstance().isLiveMode3() ? 1 : 0;
        int[] gradient = gradientPresets[index];

        return gradient[gradient.length - 1];
    }

    /**
     * Maps a duration to levels 1 to 5 with inclusive upper bounds of 2s, 10s, 30s and 100s; zero
     * or negative durations fall into level 1. For example, 15000 ms gives level 3, which is
     * styled with row 2 of levelColors and levelTextGradients. If the level equals lastLevel
     * nothing is restyled, so callers should pass back the value this method returns.
     */
    public static int applyDurationLevel(View container, TextView textView,
                                         int lastLevel, long durationMs) {
        int level;

        if (durationMs <= 2000L) {
            level = 1;
        } else if (durationMs <= 10000L) {
            level = 2;
        } else if (durationMs <= 30000L) {
            level = 3;
        } else if (durationMs <= 100000L) {
            level = 4;
        } else {
            level = 5;
        }

        if (lastLevel == level) {
            return lastLevel;
        }

        LevelStyleHelper.setBackgroundGradient(container, 3,
                levelColors[level - 1], 22.0f);

        setTextGradient(textView,
                levelTextGradients[level - 1][0],
                levelTextGradients[level - 1][1]);

        return level;
    }

    /**
     * Spans a vertical gradient over one line's height (descent minus ascent), from color1 at the
     * top to color2 at the bottom. REPEAT tiling restarts the gradient for each further band of
     * that height. The shader stays on the TextView's paint until it is replaced, and invalidate
     * redraws the view with it.
     */
    public static void setTextGradient(TextView textView, int color1, int color2) {
        TextPaint paint = textView.getPaint();
        float height = paint.descent() - paint.ascent();

        Shader shader = new LinearGradient(0, 0, 0, height,
                color1, color2, Shader.TileMode.REPEAT);

        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    /**
     * Uses the first lr_zs entry. An 8-character value loses its first two characters, e.g.
     * "80112233" becomes "112233", and the rest is parsed as RRGGBB and passed to
     * ColorUtils2.withAlphaFraction with 0.7. Falls back to fallbackColor for link anchors, then
     * to selectByThemeMode.
     */
    public static int getDarkenedThemeColor() {
        ArrayList<String> bannerColors = getLrZsList();

        if (ListUtils.isNotEmpty(bannerColors)) {
            String colorStr = bannerColors.get(0);

            if (colorStr.length() == 8) {
                colorStr = colorStr.substring(2, 8);
            }

            int color = parseColorHex(colorStr, false);
            return ColorUtils2.withAlphaFraction(color, 0.7f);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return fallbackColor;
        }

        return selectByThemeMode(-2133234804, -2143699013);
    }

    /**
     * Same lookup as getDarkenedThemeColor without the alpha step, so the alpha digits of an
     * 8-character value are discarded.
     */
    public static int getThemeColor() {
        ArrayList<String> bgColors = getLrZsList();

        if (ListUtils.isNotEmpty(bgColors)) {
            String colorStr = bgColors.get(0);

            if (colorStr.length() == 8) {
                colorStr = colorStr.substring(2, 8);
            }

            return parseColorHex(colorStr, false);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return fallbackColor;
        }

        return selectByThemeMode(-2528372, -12992581);
    }

    public static void applyBackgroundColor(View view) {
        applyBackgroundColorWithAlpha(view, 1.0f);
    }

    /**
     * Unlike getThemeColor, the lr_zs entry is parsed whole here, so an 8-digit value keeps its
     * alpha.
     */
    public static void applyBackgroundColorWithAlpha(View view, float alpha) {
        // The background must be a GradientDrawable. mutate runs first so that setColor changes
        // only this view's drawable and not others sharing its constant state.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.mutate();

        ArrayList<String> bannerColors = getLrZsList();
        int color;

        if (ListUtils.isNotEmpty(bannerColors) && !TextUtils.isEmpty(bannerColors.get(0))) {
            color = parseColorHex(bannerColors.get(0), false);
        } else if (GroupStatusManager.getInstance().isLinkAnchor()) {
            color = fallbackColor;
        } else {
            color = selectByThemeMode(-2528372, -12992581);
        }

        // 应用透明度
        if (alpha < 1.0f && alpha >= 0.0f) {
            color = ColorUtils2.withAlphaFraction(color, alpha);
        }

        drawable.setColor(color);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Passes the group's current live mode as the type, so mode 3 selects the live-mode-3 theme
     * resource.
     */
    public static int getBackgroundColor(Context context) {
        int mode = GroupStatusManager.getInstance().getLiveMode();
        return getBackgroundColorForType(context, mode);
    }

    /**
     * An lr_zs colour, parsed whole, comes first, then fallbackColor for link anchors. Otherwise a
     * resource is chosen by type: 3 picks liveMode3Theme and any other value picks defaultTheme.
     */
    public static int getBackgroundColorForType(Context context, int type) {
        ArrayList<String> bannerColors = getLrZsList();

        if (ListUtils.isNotEmpty(bannerColors) && !TextUtils.isEmpty(bannerColors.get(0))) {
            return parseColorHex(bannerColors.get(0), false);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return fallbackColor;
        }

        int resId = type == 3
                ? KuqunResources.ColorIds.liveMode3Theme
                : KuqunResources.ColorIds.defaultTheme;

        return context.getResources().getColor(resId);
    }

    /**
     * Like getDarkenedThemeColor, but with a caller-supplied alpha fraction. The final fallback is
     * one fixed colour in every live mode, and link anchors get fallbackColor without alpha
     * applied.
     */
    public static int getThemeColorWithAlpha(float alpha) {
        ArrayList<String> bannerColors = getLrZsList();

        if (ListUtils.isNotEmpty(bannerColors)) {
            String colorStr = bannerColors.get(0);

            if (colorStr.length() == 8) {
                colorStr = colorStr.substring(2, 8);
            }

            int color = parseColorHex(colorStr, false);
            return ColorUtils2.withAlphaFraction(color, alpha);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return fallbackColor;
        }

        return 2144955276;
    }

    /**
     * Applies alpha only when it lies in [0, 1), as applyBackgroundColorWithAlpha does;
     * getDefaultBackgroundColor passes 1.0 and so gets the colour unchanged.
     */
    public static int getBackgroundColorWithAlpha(Context context, float alpha) {
        int color = getBackgroundColor(context);
        return alpha < 1.0f && alpha >= 0.0f ? ColorUtils2.withAlphaFraction(color, alpha) : color;
    }

    public static int getDefaultBackgroundColor(Context context) {
        return getBackgroundColorWithAlpha(context, 1.0f);
    }

    /**
     * 从 lr_qpbg 获取颜色值（RRGGBB 格式，不含alpha）
     *
     * @return 颜色值字符串，如 "RRGGBB" 格式，无有效值时返回默认白色
     */
    public static String getQpBgColorHex() {
        ArrayList<String> qpbgList = GroupStatusManager.getInstance().getSkinUrls("lr_qpbg");

        String colorStr = null;
        if (ListUtils.isNotEmpty(qpbgList) && !TextUtils.isEmpty(qpbgList.get(0))) {
            colorStr = qpbgList.get(0);
            // 处理可能带有alpha的格式（取最后6位）
            if (colorStr.length() == 8) {
                colorStr = colorStr.substring(2, 8);
            }
        }

        // For example, "80aabbcc" yields "aabbcc", while a 7-character or missing entry yields
        // "ffffff".
        if (TextUtils.isEmpty(colorStr) || colorStr.length() != 6) {
            colorStr = "ffffff"; // 默认白色
        }

        return colorStr;
    }

    /**
     * 配置了 lr_qpbg 时返回半透明黑色，否则返回半透明白色
     */
    public static int getQpBgOverlayColor() {
        ArrayList<String> qpbgList = GroupStatusManager.getInstance().getSkinUrls("lr_qpbg");

        // Only the presence of a non-empty first lr_qpbg entry matters; its value is never parsed
        // here.
        if (ListUtils.isNotEmpty(qpbgList) && !TextUtils.isEmpty(qpbgList.get(0))) {
            return ColorUtils2.withAlphaFraction(0xFF000000, 0.15f);
        }

        return ColorUtils2.withAlphaFraction(0xFFFFFFFF, 0.1f);
    }

    /**
     * Priority: a non-empty first lr_gcbg entry parsed whole, then a fixed link-anchor colour,
     * then one of two fixed colours chosen by live mode 3.
     */
    public static int getGcBgColor() {
        ArrayList<String> bgList = GroupStatusManager.getInstance().getSkinUrls("lr_gcbg");
        if (ListUtils.isNotEmpty(bgList) && !TextUtils.isEmpty(bgList.get(0))) {
            return parseColorHex(bgList.get(0), false);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return -13365393;
        }

        return GroupStatusManager.getInstance().isLiveMode3() ? -14605240 : -15191728;
    }

    /**
     * Shares getGcBgColor's fallbacks, but when lr_gcbg is configured it returns one fixed colour
     * without reading the configured value.
     */
    public static int getGcBgTextColor() {
        ArrayList<String> bgList = GroupStatusManager.getInstance().getSkinUrls("lr_gcbg");
        if (ListUtils.isNotEmpty(bgList) && !TextUtils.isEmpty(bgList.get(0))) {
            return -15329244;
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return -13365393;
        }

        return GroupStatusManager.getInstance().isLiveMode3() ? -14605240 : -15191728;
    }

    /**
     * 应用 lr_gcbg 背景颜色
     *
     * @param view  目标视图
     * @param alpha 透明度
     */
    public static void applyGcBgColor(View view, float alpha) {
        int color = getGcBgColor();
        // The alpha is passed on unchanged, with no range check in this method.
        LevelStyleHelper.setBackgroundSolid(view, color, alpha);
    }

    /**
     * Uses live mode 3 as resolveColor's flag, so that mode gets the resource colour and other
     * modes get the fallback argument.
     */
    public static int getColorForKey(Context context, int defaultResId,
                                     int fallbackColor, String skinKey) {
        return resolveColor(context, defaultResId, fallbackColor, skinKey,
                GroupStatusManager.getInstance().isLiveMode3());
    }

    /**
     * A non-empty first entry under skinKey wins and is parsed whole. Otherwise dayMode true reads
     * defaultResId from resources, and false returns the fallbackColor parameter, which shadows
     * the static field of the same name.
     */
    public static int resolveColor(Context context, int defaultResId,
                                   int fallbackColor, String skinKey, boolean dayMode) {
        ArrayList<String> bannerColors = GroupStatusManager.getInstance().getSkinUrls(skinKey);

        if (ListUtils.isNotEmpty(bannerColors) && !TextUtils.isEmpty(bannerColors.get(0))) {
            return parseColorHex(bannerColors.get(0), false);
        }

        if (dayMode) {
            return context.getResources().getColor(defaultResId);
        }

        return fallbackColor;
    }

    /**
     * Skin colour list behind the theme-colour getters; every caller checks it with
     * ListUtils.isNotEmpty before reading an entry.
     */
    public static ArrayList<String> getLrZsList() {
        return GroupStatusManager.getInstance()
                .getSkinUrls("lr_zs");
    }

    /**
     * Returns the first argument only in live mode 3 and the second in every other mode.
     */
    public static int selectByThemeMode(int dayColor, int nightColor) {
        return !GroupStatusManager.getInstance().isLiveMode3()
                ? nightColor
                : dayColor;
    }

    /**
     * While an lr_zs colour is set, an active official channel overrides it with the
     * officialChannelTheme resource. Without an lr_zs colour the result matches
     * getBackgroundColor: fallbackColor for link anchors, otherwise a resource chosen by live
     * mode.
     */
    public static int getOfficialChannelColor(Context context) {
        ArrayList<String> bgColors = getLrZsList();

        if (ListUtils.isNotEmpty(bgColors) && !TextUtils.isEmpty(bgColors.get(0))) {
            if (YSChannelManager.instance.isChannelActive()) {
                return context.getResources().getColor(KuqunResources.ColorIds.officialChannelTheme);
            }
            return KuQunThemeColors.parseColorHex(bgColors.get(0), false);
        }

        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            return KuQunThemeColors.fallbackColor;
        }

        int mode = GroupStatusManager.getInstance().getLiveMode();
        int resId = mode == 3
                ? KuqunResources.ColorIds.liveMode3Theme
                : KuqunResources.ColorIds.defaultTheme;

        return context.getResources().getColor(resId);
    }

    /**
     * Background of the emotion preview popup: the theme colour with the same 5dp corners as
     * createCornerDrawable; getPopupArrowColor gives its arrow the same colour.
     */
    public static Drawable getPopupBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getThemeColor());
        drawable.setCornerRadius(SystemUtils.dpToPx(AppContext.getContext(), 5.0F));
        return drawable;
    }

    public static int getPopupArrowColor() {
        return getThemeColor();
    }
}
