/*
 * Decides how a viewer chat line is decorated in the simplified live room layout and appends badge
 * spans to its SpannableStringBuilder. Most visibility checks start from SimpleRoomAbTest, then
 * exclude states read from LiveRoomInOneStaticCache such as PK or multi-clan PK. The append
 * methods add an icon span and a trailing space to the caller's builder. The fans plate is instead
 * loaded asynchronously and inserted back at a saved position before the TextView text is reset.
 * Level drawables get reduced alpha while simplification applies, lower still in night mode.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SimpleRoomAbTest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

import java.util.Map;

public class ViewerBadgeHelper {
    // 直播间icon不透明度  204/255
    private static final int DRAWABLE_DEFAULT_ALPHA = 204;
    // 夜间模式icon不透明度  179/255
    private static final int DRAWABLE_DEFAULT_ALPHA_NIGHT_MODE = 179;
    private static final int DEFAULT_PLATE_WIDTH_HDPI = 102;
    private static int simplifyEnable;
    private static int enterRoomMsgSimplifyEnable;
    /**
     * Parsed lazily on first use in isPlateShownFor and then kept, so later config changes are not
     * picked up.
     */
    private static Map<String, String> hideConfigMap;

    static {
        // Both switches are read once when the class loads, so later config changes are not seen
        // by this class.
        simplifyEnable = FAConstant.getIntConfig(FAConstantKey.fx_liveroom_simplify_enable);
        enterRoomMsgSimplifyEnable = FAConstant.getIntConfig(FAConstantKey.fx_liveroom_enterroom_msg_simplify_enable);
    }

    public static String getRoomType() {
        return SimpleRoomAbTest.getAbTestValue();
    }

    /**
     * 是否可见
     */
    public static boolean isPlateVisible() {
        return isLiveRoomSimplifyAllowed()
                && !LiveRoomInOneStaticCache.isPkRoomActive();
    }

    /**
     * 是否简化
     */
    public static boolean isSimplifyEnabled() {
        // Same result as isLiveRoomSimplifyAllowed.
        return isLiveRoomSimplifyAllowed() ? true : false;
    }

    private static boolean isSpecialRoomType() {
        // Compares the A/B value as a string, so a null or empty value simply does not match.
        return TextUtils.equals(getRoomType(), "5");
    }

    public static boolean isIntimacyPanelVisible() {
        // All four conditions must hold: the simplified room is allowed, the room type is not "5",
        // and none of multi-clan PK, PK or clan PK chat is active.
        return isLiveRoomSimplifyAllowed() && !isSpecialRoomType()
                && !LiveRoomInOneStaticCache.isMultiClanPkOn()
                && !LiveRoomInOneStaticCache.isPkRoomActive() && !LiveRoomInOneStaticCache.isClanPkChatActive();
    }

    /**
     * 1：屏蔽，不显示；0：显示，默认值
     */
    public static boolean isPlateShownFor(String roomType) {
        // Outside a simplified room every element reports false, whatever the config says.
        if (!isSimplifyEnabledForRoom()) {
            return false;
        }
        if (hideConfigMap == null) {
            String hideConfig = FAConstant.getStringConfig(FAConstantKey.fx_liveroom_simplify_hide_json);
            hideConfigMap = JsonUtils2.parseStringMap(hideConfig);
        }
        // An empty type, or one missing from the config, returns true. Otherwise the result is
        // true only when the configured value is exactly "1", so {"title_bar_tab":"0"} makes
        // shouldHideTab return false.
        if (TextUtils.isEmpty(roomType) || !hideConfigMap.containsKey(roomType)) {
            return true;
        }
        String value = hideConfigMap.get(roomType);
        return TextUtils.equals("1", value);
    }

    /** The title bar's first tab is hidden in a simplified room unless the hide config shows it. */
    public static boolean shouldHideTab() {
        return isPlateShownFor("title_bar_tab");
    }

    public static boolean isSimplifyEnabledForRoom() {
        return isLiveRoomSimplifyAllowed()
                && !LiveRoomInOneStaticCache.isMultiClanPkOn()
                && !LiveRoomInOneStaticCache.isHourlyRankDanceOn();
    }

    public static void applyDrawableAlpha(Drawable drawable) {
        if (!ViewerBadgeHelper.isSimplifyEnabledForRoom() || drawable == null) {
            return;
        }
        // mutate gives this drawable its own state, so the alpha change does not spread to other
        // drawables that share the same loaded resource.
        drawable.mutate();
        drawable.setAlpha(getDrawableAlpha());
    }

    public static int getDrawableAlpha() {
        return NightModeManager.getInstance().isNightMode() ? DRAWABLE_DEFAULT_ALPHA_NIGHT_MODE : DRAWABLE_DEFAULT_ALPHA;
    }

    public static boolean isLiveRoomSimplifyAllowed() {
        return SimpleRoomAbTest.isSimpleRoomActive();
    }

    public static void appendPlateOrIntimacy(final Context context, final TextView liveItemReplyView, final IntimacyVo mIntimacyVo, int dayNum, final SpannableStringBuilder replyBuilder, final int starHeight, final ViewerMessageAdapter.ActionCallback textViewCallback) {
        if (context == null) {
            return;
        }
        if (liveItemReplyView == null || replyBuilder == null) {
            return;
        }
        // Normal rooms show the fans plate; all other rooms show the intimacy day badge instead.
        if (LiveRoomStateHelper.isNormalRoom()) {
            if (mIntimacyVo == null || mIntimacyVo == null || !mIntimacyVo.isShowPlate()) {
                return;
            }
            final ViewerMessageAdapter.ActionClickListener fansPlateOnClick = new ViewerMessageAdapter.ActionClickListener("FANS_PLATE", textViewCallback);
            // The current length marks where the plate goes once it loads; the space appended now
            // sits after that point.
            final int index = replyBuilder.length();
            replyBuilder.append(" ");
            // In kucy mode the guard level comes straight from the entity; otherwise it is derived
            // from the little, month and year guard flags.
            int guardType = KucyModeHelper.isKucyMode() ? mIntimacyVo.guardLevel : FansStatHelper.getGuardLevel(mIntimacyVo.isLittleGuard(), mIntimacyVo.isMonthGuard(), mIntimacyVo.isYearGuard());
            FansPlateHelper.createRequest(context, mIntimacyVo.plateId, mIntimacyVo.level, guardType, mIntimacyVo.nameplate, liveItemReplyView)
                    .setClickListener(fansPlateOnClick)
                    .setVip(KucyModeHelper.isKucyMode())
                    .setLightChecker(new FansPlateHelper.LightChecker() {
                        @Override
                        public boolean check() {
                            return ViewerBadgeHelper.isSimplifyEnabledForRoom();
                        }
                    }).load(new FansPlateHelper.SpanCallback() {
                @Override
                public void onSpanReady(SpannableStringBuilder result) {
                    if (liveItemReplyView != null) {
                        // The builder may change before this callback runs, and insertion is
                        // skipped if it has become shorter than the saved index. What gets
                        // inserted is result without its final character.
                        if (replyBuilder != null && index <= replyBuilder.length()) {
                            replyBuilder.replace(index, index, result, 0, result.length() - 1);
                        }
                        // The text is reset even when insertion was skipped.
                        liveItemReplyView.setText(replyBuilder);
                    }
                }
            });
        } else {
            // The badge is appended synchronously, and only for a positive day count.
            if (IntimacyBadge.canShow(0) && dayNum > 0) {
                replyBuilder.append(IntimacyBadge.buildBadgeWithListener(dayNum, context, starHeight, new ViewerMessageAdapter.ActionClickListener("INTIMACY", textViewCallback))).append(" ");
            }
        }
    }

    /**
     * Appends a level icon: levels below 30 are sized by textPaint, levels of 30 and above use the
     * supplied LevelListDrawable sized by starHeight, and a level of 0 or below adds nothing.
     */
    public static void appendLevelIconWithPaint(Context context, Context appContext, int num, SpannableStringBuilder replyBuilder, LevelListDrawable levelDrawable, int starHeight, TextPaint textPaint) {
        if (context == null) {
            return;
        }
        if (appContext == null || replyBuilder == null) {
            return;
        }

        if (num <= 0) {
            return;
        }
        // Failures while building the span are swallowed. Because the span is created before
        // either append, a failure leaves the builder unchanged.
        try {
            // At 30 and above the caller's LevelListDrawable is used as given; below that a
            // drawable is looked up for the level.
            if (num >= 30) {
                replyBuilder.append(BitmapSpanHelper.createIconSpan(appContext, levelDrawable, starHeight)).append(" ");
            } else {
                Drawable levelDrawableSrc = getLevelDrawable(context, num);
                replyBuilder.append(BitmapSpanHelper.createIconSpan(levelDrawableSrc, textPaint)).append(" ");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as appendLevelIconWithPaint, except that both branches size the icon by starHeight
     * using appContext.
     */
    public static void appendLevelIcon(Context context, Context appContext, int num, SpannableStringBuilder replyBuilder, LevelListDrawable levelDrawable, int starHeight) {
        if (context == null) {
            return;
        }
        if (appContext == null || replyBuilder == null) {
            return;
        }

        if (num <= 0) {
            return;
        }
        try {
            if (num >= 30) {
                replyBuilder.append(BitmapSpanHelper.createIconSpan(appContext, levelDrawable, starHeight)).append(" ");
            } else {
                Drawable levelDrawableSrc = getLevelDrawable(context, num);
                replyBuilder.append(BitmapSpanHelper.createIconSpan(appContext, levelDrawableSrc, starHeight)).append(" ");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like appendLevelIcon, but each icon span carries a click listener tagged "RICHLEVEL" that
     * reports to textViewCallback.
     */
    public static void appendRichLevelIcon(Context context, Context appContext, int num, SpannableStringBuilder replyBuilder, LevelListDrawable levelDrawable, int starHeight, ViewerMessageAdapter.ActionCallback textViewCallback) {
        if (context == null) {
            return;
        }
        if (appContext == null || replyBuilder == null) {
            return;
        }

        if (num <= 0) {
            return;
        }
        try {
            if (num >= 30) {
                replyBuilder.append(BitmapSpanHelper.createIconSpan(appContext, levelDrawable, starHeight, new ViewerMessageAdapter.ActionClickListener("RICHLEVEL", textViewCallback))).append(" ");
            } else {
                Drawable levelDrawableSrc = getLevelDrawable(context, num);
                replyBuilder.append(BitmapSpanHelper.createIconSpan(appContext, levelDrawableSrc, starHeight, new ViewerMessageAdapter.ActionClickListener("RICHLEVEL", textViewCallback))).append(" ");
            }
        } catch (Exception e) {
        }
    }

    public static Drawable getLevelDrawable(Context context, int num) {
        if (context == null) {
            return null;
        } else {
            Drawable richLevelDrawable = RichLevelUtils.getRichLevelDrawable(context, num);
            // The small drawable is a fallback for levels under 30 and is the only one that gets
            // alpha applied. For example, level 12 with no rich drawable returns the small one at
            // alpha 204 in a simplified room by day, while level 35 with no rich drawable returns
            // null.
            if ((richLevelDrawable == null) && (num < 30)) {
                richLevelDrawable = RichLevelUtils.getSmallLevelDrawable(context, num);
                applyDrawableAlpha(richLevelDrawable);
            }
            return richLevelDrawable;
        }
    }

    public static boolean isEnterRoomMsgSimplified() {
        // Needs the dorvatia app, the config switch set to exactly 1, and the mobile special flag
        // off.
        return AppRuntime.isDorvatiaApp() && enterRoomMsgSimplifyEnable == 1 && !LiveRoomInOneStaticCache.isMobileSpecialOff();
    }

    /**
     * Returns the fixed plate width constant, the same value every time.
     */
    public static int getDefaultPlateWidth() {
        return DEFAULT_PLATE_WIDTH_HDPI;
    }
}
