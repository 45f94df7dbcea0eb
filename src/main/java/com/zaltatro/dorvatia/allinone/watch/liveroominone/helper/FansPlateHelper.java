/*
 * Builds the styled fan plate that goes before a name in a TextView. A caller fills a PlateRequest
 * through its chained setters and then calls load. load tags the target view with the request and
 * either builds a grey unlighted span at once or works out colors and an icon for a lighted one.
 * Lighted plates take colors and an icon URL from FansPlateManager's config when one exists, and
 * otherwise from the fixed getPlateStyle table; a remote icon is downloaded asynchronously before
 * the span is built. A span bound to a view is dropped unless the view's keyed tag still holds the
 * same request, and a few boolean helpers at the end decide visibility.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FansPlateConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PlateView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateClickListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateSpanBuilder;

public class FansPlateHelper {

    /**
     * The fan plate shows for a followed star while neither the panel nor the expanded layout
     * covers it.
     */
    public static boolean isPlateVisible(boolean panelShown, boolean layoutExpanded, boolean following) {
        return following && !panelShown && !layoutExpanded;
    }

    /**
     * The full plate also needs a lighted plate and an intimacy level above 0.
     */
    public static boolean isPlateVisibleFull(boolean panelShown, boolean layoutExpanded, boolean following,
            boolean lighted, int intimacyLevel) {
        return isPlateVisible(panelShown, layoutExpanded, following) && lighted && intimacyLevel > 0;
    }

    /**
     * plateType and fansLevel are stored separately here; loadLightedSpan later combines fansLevel
     * with the vip flag into the style type.
     */
    public static PlateRequest createRequest(Context context, int type, int level, int fansLevel, String name, TextView view) {
        return new PlateRequest(context, type, level, fansLevel, name, view);
    }

    /**
     * Builds a request with type 0 and fans level 0 and marks it unlighted, so load goes straight
     * to the grey plate built only from name and level.
     */
    public static PlateRequest createRequestForName(Context context, String name, int level, TextView view) {
        return createRequest(context, 0, level, 0, name, view).setLighted(false);
    }

    /**
     * Chained-setter holder for one plate load. Each setter returns this, and load must be the
     * last call because it reads every field at that moment. The instance itself is also the
     * identity stored in the view's keyed tag.
     */
    public static class PlateRequest {
        public Context context;
        public int plateType;
        public int level;
        public int fansLevel;
        public String name;
        /**
         * Click target passed into the span; it is package-private and is set through setBadge or
         * setClickListener.
         */
        PlateClickListener badge;
        /**
         * Has no setter here, so it stays true unless a caller writes the public field before
         * load.
         */
        public boolean showLevel = true;
        public boolean vip;
        /**
         * Defaults to true, so a request takes the lighted path unless setLighted(false) is
         * called.
         */
        public boolean lighted = true;
        public SpanCallback callback;
        /**
         * Optional target view; when it is null, the span is delivered without the stale-view
         * check.
         */
        private TextView view;
        /**
         * When set and check returns true at load time, the two background colors are replaced
         * with those from getDefaultPlateStyle.
         */
        public LightChecker lightChecker;

        public PlateRequest(Context context, int type, int level, int fansLevel, String name, TextView view) {
            this.context = context;
            this.plateType = type;
            this.level = level;
            this.fansLevel = fansLevel;
            this.name = name;
            this.view = view;
        }

        public PlateRequest setLightChecker(LightChecker checker) {
            this.lightChecker = checker;
            return this;
        }

        public PlateRequest setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public PlateRequest setBadge(PlateClickListener badge) {
            this.badge = badge;
            return this;
        }

        /** A click on the plate goes to listener (the chat-line tag listeners are of this kind). */
        public PlateRequest setClickListener(final PlateView.PlateClickListener listener) {
            // A null listener clears any badge set earlier instead of keeping it.
            if (listener == null) {
                this.badge = null;
                return this;
            }
            // Adapts the PlateView listener to the span's listener type by forwarding the clicked
            // view.
            this.badge = new PlateClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    listener.onClicked(view);
                }
            };
            return this;
        }

        public PlateRequest setLighted(boolean lighted) {
            this.lighted = lighted;
            return this;
        }

        /**
         * The callback may run synchronously inside this call or later from the image loader; with
         * a null callback nothing is delivered on either path.
         */
        public void load(SpanCallback callback) {
            this.callback = callback;
            FansPlateHelper.loadSpan(this);
        }
    }

    public interface SpanCallback {
        void onSpanReady(SpannableStringBuilder builder);
    }

    /**
     * Sends the request to the lighted or the unlighted builder according to request.lighted.
     */
    private static void loadSpan(PlateRequest request) {
        if (request == null) {
            return;
        }
        if (request.view != null) {
            // The tag is set before any build so that loadSpanInner, which compares this tag with
            // the request by identity, sees the request as current even when the span is built
            // synchronously. A later load on the same view overwrites the tag, and this request's
            // pending result is then dropped.
            request.view.setTag(ResourceIds.IdRes.fans_plate_request_tag, request);
        }
        if (request.lighted) {
            loadLightedSpan(request.context, request.plateType, request.level, request.fansLevel, request.name, request.badge, request.showLevel, request.vip, request.callback, request.view, request.lightChecker, request);
        } else {
            AppLog.debug("new_fans", "FansPlateHelper: loadFansPlateSpan: 铭牌未点亮");
            // The unlighted path builds and delivers at once and does not check the view tag.
            SpannableStringBuilder span = FansPlateHelper.buildUnlightedSpan(request.context, request.name, request.level);
            if (span != null && request.callback != null) {
                request.callback.onSpanReady(span);
            }
        }
    }

    /**
     * Picks the style type, takes colors and an icon from the server config or the local table,
     * and builds the span either directly or after an icon download.
     */
    private static void loadLightedSpan(final Context context, int plateType, final int level, int fansLevel, final String name, final PlateClickListener badge, final boolean showLevel, boolean vip, final SpanCallback callback, final TextView view, LightChecker lightChecker, final PlateRequest request) {
        // vip plates with a positive type use the 200 style range, all others the 100 range
        final int styleType = vip ? fansLevel > 0 ? fansLevel + 200 : fansLevel + 100 : fansLevel + 100;
        // The style type is also the third lookup key. For example, vip with fansLevel 3 gives
        // 203, non-vip with fansLevel 3 gives 103, and vip with fansLevel 0 gives 100.
        FansPlateConfigEntity.FansPlateConfig plateConfig = FansPlateManager.getInstance().getPlateConfig(plateType, level, styleType);
        String iconUrl = null;
        final String nameColor;
        final String levelColor;
        String colorLeft;
        String colorRight;
        final Drawable drawable;
        // A config supplies a remote icon URL instead of a drawable, so drawable stays null here
        // and the icon comes from the download.
        if (plateConfig != null) {
            iconUrl = plateConfig.iconUrl;
            nameColor = plateConfig.localNameColor;
            levelColor = plateConfig.levelNumColor;
            colorLeft = plateConfig.bgColorLeft;
            colorRight = plateConfig.bgColorRight;
            drawable = null;
        } else {
            // Without a config, all values, including the local icon, come from the fixed table
            // keyed by style type and level.
            FansPlateHelper.PlateStyle plateStyle = getPlateStyle(context, styleType, level);
            levelColor = plateStyle.levelColor;
            colorLeft = plateStyle.bgColorLeft;
            colorRight = plateStyle.bgColorRight;
            nameColor = plateStyle.nameColor;
            drawable = plateStyle.icon;
        }
        // Only the two background colors are replaced here; the icon, name color and level color
        // keep the values chosen above.
        if (lightChecker != null && lightChecker.check()) {
            FansPlateHelper.PlateStyle defaultPlateStyle = getDefaultPlateStyle(context, styleType, level);
            if (defaultPlateStyle != null) {
                colorLeft = defaultPlateStyle.bgColorLeft;
                colorRight = defaultPlateStyle.bgColorRight;
            }
        }
        // An empty URL means build now. That always happens on the table path; on the config path
        // with no URL, the plate is built with a null icon.
        if (TextUtils.isEmpty(iconUrl)) {
            loadSpanInner(context, request, level, drawable, name, badge, showLevel, callback, view, nameColor, levelColor, colorLeft, colorRight, styleType);
            return;
        }
        // These are final copies because colorLeft and colorRight may be reassigned above, and the
        // anonymous callback can capture only effectively final locals.
        final String leftColor = colorLeft;
        final String rightColor = colorRight;
        // The span is built later from the loader's callback, so the caller's SpanCallback can
        // fire after load has returned.
        ImageLoader.with2(context).buildRequest(iconUrl).addListener(new ImageLoadCallback() {
            public void onBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    loadSpanInner(context, request, level, new BitmapDrawable(context.getResources(), bitmap), name, badge, showLevel, callback, view, nameColor, levelColor, leftColor, rightColor, styleType);
                } else {
                    // A null bitmap is treated as an error, so the local icon fallback applies.
                    onError(true);
                }
            }

            @Override
            public void onResult(Object obj) {
                // Sends the generic result through onBitmap so both entry points share one path.
                onBitmap((Bitmap) obj);
            }

            @Override
            public void onError(boolean hasError) {
                Drawable icon;
                // The fallback icon comes from the local table for the same style type and level,
                // while the colors already chosen are kept.
                FansPlateHelper.PlateStyle plateStyle = getPlateStyle(context, styleType, level);
                if (plateStyle != null) {
                    icon = plateStyle.icon;
                } else {
                    icon = drawable;
                }
                loadSpanInner(context, request, level, icon, name, badge, showLevel, callback, view, nameColor, levelColor, leftColor, rightColor, styleType);
            }
        }).load();
    }

    /**
     * Last gate before delivery. The final parameter receives the style type, not the raw fans
     * level, and passes it on to the span as its fans level.
     */
    private static void loadSpanInner(Context context, PlateRequest request, int level, Drawable drawable, String name, PlateClickListener badge, boolean showLevel, SpanCallback callback, TextView view, String nameColor, String levelColor, String bgLeft, String bgRight, int fansLevel) {
        if (callback == null) {
            return;
        }
        // With no view there is no tag to compare, so the span is delivered directly.
        if (view == null) {
            SpannableStringBuilder span = buildSpan(context, drawable, name, level, nameColor, levelColor, bgLeft, bgRight, badge, showLevel, fansLevel);
            if (span != null) {
                callback.onSpanReady(span);
                return;
            }
            return;
        }
        // If the keyed tag holds anything other than a PlateRequest, nothing is delivered.
        if (view.getTag(ResourceIds.IdRes.fans_plate_request_tag) instanceof PlateRequest) {
            final PlateRequest plateRequest = (PlateRequest) view.getTag(ResourceIds.IdRes.fans_plate_request_tag);
            // the view may have been reused for another plate while the icon was loading
            if (request != plateRequest) {
                AppLog.debug("new_fans", "FansPlateHelper: loadFansPlateSpanInner: tag不一致");
                return;
            }
            SpannableStringBuilder span = buildSpan(context, drawable, name, level, nameColor, levelColor, bgLeft, bgRight, badge, showLevel, fansLevel);
            if (span != null) {
                callback.onSpanReady(span);
            }
        }
    }

    /**
     * Returns null only when the context is null; otherwise returns the name wrapped in one
     * PlateSpanBuilder span, followed by a trailing space.
     */
    private static android.text.SpannableStringBuilder buildSpan(Context context, android.graphics.drawable.Drawable drawable, String name, int level, String nameColor, String levelColor, String bgLeft, String bgRight, PlateClickListener badge, boolean showLevel, int fansLevel) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            // A null or empty name falls back to a fixed default label, so the span never covers
            // zero characters.
            name = "粉丝团";
        }
        // Level 30 and above adds the extra top-level icon; below 30, levelIcon stays null.
        android.graphics.drawable.Drawable levelIcon = level >= 30 ? context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_top_level_icon) : null;
        android.text.SpannableStringBuilder spannableStringBuilder = new android.text.SpannableStringBuilder(name);
        // The span covers exactly the name, so the space
        // appended next lies outside the plate.
        spannableStringBuilder.setSpan(new PlateSpanBuilder(context).setIcon(drawable).setLevel(level).setName(name).setNameColor(nameColor).setLevelColor(levelColor).setBgColorLeft(bgLeft).setBgColorRight(bgRight).setShowLevel(showLevel).setLevelIcon(levelIcon).setBadge(badge).setFansLevel(fansLevel).build(), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ");
        return spannableStringBuilder;
    }

    /**
     * Builds a grey plate with fixed colors. The level is shown only when it is positive, and only
     * level 0 or below carries the unlit icon, so a positive level shows its number with no icon.
     */
    private static android.text.SpannableStringBuilder buildUnlightedSpan(Context context, String name, int level) {
        AppLog.debug("new_fans", "FansPlateHelper: getUnLightedPlate: name=" + name + " ,level=" + level);
        if (context == null) {
            return null;
        }
        if (name == null || name.length() == 0) {
            name = "粉丝团";
        }
        android.graphics.drawable.Drawable levelIcon = null;
        if (level <= 0) {
            levelIcon = context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_unlit_icon);
        }
        android.text.SpannableStringBuilder spannableStringBuilder = new android.text.SpannableStringBuilder(name);
        spannableStringBuilder.setSpan(new PlateSpanBuilder(context).setIcon(levelIcon).setName(name).setLevelColor("#999999").setBgColorLeft("#A6A6A6").setBgColorRight("#A6A6A6").setShowLevel(level > 0).setLevel(level).setLighted(true).build(), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ");
        return spannableStringBuilder;
    }

    /**
     * Local style table. Types 101 to 103 use bundled drawables, 201 to 203 load named drawables
     * through SkinResourceManager, and any other type gets no icon. Within each type, the level
     * picks a band: 10 to 19, 20 to 29, 30 and up, or anything below 10, negatives included. For
     * example, type 102 at level 25 returns the lv2 drawable with two background colors, and type
     * 100 at level 5 returns no icon and the fallback colors. This method never returns null.
     */
    public static PlateStyle getPlateStyle(Context context, int type, int level) {
        if (context == null) {
            // A null context still returns a style without an icon, so callers need no null check
            // for it.
            return new PlateStyle(null, "#FFFFFF", "#19000000", "#FFAADD", "#FFAADD");
        }
        if (type == 103) {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv1), "#FFFFFF", "#19000000", "#390099", "#5311BE");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv2), "#FFFFFF", "#19000000", "#390099", "#5311BE");
            }
            if (level >= 30) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv3), "#FFEE77", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv1), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 102) {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv1), "#FFFFFF", "#19000000", "#C600EA", "#A300EA");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv2), "#FFFFFF", "#19000000", "#9D00F4", "#4F00F4");
            }
            if (level >= 30) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv3), "#FFEE77", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv1), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 101) {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv1), "#FFFFFF", "#19000000", "#C600EA", "#C600EA");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv2), "#FFFFFF", "#19000000", "#5C00F4", "#5C00F4");
            }
            if (level >= 30) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv3), "#FFEE77", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv0), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 203) {
            SkinResourceManager am = SkinResourceManager.getInstance(context);
            if (level >= 10 && level <= 19) {
                return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv1"), "#FFFFFF", "#19000000", "#390099", "#5311BE");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv2"), "#FFFFFF", "#19000000", "#390099", "#5311BE");
            }
            if (level >= 30) {
                return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv3"), "#FFED70", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv1"), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 202) {
            SkinResourceManager am2 = SkinResourceManager.getInstance(context);
            if (level >= 10 && level <= 19) {
                return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv1"), "#FFFFFF", "#19000000", "#C600EA", "#A300EA");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv2"), "#FFFFFF", "#19000000", "#9D00F4", "#4F00F4");
            }
            if (level >= 30) {
                return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv3"), "#FFED70", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv1"), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 201) {
            SkinResourceManager am3 = SkinResourceManager.getInstance(context);
            if (level >= 10 && level <= 19) {
                return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_knight_logo_lv1"), "#FFFFFF", "#19000000", "#C600EA", "#C600EA");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_colonel_logo_lv2"), "#FFFFFF", "#19000000", "#5C00F4", "#5C00F4");
            }
            if (level >= 30) {
                return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_colonel_logo_lv3"), "#FFED70", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_knight_logo_lv0"), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(null, "#FFFFFF", "#19000000", "#E642FF", "#E642FF");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(null, "#FFFFFF", "#19000000", "#761CFF", "#761CFF");
            }
            if (level >= 30) {
                return new PlateStyle(null, "#FFEE77", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(null, "#FFFFFF", "#19000000", "#FFAADD", "#FFAADD");
        }
    }

    /**
     * Second table with the same type and level bands. loadLightedSpan uses it only for its
     * background colors, and only when a LightChecker reports true; for types 201 to 203 it
     * returns the same values as getPlateStyle.
     */
    public static FansPlateHelper.PlateStyle getDefaultPlateStyle(Context context, int type, int level) {
        AppLog.debug("LiveRoomSimplifyHelper", "getDefaultSimplify: level" + level);
        if (context == null) {
            return new PlateStyle(null, "#FFFFFF", "#19000000", "#99FF88BB", "#99FF88BB");
        }
        if (type == 103) {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv1), "#FFFFFF", "#19000000", "#99FF33FF", "#99BB00EE");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv2), "#FFFFFF", "#19000000", "#99DD33FF", "#996622FF");
            }
            if (level >= 30) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv3), "#FFEE77", "#19000000", "#990022FF", "#996600DD");
            }
            return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_103_lv1), "#FFFFFF", "#19000000", "#99FF88BB", "#99FF88BB");
        } else if (type == 102) {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv1), "#FFFFFF", "#19000000", "#99FF33FF", "#99BB00EE");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv2), "#FFFFFF", "#19000000", "#99DD33FF", "#996622FF");
            }
            if (level >= 30) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv3), "#FFEE77", "#19000000", "#990022FF", "#996600DD");
            }
            return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_102_lv1), "#FFFFFF", "#19000000", "#99FF88BB", "#99FF88BB");
        } else if (type == 101) {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv1), "#FFFFFF", "#19000000", "#99FF33FF", "#99FF33FF");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv2), "#FFFFFF", "#19000000", "#996622FF", "#996622FF");
            }
            if (level >= 30) {
                return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv3), "#FFEE77", "#19000000", "#990022FF", "#996600DD");
            }
            return new PlateStyle(context.getResources().getDrawable(ResourceIds.DrawableRes.fans_plate_101_lv0), "#FFFFFF", "#19000000", "#99FF55BB", "#99FF55BB");
        } else if (type == 203) {
            SkinResourceManager am = SkinResourceManager.getInstance(context);
            if (level >= 10 && level <= 19) {
                return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv1"), "#FFFFFF", "#19000000", "#390099", "#5311BE");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv2"), "#FFFFFF", "#19000000", "#390099", "#5311BE");
            }
            if (level >= 30) {
                return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv3"), "#FFED70", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(am.getDrawable("fa_kcy_space_marines_general_logo_lv1"), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 202) {
            SkinResourceManager am2 = SkinResourceManager.getInstance(context);
            if (level >= 10 && level <= 19) {
                return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv1"), "#FFFFFF", "#19000000", "#C600EA", "#A300EA");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv2"), "#FFFFFF", "#19000000", "#9D00F4", "#4F00F4");
            }
            if (level >= 30) {
                return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv3"), "#FFED70", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(am2.getDrawable("fa_kcy_space_marines_colonel_logo_lv1"), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else if (type == 201) {
            SkinResourceManager am3 = SkinResourceManager.getInstance(context);
            if (level >= 10 && level <= 19) {
                return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_knight_logo_lv1"), "#FFFFFF", "#19000000", "#C600EA", "#C600EA");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_colonel_logo_lv2"), "#FFFFFF", "#19000000", "#5C00F4", "#5C00F4");
            }
            if (level >= 30) {
                return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_colonel_logo_lv3"), "#FFED70", "#19000000", "#390099", "#5311BE");
            }
            return new PlateStyle(am3.getDrawable("fa_kcy_space_marines_knight_logo_lv0"), "#FFFFFF", "#19000000", "#FF81C7", "#FF81C7");
        } else {
            if (level >= 10 && level <= 19) {
                return new PlateStyle(null, "#FFFFFF", "#19000000", "#99FF77FF", "#99FF77FF");
            }
            if (level >= 20 && level <= 29) {
                return new PlateStyle(null, "#FFFFFF", "#19000000", "#999955FF", "#999955FF");
            }
            if (level >= 30) {
                return new PlateStyle(null, "#FFEE77", "#19000000", "#995A00EC", "#99530FC5");
            }
            return new PlateStyle(null, "#FFFFFF", "#19000000", "#99FF88BB", "#99FF88BB");
        }
    }

    /**
     * Plain value holder returned by both style tables; the colors stay as strings and are passed
     * to PlateSpanBuilder unchanged.
     */
    public static class PlateStyle {
        public android.graphics.drawable.Drawable icon;
        public String nameColor;
        public String levelColor;
        public String bgColorLeft;
        public String bgColorRight;

        public PlateStyle(android.graphics.drawable.Drawable icon, String nameColor, String levelColor, String bgColorLeft, String bgColorRight) {
            this.icon = icon;
            this.nameColor = nameColor;
            this.levelColor = levelColor;
            this.bgColorLeft = bgColorLeft;
            this.bgColorRight = bgColorRight;
        }
    }

    /**
     * Uses the view's unkeyed tag, which is separate from the keyed tag that loadSpan sets, to
     * remember the last type and level, and clears the text when a different String tag is
     * present. For example, a view tagged 101_12 that is updated with type 101 and level 20 gets
     * tag 101_20 and empty text, while a first call on an untagged view keeps its text.
     */
    public static void updateViewTag(TextView view, int plateType, int level) {
        if (view == null) {
            return;
        }
        String tag = String.format("%d_%d", plateType, level);
        if (view.getTag() instanceof String && !tag.equals(view.getTag())) {
            view.setText("");
        }
        view.setTag(tag);
    }

    /**
     * Queried synchronously, once per lighted load, before any icon is fetched.
     */
    public interface LightChecker {
        boolean check();
    }

    /**
     * True when at least one of the first three flags is set, sideTabIsShow is true and
     * sideTabVisibility is positive. For example, activeFollow true with sideTabIsShow true and
     * visibility 0 gives false.
     */
    public static boolean isVisible(boolean activeFollow, boolean finishRefreshScroll, boolean hidePlayView, boolean sideTabIsShow, int sideTabVisibility) {
        return isActive(anyOf(activeFollow, finishRefreshScroll, hidePlayView), sideTabIsShow, sideTabVisibility);
    }

    public static boolean isActive(boolean showView, boolean verification, int sideTabVisibility) {
        // All three conditions must hold; a visibility of 0 or below always gives false.
        return showView && sideTabVisibility > 0 && verification;
    }

    public static boolean anyOf(boolean isMobileLiveRoom, boolean isCollegeActivityRoom, boolean isBackRoom) {
        return isMobileLiveRoom || isCollegeActivityRoom || isBackRoom;
    }

}
