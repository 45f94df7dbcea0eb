/*
 * Maps a user's levels to what the screen shows. pick() clamps a level into one of the resource-id
 * tables, the name methods build capped Chinese labels, and the drawable and ImageView methods
 * load those resources through loadDrawable. Loaded drawables' constant states are kept in
 * sDrawableCache, keyed by resource id, but only while some page is registered through
 * registerPage or onPageStart; the last unregisterPage clears the cache, so pages pair their start
 * and end calls. Results can be scaled by sized(), turned into a bitmap, or overlaid with a level
 * name by LevelTextDrawable, and showIcon puts one into an ImageView.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Level to name, icon and drawable of the rich (wealth) level, the star level and the VIP kinds
 * (VIP, week VIP, star diamond SVIP, contribution, party, star card, fan follower, platform).
 * Loaded drawables are cached while pages that show them are registered.
 */
public class RichLevelUtils {

    /**
     * Caps the rich level in the names, in getNextLevel and in the rich level list. RICH_ICONS has
     * 61 entries, for levels 0 through 60, so pick's clamp stops at the same level.
     */
    public static final int MAX_RICH_LEVEL = 60;
    /**
     * Caps the star level name. STAR_ICONS has 41 entries, for levels 0 through 40.
     */
    public static final int MAX_STAR_LEVEL = 40;
    /** Rich levels from this one up have a pendant shown beside the icon. */
    public static final int PENDANT_RICH_LEVEL = 30;
    /** Height of the small icon variant, in dp. */
    private static final float SMALL_ICON_DP = 12.0F;

    /**
     * Indexed directly by level: pick(RICH_ICONS, 7) gives richlevel5_rich_7. Anything above the
     * last entry gives the last entry, and anything below 0 gives entry 0.
     */
    private static final int[] RICH_ICONS = {
            R.drawable.richlevel5_rich_0, R.drawable.richlevel5_rich_1, R.drawable.richlevel5_rich_2,
            R.drawable.richlevel5_rich_3, R.drawable.richlevel5_rich_4, R.drawable.richlevel5_rich_5,
            R.drawable.richlevel5_rich_6, R.drawable.richlevel5_rich_7, R.drawable.richlevel5_rich_8,
            R.drawable.richlevel5_rich_9, R.drawable.richlevel5_rich_10, R.drawable.richlevel5_rich_11,
            R.drawable.richlevel5_rich_12, R.drawable.richlevel5_rich_13, R.drawable.richlevel5_rich_14,
            R.drawable.richlevel5_rich_15, R.drawable.richlevel5_rich_16, R.drawable.richlevel5_rich_17,
            R.drawable.richlevel5_rich_18, R.drawable.richlevel5_rich_19, R.drawable.richlevel5_rich_20,
            R.drawable.richlevel5_rich_21, R.drawable.richlevel5_rich_22, R.drawable.richlevel5_rich_23,
            R.drawable.richlevel5_rich_24, R.drawable.richlevel5_rich_25, R.drawable.richlevel5_rich_26,
            R.drawable.richlevel5_rich_27, R.drawable.richlevel5_rich_28, R.drawable.richlevel5_rich_29,
            R.drawable.richlevel5_rich_30, R.drawable.richlevel5_rich_31, R.drawable.richlevel5_rich_32,
            R.drawable.richlevel5_rich_33, R.drawable.richlevel5_rich_34, R.drawable.richlevel5_rich_35,
            R.drawable.richlevel5_rich_36, R.drawable.richlevel5_rich_37, R.drawable.richlevel5_rich_38,
            R.drawable.richlevel5_rich_39, R.drawable.richlevel5_rich_40, R.drawable.richlevel5_rich_41,
            R.drawable.richlevel5_rich_42, R.drawable.richlevel5_rich_43, R.drawable.richlevel5_rich_44,
            R.drawable.richlevel5_rich_45, R.drawable.richlevel5_rich_46, R.drawable.richlevel5_rich_47,
            R.drawable.richlevel5_rich_48, R.drawable.richlevel5_rich_49, R.drawable.richlevel5_rich_50,
            R.drawable.richlevel5_rich_51, R.drawable.richlevel5_rich_52, R.drawable.richlevel5_rich_53,
            R.drawable.richlevel5_rich_54, R.drawable.richlevel5_rich_55, R.drawable.richlevel5_rich_56,
            R.drawable.richlevel5_rich_57, R.drawable.richlevel5_rich_58, R.drawable.richlevel5_rich_59,
            R.drawable.richlevel5_rich_60};

    private static final int[] STAR_ICONS = {
            R.drawable.richlevel5_star_0, R.drawable.richlevel5_star_1, R.drawable.richlevel5_star_2,
            R.drawable.richlevel5_star_3, R.drawable.richlevel5_star_4, R.drawable.richlevel5_star_5,
            R.drawable.richlevel5_star_6, R.drawable.richlevel5_star_7, R.drawable.richlevel5_star_8,
            R.drawable.richlevel5_star_9, R.drawable.richlevel5_star_10, R.drawable.richlevel5_star_11,
            R.drawable.richlevel5_star_12, R.drawable.richlevel5_star_13, R.drawable.richlevel5_star_14,
            R.drawable.richlevel5_star_15, R.drawable.richlevel5_star_16, R.drawable.richlevel5_star_17,
            R.drawable.richlevel5_star_18, R.drawable.richlevel5_star_19, R.drawable.richlevel5_star_20,
            R.drawable.richlevel5_star_21, R.drawable.richlevel5_star_22, R.drawable.richlevel5_star_23,
            R.drawable.richlevel5_star_24, R.drawable.richlevel5_star_25, R.drawable.richlevel5_star_26,
            R.drawable.richlevel5_star_27, R.drawable.richlevel5_star_28, R.drawable.richlevel5_star_29,
            R.drawable.richlevel5_star_30, R.drawable.richlevel5_star_31, R.drawable.richlevel5_star_32,
            R.drawable.richlevel5_star_33, R.drawable.richlevel5_star_34, R.drawable.richlevel5_star_35,
            R.drawable.richlevel5_star_36, R.drawable.richlevel5_star_37, R.drawable.richlevel5_star_38,
            R.drawable.richlevel5_star_39, R.drawable.richlevel5_star_40};

    /**
     * The other tables work the same way, each with its own top: SVIP, contribution, party and
     * follower go up to 10, VIP and week VIP to 9, star card and platform to 5, and follower sp to
     * 3.
     */
    private static final int[] SVIP_ICONS = {
            R.drawable.richlevel5_svip_0, R.drawable.richlevel5_svip_1, R.drawable.richlevel5_svip_2,
            R.drawable.richlevel5_svip_3, R.drawable.richlevel5_svip_4, R.drawable.richlevel5_svip_5,
            R.drawable.richlevel5_svip_6, R.drawable.richlevel5_svip_7, R.drawable.richlevel5_svip_8,
            R.drawable.richlevel5_svip_9, R.drawable.richlevel5_svip_10};

    private static final int[] VIP_ICONS = {
            R.drawable.richlevel5_vip_0, R.drawable.richlevel5_vip_1, R.drawable.richlevel5_vip_2,
            R.drawable.richlevel5_vip_3, R.drawable.richlevel5_vip_4, R.drawable.richlevel5_vip_5,
            R.drawable.richlevel5_vip_6, R.drawable.richlevel5_vip_7, R.drawable.richlevel5_vip_8,
            R.drawable.richlevel5_vip_9};

    private static final int[] WEEK_VIP_ICONS = {
            R.drawable.richlevel5_week_vip_0, R.drawable.richlevel5_week_vip_1, R.drawable.richlevel5_week_vip_2,
            R.drawable.richlevel5_week_vip_3, R.drawable.richlevel5_week_vip_4, R.drawable.richlevel5_week_vip_5,
            R.drawable.richlevel5_week_vip_6, R.drawable.richlevel5_week_vip_7, R.drawable.richlevel5_week_vip_8,
            R.drawable.richlevel5_week_vip_9};

    private static final int[] CONTRIBUTE_ICONS = {
            R.drawable.richlevel5_contribute_0, R.drawable.richlevel5_contribute_1, R.drawable.richlevel5_contribute_2,
            R.drawable.richlevel5_contribute_3, R.drawable.richlevel5_contribute_4, R.drawable.richlevel5_contribute_5,
            R.drawable.richlevel5_contribute_6, R.drawable.richlevel5_contribute_7, R.drawable.richlevel5_contribute_8,
            R.drawable.richlevel5_contribute_9, R.drawable.richlevel5_contribute_10};

    private static final int[] PARTY_ICONS = {
            R.drawable.richlevel5_party_0, R.drawable.richlevel5_party_1, R.drawable.richlevel5_party_2,
            R.drawable.richlevel5_party_3, R.drawable.richlevel5_party_4, R.drawable.richlevel5_party_5,
            R.drawable.richlevel5_party_6, R.drawable.richlevel5_party_7, R.drawable.richlevel5_party_8,
            R.drawable.richlevel5_party_9, R.drawable.richlevel5_party_10};

    private static final int[] STAR_CARD_ICONS = {
            R.drawable.richlevel5_star_card_0, R.drawable.richlevel5_star_card_1, R.drawable.richlevel5_star_card_2,
            R.drawable.richlevel5_star_card_3, R.drawable.richlevel5_star_card_4, R.drawable.richlevel5_star_card_5};

    private static final int[] FOLLOWER_ICONS = {
            R.drawable.richlevel5_follower_0, R.drawable.richlevel5_follower_1, R.drawable.richlevel5_follower_2,
            R.drawable.richlevel5_follower_3, R.drawable.richlevel5_follower_4, R.drawable.richlevel5_follower_5,
            R.drawable.richlevel5_follower_6, R.drawable.richlevel5_follower_7, R.drawable.richlevel5_follower_8,
            R.drawable.richlevel5_follower_9, R.drawable.richlevel5_follower_10};

    private static final int[] FOLLOWER_SP_ICONS = {
            R.drawable.richlevel5_follower_sp_0, R.drawable.richlevel5_follower_sp_1,
            R.drawable.richlevel5_follower_sp_2, R.drawable.richlevel5_follower_sp_3};

    private static final int[] PLATFORM_ICONS = {
            R.drawable.richlevel5_platform_0, R.drawable.richlevel5_platform_1, R.drawable.richlevel5_platform_2,
            R.drawable.richlevel5_platform_3, R.drawable.richlevel5_platform_4, R.drawable.richlevel5_platform_5};

    /** Registered pages by name, each with its count; the drawable cache lives while any is left. */
    private static final Map<String, Integer> sPages = new HashMap<>();
    /**
     * Keyed by drawable resource id. It holds ConstantState rather than Drawable, so each caller
     * can get a fresh drawable from a stored state.
     */
    private static final SparseArray<Drawable.ConstantState> sDrawableCache = new SparseArray<>();

    // ---------------------------------------------------------------- pages and cache

    public static synchronized void registerPage(String page) {
        // Counts repeat registrations of the same name: two registerPage("live") calls need two
        // unregisterPage("live") calls before the name is gone.
        Integer count = sPages.get(page);
        sPages.put(page, count == null ? 1 : count + 1);
    }

    public static synchronized void unregisterPage(String page) {
        Integer count = sPages.get(page);
        // A name that was never registered, or is already gone, is ignored, so an extra end call
        // leaves the other pages' counts alone.
        if (count == null) {
            return;
        }
        if (count <= 1) {
            sPages.remove(page);
        } else {
            sPages.put(page, count - 1);
        }
        // The cache is dropped only once no page at all is left, not when this one page goes.
        if (sPages.isEmpty()) {
            sDrawableCache.clear();
        }
    }

    public static void onPageStart(String page) {
        registerPage(page);
    }

    public static void onPageEnd(String page) {
        unregisterPage(page);
    }

    private static Drawable loadDrawable(Context context, int resId) {
        // Resource id 0 is what callers pass when they have no icon, and it returns null without
        // touching resources.
        if (context == null || resId == 0) {
            return null;
        }
        // This lock is the class monitor, the same one registerPage and unregisterPage hold, so a
        // lookup never sees the cache halfway through being cleared.
        synchronized (RichLevelUtils.class) {
            Drawable.ConstantState state = sDrawableCache.get(resId);
            if (state != null) {
                // Each cache hit gets its own mutated drawable with bounds reset to its intrinsic
                // size, so one caller's bounds, level or alpha never reach another's.
                Drawable cached = state.newDrawable(context.getResources()).mutate();
                cached.setBounds(0, 0, cached.getIntrinsicWidth(), cached.getIntrinsicHeight());
                return cached;
            }
        }
        Drawable drawable;
        // The lock is not held while the resource loads, so two callers may both load the same id;
        // the later put then replaces the earlier state.
        try {
            drawable = context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        synchronized (RichLevelUtils.class) {
            // Nothing is cached while no page is registered, so drawables loaded outside a page's
            // lifetime are not kept.
            if (!sPages.isEmpty() && drawable.getConstantState() != null) {
                sDrawableCache.put(resId, drawable.getConstantState());
            }
        }
        // The constant state was stored before mutate(), so the cache keeps the resource's shared
        // state and only the returned drawable gets a separate one.
        drawable = drawable.mutate();
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Scales the drawable to the height (px); with a height of 0 or less it takes the text size
     * of the view when the view is a TextView, else keeps its own size.
     */
    private static Drawable sized(Drawable drawable, View view, int height) {
        if (drawable == null) {
            return null;
        }
        // TextView fallback, e.g. a text size of 42.6px gives a height of 43.
        if (height <= 0 && view instanceof TextView) {
            height = Math.round(((TextView) view).getTextSize());
        }
        int width = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = intrinsicHeight;
        } else if (width > 0 && intrinsicHeight > 0) {
            width = width * height / intrinsicHeight;
        }
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        return drawable;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Rect bounds = drawable.getBounds();
        // Bitmap.createBitmap rejects a width or height of 0, so empty bounds still give a 1x1
        // bitmap.
        int width = Math.max(bounds.width(), 1);
        int height = Math.max(bounds.height(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(bounds);
        // Draws at the origin so bounds with an offset still fill the bitmap. The caller's bounds
        // are put back afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    private static int pick(int[] icons, long level) {
        if (level < 0) {
            level = 0;
        }
        // Clamps at both ends without failing: -5 gives icons[0], and 75 on the 61-entry rich
        // table gives icons[60].
        return icons[(int) Math.min(level, icons.length - 1)];
    }

    // ---------------------------------------------------------------- names

    public static String getRichLevelName(long level) {
        // Levels of 0 or less have no name, and higher ones are capped, e.g. 75 gives 财富60级.
        if (level <= 0) {
            return "";
        }
        return "财富" + Math.min(level, MAX_RICH_LEVEL) + "级";
    }

    public static String getStarLevelName(long level) {
        if (level <= 0) {
            return "";
        }
        return "明星" + Math.min(level, MAX_STAR_LEVEL) + "级";
    }

    public static String getLevelName(long level) {
        return getRichLevelName(level);
    }

    public static String getLevelName(Context context, long level) {
        return getRichLevelName(level);
    }

    public static String format(long richLevel) {
        return getRichLevelName(richLevel);
    }

    public static String getVipLimitTip(int vipLevelLimit) {
        // The limit goes into the tip as it is, unchecked, e.g. 3 gives VIP3级及以上才能赠送.
        return "VIP" + vipLevelLimit + "级及以上才能赠送";
    }

    public static boolean isVipLevelEnough(int vipLevel, int vipLevelLimit) {
        return vipLevel >= vipLevelLimit;
    }

    public static long getNextLevel(long richLevel) {
        // Negative levels count from 0 and the top level stays the top: -3 gives 1, 10 gives 11,
        // and 60 gives 60.
        return Math.min(Math.max(richLevel, 0) + 1, MAX_RICH_LEVEL);
    }

    public static long getNextRichLevel(long richLevel) {
        return getNextLevel(richLevel);
    }

    public static int getMaxStarLevel() {
        return MAX_STAR_LEVEL;
    }

    // ---------------------------------------------------------------- resource ids

    public static int getRichLevelResId(Context context, long richLevel) {
        return pick(RICH_ICONS, richLevel);
    }

    public static int getIconRes(Context context, long richLevel) {
        return getRichLevelResId(context, richLevel);
    }

    public static int getStarLevelResId(long starLevel) {
        return pick(STAR_ICONS, starLevel);
    }

    public static int getSvipIcon(long svipLevel) {
        return pick(SVIP_ICONS, svipLevel);
    }

    public static int getStarDiamondLevelIcon(long svipLevel) {
        return getSvipIcon(svipLevel);
    }

    public static int getVipIcon(long svipLevel) {
        return getSvipIcon(svipLevel);
    }

    public static int getSvipLevelDrawable(long svipLevel) {
        return getSvipIcon(svipLevel);
    }

    public static int getStarVipIconRes(long svipLevel) {
        return getSvipIcon(svipLevel);
    }

    public static int getStarVipLevelIcon(long starVipLevel) {
        return getSvipIcon(starVipLevel);
    }

    public static int getVipIconRes(Context context, int vipLevel) {
        return pick(VIP_ICONS, vipLevel);
    }

    public static int getVipLevelIconRes(Context context, int vipLevel) {
        return getVipIconRes(context, vipLevel);
    }

    public static int getWeekVipIconRes(Context context, int weekVipLevel) {
        return pick(WEEK_VIP_ICONS, weekVipLevel);
    }

    public static int getWeekVipIcon(Context context, int weekVipLevel) {
        return getWeekVipIconRes(context, weekVipLevel);
    }

    public static int getVipIconResource(Context context, int weekVipLevel) {
        return getWeekVipIconRes(context, weekVipLevel);
    }

    public static int getContributionIconRes(long contributeLevel) {
        return pick(CONTRIBUTE_ICONS, contributeLevel);
    }

    public static int getContributeIcon(long contributeLevel) {
        return getContributionIconRes(contributeLevel);
    }

    public static int getContributeIcon(Context context, long contributeLevel) {
        return getContributionIconRes(contributeLevel);
    }

    public static int getPartyLevelIconRes(long partyLevel) {
        return pick(PARTY_ICONS, partyLevel);
    }

    public static int getStarCardIconRes(long starCardLevel) {
        return pick(STAR_CARD_ICONS, starCardLevel);
    }

    public static int getStarFollowerLevelIconId(Context context, long level) {
        return pick(FOLLOWER_ICONS, level);
    }

    public static int getStarFollowerSpIconId(Context context, long spType) {
        return pick(FOLLOWER_SP_ICONS, spType);
    }

    public static int getPlatformIconRes(long platform) {
        return pick(PLATFORM_ICONS, platform);
    }

    // ---------------------------------------------------------------- drawables

    private static LevelListDrawable loadLevelList(Context context, int resId, long level, int max) {
        Drawable drawable = loadDrawable(context, resId);
        // Gives null for a null context, a missing resource or a resource that is not a level
        // list.
        if (!(drawable instanceof LevelListDrawable)) {
            return null;
        }
        // Clamped into [0, max], e.g. a rich level of 75 becomes level 60 and -1 becomes 0.
        drawable.setLevel((int) Math.min(Math.max(level, 0), max));
        Drawable current = drawable.getCurrent();
        if (current != null) {
            // The bounds follow the child picked for the level, rather than the size that
            // loadDrawable set before the level was chosen.
            drawable.setBounds(0, 0, current.getIntrinsicWidth(), current.getIntrinsicHeight());
        }
        return (LevelListDrawable) drawable;
    }

    public static LevelListDrawable getRichLevelDrawable(Context context, long richLevel) {
        return loadLevelList(context, R.drawable.richlevel5_rich_levels, richLevel, MAX_RICH_LEVEL);
    }

    public static LevelListDrawable getRichLevelDrawable(Context context, int richLevel) {
        return getRichLevelDrawable(context, (long) richLevel);
    }

    /**
     * A level list can be scaled the same way as a single icon, by the current child's intrinsic
     * size.
     */
    public static Drawable getRichLevelDrawable(Context context, long richLevel, View view, int height) {
        return sized(getRichLevelDrawable(context, richLevel), view, height);
    }

    public static LevelListDrawable getLevelListDrawable(Context context, long richLevel) {
        return getRichLevelDrawable(context, richLevel);
    }

    public static LevelListDrawable getRichLevelBadge(Context context, long richLevel) {
        return getRichLevelDrawable(context, richLevel);
    }

    public static LevelListDrawable getSvipDrawable(Context context) {
        // Shows the top SVIP frame; the level count of both SVIP lists comes from the length of
        // SVIP_ICONS.
        return loadLevelList(context, R.drawable.richlevel5_svip_levels, SVIP_ICONS.length - 1,
                SVIP_ICONS.length - 1);
    }

    public static LevelListDrawable getStarVipLevelListDrawable(Context context) {
        // The same list as getSvipDrawable, set to its first frame instead of the last.
        return loadLevelList(context, R.drawable.richlevel5_svip_levels, 0, SVIP_ICONS.length - 1);
    }

    public static Drawable getRichLevelIcon(Context context, long richLevel) {
        return loadDrawable(context, getRichLevelResId(context, richLevel));
    }

    public static Drawable getRichLevelIcon(Context context, long richLevel, View view, int height) {
        return sized(getRichLevelIcon(context, richLevel), view, height);
    }

    public static Drawable getRichLevelImage(Context context, long richLevel) {
        return getRichLevelIcon(context, richLevel);
    }

    public static Drawable getRichLevelImage(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getScaledRichLevelImage(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable buildRichLevelIcon(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getRichLevelIconForView(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getRichLevelDrawableWithView(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable createRichLevelSpan(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getRichLevelIconSized(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getLevelIcon(Context context, long richLevel) {
        return getRichLevelIcon(context, richLevel);
    }

    public static Drawable getLevelIcon(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getLevelDrawable(Context context, long richLevel) {
        return getRichLevelIcon(context, richLevel);
    }

    public static Drawable getLevelDrawable(Context context, long richLevel, View view, int height) {
        return getRichLevelIcon(context, richLevel, view, height);
    }

    public static Drawable getSmallLevelDrawable(Context context, long richLevel) {
        // The context is checked here because dip2px needs it before getRichLevelIcon would return
        // null. There is no view, so sized() always uses the 12dp height.
        if (context == null) {
            return null;
        }
        return sized(getRichLevelIcon(context, richLevel), null, DisplayUtils.dip2px(context, SMALL_ICON_DP));
    }

    public static Drawable getStarLevelDrawable(Context context, long starLevel) {
        return loadDrawable(context, getStarLevelResId(starLevel));
    }

    public static Drawable getStarLevelDrawable(Context context, int starLevel) {
        return getStarLevelDrawable(context, (long) starLevel);
    }

    public static Bitmap getRichLevelBitmap(Context context, long richLevel, View view, int height) {
        // The icon is sized first, so the bitmap takes the sized bounds and is at least 1x1.
        return toBitmap(getRichLevelIcon(context, richLevel, view, height));
    }

    public static Bitmap getLevelBitmap(Context context, long richLevel, View view, int height) {
        return getRichLevelBitmap(context, richLevel, view, height);
    }

    /** The rich level icon with the level name written on it. */
    public static Drawable getLevelText(Context context, long richLevel) {
        Drawable background = getRichLevelIcon(context, richLevel);
        if (background == null) {
            return null;
        }
        // The badge has a fixed size of 60x14dp, and the icon is stretched to fill it whatever its
        // own aspect ratio.
        return new LevelTextDrawable(background, getRichLevelName(richLevel),
                DisplayUtils.dip2px(context, 60.0F), DisplayUtils.dip2px(context, 14.0F));
    }

    // ---------------------------------------------------------------- image views

    private static void showIcon(ImageView view, Drawable drawable, int width, int height) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(drawable);
        // Layout params change only when a size is given. A side given as 0 becomes WRAP_CONTENT,
        // and adjustViewBounds lets it follow the image's aspect ratio.
        if (width > 0 || height > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
            }
            view.setAdjustViewBounds(true);
        }
        // With no drawable (null context, missing resource) the view is hidden, and it is shown
        // again on the next call that has one.
        view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public static void setRichLevelIcon(Context context, long richLevel, ImageView view) {
        setRichLevelIcon(context, richLevel, view, 0, 0);
    }

    public static void setRichLevelIcon(Context context, int richLevel, ImageView view) {
        setRichLevelIcon(context, (long) richLevel, view);
    }

    public static void setRichLevelIcon(Context context, long richLevel, ImageView view, int width, int height) {
        showIcon(view, getRichLevelIcon(context, richLevel), width, height);
    }

    /** With small set, the icon is shown at the small height. */
    public static void setRichLevelIcon(Context context, long richLevel, ImageView view, boolean small) {
        // Small means a height of 12dp with the width left to wrap. With a null context no size is
        // set, and the icon itself comes back null, so the view is hidden.
        setRichLevelIcon(context, richLevel, view, 0,
                small && context != null ? DisplayUtils.dip2px(context, SMALL_ICON_DP) : 0);
    }

    public static void showRichLevel(Context context, long richLevel, ImageView view) {
        setRichLevelIcon(context, richLevel, view);
    }

    public static void showRichLevel(Context context, int richLevel, ImageView view) {
        setRichLevelIcon(context, (long) richLevel, view);
    }

    public static void showRichLevel(Context context, long richLevel, ImageView view, boolean small) {
        setRichLevelIcon(context, richLevel, view, small);
    }

    public static void showRichLevel(Context context, long richLevel, ImageView view, int width, int height) {
        setRichLevelIcon(context, richLevel, view, width, height);
    }

    public static void showRichLevel(Context context, int richLevel, ImageView view, int width, int height) {
        setRichLevelIcon(context, (long) richLevel, view, width, height);
    }

    public static void showRichLevelIcon(Context context, long richLevel, ImageView view) {
        setRichLevelIcon(context, richLevel, view);
    }

    public static void setRichLevelImage(Context context, long richLevel, ImageView view) {
        setRichLevelIcon(context, richLevel, view);
    }

    public static void setRichLevelImage(Context context, int richLevel, ImageView view) {
        setRichLevelIcon(context, (long) richLevel, view);
    }

    public static void setRichLevel(Context context, long richLevel, ImageView view) {
        setRichLevelIcon(context, richLevel, view);
    }

    public static void setRichLevel(Context context, long richLevel, ImageView view, int width, int height) {
        setRichLevelIcon(context, richLevel, view, width, height);
    }

    public static void setRichLevel(Context context, int richLevel, ImageView view, int width, int height) {
        setRichLevelIcon(context, (long) richLevel, view, width, height);
    }

    /** The icon, and the pendant view shown from PENDANT_RICH_LEVEL up. */
    public static void setRichLevel(Context context, long richLevel, ImageView view, View pendantView) {
        setRichLevelIcon(context, richLevel, view);
        if (pendantView != null) {
            // Hides the pendant below level 30 as well, so a reused view doesn't keep a pendant
            // from an earlier, higher level.
            pendantView.setVisibility(richLevel >= PENDANT_RICH_LEVEL ? View.VISIBLE : View.GONE);
        }
    }

    /** As setRichLevel, and a pendant TextView carries the level name. */
    public static void setRichLevelWithLabel(Context context, long richLevel, ImageView view, View pendantView) {
        setRichLevel(context, richLevel, view, pendantView);
        // The text is set even when the pendant is hidden; a level of 0 or less gives an empty
        // name.
        if (pendantView instanceof TextView) {
            ((TextView) pendantView).setText(getRichLevelName(richLevel));
        }
    }

    public static void bindRichLevel(Context context, long richLevel, ImageView view) {
        setRichLevelIcon(context, richLevel, view);
    }

    public static void bindRichLevel(Context context, int richLevel, ImageView view) {
        setRichLevelIcon(context, (long) richLevel, view);
    }

    public static void bindRichLevel(Context context, long richLevel, ImageView view, boolean small) {
        setRichLevelIcon(context, richLevel, view, small);
    }

    public static void bindRichLevel(Context context, long richLevel, ImageView view, View pendantView) {
        setRichLevel(context, richLevel, view, pendantView);
    }

    public static void setStarLevelIcon(Context context, long starLevel, ImageView view) {
        setStarLevelIcon(context, starLevel, view, 0, 0);
    }

    public static void setStarLevelIcon(Context context, int starLevel, ImageView view) {
        setStarLevelIcon(context, (long) starLevel, view);
    }

    public static void setStarLevelIcon(Context context, long starLevel, ImageView view, int width, int height) {
        showIcon(view, getStarLevelDrawable(context, starLevel), width, height);
    }

    public static void setStarLevelIcon(Context context, long starLevel, ImageView view, boolean small) {
        setStarLevelIcon(context, starLevel, view, 0,
                small && context != null ? DisplayUtils.dip2px(context, SMALL_ICON_DP) : 0);
    }

    /** The star level icon with the star level name written on it. */
    public static void setStarLevelIconAlt(Context context, long starLevel, ImageView view, boolean small) {
        Drawable background = getStarLevelDrawable(context, starLevel);
        // A null context already makes the background null, so dip2px is never reached with one.
        // The badge is 60dp wide and 12dp (small) or 14dp high.
        Drawable drawable = background == null ? null : new LevelTextDrawable(background,
                getStarLevelName(starLevel), DisplayUtils.dip2px(context, 60.0F),
                DisplayUtils.dip2px(context, small ? SMALL_ICON_DP : 14.0F));
        // The badge carries its own size, so the view's layout params are left untouched.
        showIcon(view, drawable, 0, 0);
    }

    public static void setStarLevel(Context context, long starLevel, ImageView view, int width, int height) {
        setStarLevelIcon(context, starLevel, view, width, height);
    }

    public static void setStarLevel(Context context, int starLevel, ImageView view, int width, int height) {
        setStarLevelIcon(context, (long) starLevel, view, width, height);
    }

    public static void showStarLevel(Context context, long starLevel, ImageView view) {
        setStarLevelIcon(context, starLevel, view);
    }

    public static void showStarLevel(Context context, int starLevel, ImageView view) {
        setStarLevelIcon(context, (long) starLevel, view);
    }

    public static void showStarLevelIcon(Context context, long starLevel, ImageView view) {
        setStarLevelIcon(context, starLevel, view);
    }

    public static void setStarLevelImage(Context context, long starLevel, ImageView view) {
        setStarLevelIcon(context, starLevel, view);
    }

    public static void setStarLevelImage(Context context, int starLevel, ImageView view) {
        setStarLevelIcon(context, (long) starLevel, view);
    }

    // ---------------------------------------------------------------- animation of level views

    private static Animatable animatableOf(View view) {
        // Either the view itself animates or, for an ImageView, its drawable does; other views
        // give null, and the methods below then do nothing.
        if (view instanceof Animatable) {
            return (Animatable) view;
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable) {
                return (Animatable) drawable;
            }
        }
        return null;
    }

    public static void startAnimation(View view) {
        Animatable animatable = animatableOf(view);
        // A running animation is left as it is rather than started again.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    public static void resumeAnimation(View view) {
        startAnimation(view);
    }

    /** Stops where the animation is. */
    public static void pauseAnimation(View view) {
        Animatable animatable = animatableOf(view);
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    /** Stops and goes back to the first frame. */
    public static void stopAnimation(View view) {
        pauseAnimation(view);
        Animatable animatable = animatableOf(view);
        // Only an AnimationDrawable with frames can be rewound to the first one; other Animatables
        // are just stopped.
        if (animatable instanceof AnimationDrawable && ((AnimationDrawable) animatable).getNumberOfFrames() > 0) {
            ((AnimationDrawable) animatable).selectDrawable(0);
        }
    }

    /** A level icon with a text written in its middle. */
    private static class LevelTextDrawable extends Drawable {
        private final Drawable background;
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        LevelTextDrawable(Drawable background, String text, int width, int height) {
            this.background = background;
            this.text = text;
            this.width = width;
            this.height = height;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is 70% of the badge height, e.g. 14dp at a density of 3 gives 42px high and
            // 29.4px text.
            paint.setTextSize(height * 0.7F);
            // Starts with bounds of its own size, so it draws correctly even where the caller
            // never sets bounds.
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The background is stretched to whatever bounds this drawable has, not kept at its
            // own size.
            background.setBounds(bounds);
            background.draw(canvas);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the glyph box vertically. Ascent is negative, so with ascent -10 and descent
            // 3 the baseline sits 3.5px below the centre.
            float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha changes both the text and the background.
            paint.setAlpha(alpha);
            background.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter reaches only the background, so the text stays white.
            background.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
