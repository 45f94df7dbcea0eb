/*
 * Turns a live-room "user entered" socket message into the rich text and the bubble styling shown
 * in the viewer's chat list. shouldShow decides whether an entry gets its own bubble.
 * buildEnterMessage assembles, in a fixed order, an optional template prefix, icon and text
 * badges, the nickname, a status icon and the welcome phrase into one SpannableStringBuilder, and
 * it rewrites msg.content.nickname as a side effect. The badge helpers share a priority count that
 * they check against 3. The fans-plate badge loads asynchronously and is spliced into the same
 * builder later, after which the TextView's text is set again. applyItemBackground separately
 * colours the bubble, gradient and medal views from the rich level and badge state.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.StarNicknameSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;

public class EnterRoomMsgHelper {
    /**
     * Returns false for every message while RoomStateUtils reports disabled; otherwise a null
     * message, null content, an external entry or missing ext info all count as showable. Only a
     * message whose ExtInfo has a using-mount with a non-empty name returns false; a mount with an
     * empty name, or no mount at all, returns true.
     */
    public static boolean shouldShow(EnterRoomMsg msg) {
        if (!RoomStateUtils.isEnabled()) {
            return false;
        }
        if (msg == null || msg.content == null) {
            return true;
        }
        if (msg.isFromExternal == 1) {
            return true;
        }
        final ExtInfo extInfo = msg.extObject;
        if (extInfo == null) {
            return true;
        }
        extInfo.getMysteryState();
        extInfo.isHighlighted();
        ExtInfo.MountInfo2 mountInfo = extInfo.getUsingMount();
        if (mountInfo != null) {
            if (TextUtils.isEmpty(mountInfo.mountName)) {
                return true;
            }
            // The parsed value is not used; a malformed id is ignored
            try {
                Integer.parseInt(mountInfo.mountId);
            } catch (NumberFormatException e) {
            }
            return false;
        }
        return true;
    }

    /** The entry is not shown as a bubble of its own (see shouldShow). */
    public static boolean shouldHide(EnterRoomMsg msg) {
        return !shouldShow(msg);
    }

    /**
     * Returns an empty builder when msg, its content or textView is null, and also when any
     * exception is thrown while building, so callers never receive null. The size is 18 in
     * text-transformed mode and 14 otherwise, and it is handed to every icon helper.
     */
    public static SpannableStringBuilder buildEnterMessage(EnterRoomMsg msg, final TextView textView, boolean isTransformedToText, boolean isLandscape) {
        try {
            if (msg != null && msg.content != null && textView != null) {
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                EnterRoomMsg.Content enterInfo = msg.content;
                int richlevel = enterInfo.richlevel;
                ExtInfo extInfo = msg.extObject;
                // A mystery state of 1 marks the sender as a hidden guest. This flag later
                // suppresses the boss badge and, unless the sender is a star-diamond member,
                // replaces the name.
                boolean isVip = extInfo != null && extInfo.getMysteryState() == 1;
                // Must run before any nickname handling below, because the vip and truncation
                // branches read and overwrite the same content.nickname field.
                refreshSelfNickname(enterInfo);
                // External entries skip every badge and template: the text is just the nickname, a
                // space and a fixed phrase. The short phrase is used when entry messages are
                // simplified, the longer room-entry phrase otherwise.
                if (msg.isFromExternal == 1) {
                    String wellcomeEnter = "来了";
                    if (!ViewerBadgeHelper.isEnterRoomMsgSimplified()) {
                        wellcomeEnter = "进入房间";
                    }
                    spannable.append(!TextUtils.isEmpty(enterInfo.nickname) ? enterInfo.nickname : "").append(" ");
                    spannable.append(wellcomeEnter);
                    return spannable;
                }
                String wellCome = "来了";
                String enterText = "进入房间";
                // For a hidden guest who is not a star-diamond member, the name is replaced by a
                // fixed alias and richlevel is forced to 1. Because level icons need a rich level
                // of at least 11, forcing it to 1 keeps the level badge out.
                if (isVip) {
                    if (msg.sinfo == null || !StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        enterInfo.nickname = "神秘嘉宾";
                        richlevel = 1;
                    }
                } else {
                    if (!TextUtils.isEmpty(enterInfo.nickname)) {
                        // Only the visible copy is shortened, to 15 characters via StringUtils2.
                        // The assignment writes back into msg.content, so a later call on the same
                        // message starts from the truncated name.
                        enterInfo.nickname = StringUtils2.truncate(enterInfo.nickname, 15, true);
                    }
                    // Rich levels 11 to 25 switch to one stronger verb and 26 and above to
                    // another. For example, richlevel 20 gives "驾到" and 30 gives "降临"; 10 keeps
                    // the default room-entry text.
                    if (richlevel >= 11) {
                        enterText = richlevel < 26 ? "驾到" : "降临";
                    }
                }

                // In simplified mode wellCome stays the short phrase no matter what the level or
                // template is. Otherwise a server template, when present, overrides the
                // level-based text.
                if (!ViewerBadgeHelper.isEnterRoomMsgSimplified()) {
                    if (TextUtils.isEmpty(enterInfo.wellcomes)) {
                        wellCome = enterText;
                    } else {
                        wellCome = enterInfo.wellcomes;
                        // Text before the "%nick" placeholder becomes a prefix placed ahead of the
                        // badges, and the text after it becomes the trailing phrase; 5 is the
                        // placeholder's length. For example, "Hi %nick joined" gives the prefix
                        // "Hi " plus a space and the tail " joined". A template without the
                        // placeholder is used whole as the tail.
                        int index = wellCome.indexOf("%nick");
                        if (index > 0) {
                            spannable.append(wellCome.substring(0, index)).append(" ");
                        }
                        if (index >= 0) {
                            wellCome = wellCome.substring(index + 5);
                        }
                    }
                }
                Application context = AppContextHolder.getApplication();
                int size = isTransformedToText ? 18 : 14;

                // The simplified room layout keeps only the level and intimacy badges and always
                // passes true as their text-mode flag, whatever isTransformedToText was.
                if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    appendLevelBadges(msg, textView, spannable, richlevel, context, size, 0, true);
                    appendIntimacyBadge(msg, spannable, context, size, textView, 0, true);
                } else {
                    // Counts the tags already added; the helpers stop adding once it reaches 3
                    int starPriority = 0;
                    // Only the home and heartbeat tags raise the count handed to the later
                    // helpers. The other helpers receive it by value, so anything they add locally
                    // does not carry forward.
                    if (appendHomeTag(msg, spannable, extInfo, context, size, starPriority)) {
                        starPriority++;
                    }
                    if (appendHeartbeatTag(msg, spannable, extInfo, context, size, starPriority)) {
                        if (AppLog.printLog) {
                            AppLog.info("MobileEnterRoomMsgHelper", "setHeartbeatGitIcon");
                        }
                        starPriority++;
                    }
                    appendRoomBadge(msg, spannable, context, size, starPriority);
                    appendLevelBadges(msg, textView, spannable, richlevel, context, size, starPriority, false);
                    appendNobleBadge(msg, spannable, context, size, starPriority);
                    appendIntimacyBadge(msg, spannable, context, size, textView, starPriority, false);
                    appendNameEffect(msg, spannable, extInfo, isVip, context, size, starPriority);
                    appendZombieKillerTag(spannable, extInfo, context, size, starPriority);
                }
                // The nickname, status icon and welcome phrase always come after every badge, so
                // the badges read as a prefix to the name.
                spannable.append(TextUtils.isEmpty(enterInfo.nickname) ? "" : enterInfo.nickname);
                UserStatusIconHelper.appendStatusIcon(context, spannable, extInfo, textView, size);
                spannable.append(" ");
                // "%songName" is filled with the cached song name cut to 24 characters. When there
                // is no song name, the whole phrase is replaced by a fixed fallback rather than
                // leaving the placeholder in place.
                if (!TextUtils.isEmpty(wellCome) && wellCome.contains("%songName")) {
                    String songName = StringUtils2.truncate(LiveRoomInOneStaticCache.getSongName(), 24, true);
                    if (!TextUtils.isEmpty(songName)) {
                        wellCome = wellCome.replace("%songName", songName);
                    } else {
                        wellCome = "通过真唱导流来了";
                    }
                }
                spannable.append(wellCome);
                return spannable;
            } else {
                return new SpannableStringBuilder();
            }
        } catch (Exception e) {
            return new SpannableStringBuilder();
        }
    }

    private static void refreshSelfNickname(EnterRoomMsg.Content enterInfo) {
        // Applies only when the entry is about the current user and the nickname-override feature
        // is on. It then writes the global user's nickname into the message content.
        if (enterInfo != null && enterInfo.isMyself() && LiteFeatureConfig.NicknameOverride.isEnabled()) {
            enterInfo.nickname = GlobalUser.getNickName();
        }
    }

    private static void appendRoomBadge(EnterRoomMsg msg, SpannableStringBuilder spannable, Context context, int size, int priority) {
        // A global switch gates the freshman label. When it is on, the new-user icon is added only
        // for senders that ExtInfo marks as new and only while fewer than 3 tags precede it.
        if (!FAConstant.isFreshmanLabelEnabled()) {
            return;
        }
        if (msg != null && msg.content != null && spannable != null && context != null) {
            if (priority >= 3) return;
            if (msg != null && msg.extObject != null && msg.extObject.isNewUser()) {
                spannable.append(BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.newUserTag, size)).append(" ");
            }
        }
    }

    private static void appendLevelBadges(EnterRoomMsg msg, TextView textView, SpannableStringBuilder spannable, int richlevel, Context context, int size, int priority, boolean isTransformedToText) {
        // Hiding level icons in the static cache removes every badge this method could add,
        // including the star-diamond ones.
        if (LiveRoomInOneStaticCache.isLevelIconHidden()) {
            return;
        }
        if (msg == null || msg.content == null || spannable == null || context == null) return;
        // Text mode draws only the rich-level icon, scaled to the TextView's paint instead of the
        // fixed size, so textView must be non-null here. buildEnterMessage guarantees that before
        // calling.
        if (isTransformedToText) {
            if (richlevel >= 11) {
                spannable.append(BitmapSpanHelper.createIconSpan(ViewerBadgeHelper.getLevelDrawable(context, richlevel), textView.getPaint())).append(" ");
            }
            return;
        }
        // A positive svip selects the star-diamond branch. A full star-diamond member gets a
        // single star-diamond icon and nothing else from this method.
        if (msg.sinfo != null && msg.sinfo.svip > 0) {
            if (StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                if (priority >= 3) return;
                spannable.append(BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.starDiamondIcon, size)).append(" ");
            } else {
                // For an svip holder who is not a full star-diamond member, the rich icon and the
                // star badge compete for the remaining slots. Incrementing the local priority
                // means that at priority 2 with richlevel 15, the rich icon takes the last slot
                // and the star badge is skipped.
                if (priority < 3 && richlevel >= 11) {
                    spannable.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getRichLevelIcon(context, richlevel), size)).append(" ");
                    priority++;
                }
                if (priority < 3 && msg.sinfo != null && msg.sinfo.svip > 0) {
                    // A star nickname, when set, is shown as styled text. Otherwise an icon chosen
                    // by the svipl level is used.
                    if (!TextUtils.isEmpty(msg.sinfo.skname)) {
                        SpannableString ss = new SpannableString(msg.sinfo.skname);
                        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start
                        // joins it, text at its end does not.
                        ss.setSpan(new StarNicknameSpan(context, msg.sinfo.skname), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.append(ss).append(" ");
                    } else if (!StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        spannable.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getStarDiamondLevelIcon(msg.sinfo.svipl), size)).append(" ");
                    }
                }
            }
        } else {
            // Without svip, only the rich-level icon can be added, and only for level 11 or above.
            if (priority >= 3) return;
            if (richlevel >= 11) {
                spannable.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getRichLevelIcon(context, richlevel), size)).append(" ");
            }
        }
    }

    private static void appendNobleBadge(EnterRoomMsg msg, SpannableStringBuilder spannable, Context context, int size, int priority) {
        if (msg == null || msg.content == null || spannable == null || context == null) return;
        if (priority >= 3) return;
        // Badge type 1 and 2 map to their own icons. Any other bt value, or a missing sinfo,
        // leaves the id at 0 and adds nothing.
        int badgeResId = 0;
        if (msg.sinfo != null) {
            if (msg.sinfo.bt == 1) {
                badgeResId = AppResources.DrawableRes.badgeTypeOneIcon;
            } else if (msg.sinfo.bt == 2) {
                badgeResId = AppResources.DrawableRes.badgeTypeTwoIcon;
            }
        }
        if (badgeResId > 0) {
            spannable.append(BitmapSpanHelper.createIconSpan(context, badgeResId, size)).append(" ");
        }
    }

    public static boolean appendZombieKillerTag(SpannableStringBuilder spannable, ExtInfo extInfo, Context context, int size, int priority) {
        // Returns true only when the icon was actually appended, so a caller can count it toward
        // the tag limit. It also logs each success through ZombieKillerHelper.
        if (extInfo == null || spannable == null || context == null) return false;
        if (priority >= 3) return false;
        if (extInfo != null && extInfo.isShowZombieKillerIcon2()) {
            spannable.append(BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.zombieKillerTag, size)).append(" ");
            ZombieKillerHelper.log("进房公告设置僵尸杀手标签成功");
            return true;
        }
        return false;
    }

    public static boolean appendHeartbeatTag(EnterRoomMsg msg, SpannableStringBuilder spannable, ExtInfo extInfo, Context context, int size, int priority) {
        // A remote config switch gates the heartbeat nameplate. When it is off, the method returns
        // false before any logging.
        if (!RemoteConfig.isFaHeartbeatNameplateEnable()) {
            return false;
        }

        if (msg == null || extInfo == null || spannable == null || context == null) {
            return false;
        }

        if (priority >= 3) {
            return false;
        }

        if (AppLog.printLog) {
            AppLog.info("enterroom", (("setHeartbeatGitIcon, senderid = " + msg.senderid + ", senderkugouid = " + msg.senderkugouid) + ", ext = " + extInfo.getJson()));
        }
        String userId;
        boolean isUseKugouId = false;
        // The Kugou id is preferred when it is non-empty and not "0"; otherwise the plain sender
        // id is used. The boolean tells ExtInfo which kind of id it is checking. For example,
        // senderkugouid "0" falls back to senderid with isUseKugouId false.
        if (!TextUtils.isEmpty(msg.senderkugouid) && !"0".equals(msg.senderkugouid)) {
            userId = msg.senderkugouid;
            isUseKugouId = true;
        } else {
            userId = msg.senderid;
        }

        if (extInfo.isHeartbeatStateFor(userId, isUseKugouId)) {
            spannable.append(BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.heartbeatTag, size)).append(" ");
            if (AppLog.printLog) {
                AppLog.info("MobileEnterRoomMsgHelper", "进房公告设置心动用户标签");
            }
            return true;
        }
        return false;
    }

    public static boolean appendHomeTag(EnterRoomMsg msg, SpannableStringBuilder spannable, ExtInfo extInfo, Context context, int size, int priority) {
        // Adds the home icon only while the starlight state in ExtInfo is on, and returns true so
        // buildEnterMessage counts it.
        if (msg == null || extInfo == null || spannable == null || context == null) return false;
        if (priority >= 3) return false;
        if (!extInfo.isStarlightOn()) {
            return false;
        }
        spannable.append(BitmapSpanHelper.createIconSpan(context, AppResources.DrawableRes.homeTag, size)).append(" ");
        return true;
    }

    private static void appendNameEffect(EnterRoomMsg msg, SpannableStringBuilder spannable, ExtInfo extInfo, boolean isVip, Context context, int size, int priority) {
        if (msg == null || msg.content == null || spannable == null || context == null) return;
        if (priority >= 3) return;
        // Members of a boss team get no name effect from this method at all.
        if (BossTeamHelper.isInBossTeam()) {
            return;
        }
        // Hidden guests and star-diamond members never get the boss badge. Everyone else needs a
        // non-empty badge name and the fans-club medal switch to be on.
        boolean isStarDiamond = isVip || (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck));
        if (!isStarDiamond && extInfo != null && !TextUtils.isEmpty(extInfo.getBossBadgeName()) && FAConstant.fansclubChatAreaCallerMedalShow()) {
            SpannableString ss = new SpannableString(extInfo.getBossBadgeName());
            ss.setSpan(BadgeSpanUtils.createBadgeSpan(context, size), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.append(ss).append(" ");
        }
    }

    private static boolean hasPlate(EnterRoomMsg msg) {
        if (msg == null || msg.extObject == null || msg.extObject.getIntimacyVo() == null) return false;
        IntimacyVo intimacyVo = msg.extObject.getIntimacyVo();
        return intimacyVo != null && intimacyVo.isShowPlate();
    }

    private static void appendIntimacyBadge(EnterRoomMsg msg, SpannableStringBuilder spannable, Context context, int size, TextView textView, int priority, boolean isTransformedToText) {
        if (msg == null || msg.content == null || spannable == null || context == null) return;
        // In text mode only the new plate style can add anything, and that plate ignores the
        // priority cap. The legacy intimacy badge is skipped in text mode.
        if (isTransformedToText) {
            if (LiveRoomInOneStaticCache.isNewFansPlateStyle()) {
                appendPlateBadge(msg, spannable, context, textView, priority, true);
            }
            return;
        }
        if (LiveRoomInOneStaticCache.isNewFansPlateStyle()) {
            appendPlateBadge(msg, spannable, context, textView, priority, false);
        } else {
            // The legacy badge needs IntimacyBadge.canShow(0), a sender who is not a star-diamond
            // member, a free slot and a positive intimacy value.
            if (!IntimacyBadge.canShow(0) || (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck))) {
                return;
            }
            if (priority >= 3) return;
            if (msg.extObject != null && msg.extObject.getIntimacy() > 0) {
                spannable.append(IntimacyBadge.buildBadge(msg.extObject.getIntimacy(), context, size)).append(" ");
            }
        }
    }

    private static void appendPlateBadge(final EnterRoomMsg msg, final SpannableStringBuilder spannable, Context context, final TextView textView, int priority, final boolean isTransformedToText) {
        if (msg != null && msg.content != null && spannable != null && context != null) {
            // Star-diamond members never get a plate, in either mode.
            if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                return;
            }
            // The tag limit applies only to the chat bubble; text mode shows the plate even after
            // 3 tags.
            if (priority >= 3 && !isTransformedToText) return;
            if (msg.extObject != null) {
                final IntimacyVo intimacyVo = msg.extObject.getIntimacyVo();
                if (intimacyVo != null && intimacyVo.isShowPlate()) {
                    // Placeholder position; the plate span is inserted here once it is ready
                    final int start = spannable.length();
                    spannable.append(" ");
                    // The light checker reports the text-mode flag to FansPlateHelper. Loading
                    // finishes through the callback, so the plate may be added after
                    // buildEnterMessage has already returned the builder.
                    FansPlateHelper.createRequest(context, intimacyVo.plateId, intimacyVo.level, FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard()), intimacyVo.nameplate, textView).setLightChecker(new FansPlateHelper.LightChecker() {
                        @Override
                        public boolean check() {
                            return isTransformedToText;
                        }
                    }).load(new FansPlateHelper.SpanCallback() {
                        @Override
                        public void onSpanReady(SpannableStringBuilder badgeSpan) {
                            // The callback edits the same builder that was returned earlier and
                            // then sets it on textView again. This is what makes the late plate
                            // appear in the already displayed text.
                            if (textView != null && spannable != null && badgeSpan != null) {
                                // The start <= length check keeps the insert inside the builder if
                                // it has been shortened since the placeholder was recorded.
                                if (spannable != null && start <= spannable.length()) {
                                    // Inserts all of badgeSpan except its last character at the
                                    // recorded start. The space appended earlier therefore follows
                                    // the plate.
                                    spannable.replace(start, start, badgeSpan, 0, badgeSpan.length() - 1);
                                }
                                textView.setText(spannable);
                            }
                        }
                    });
                }
            }
        }
    }

    public static void applyItemBackground(TextView messageView, View bubbleView, View nobleBgView, RoundedImageView medalView, EnterRoomMsg msg, boolean isSelf) {
        int bubbleColor;
        int textColor;
        // Returns before touching any view if the message, its content, messageView or bubbleView
        // is null. Any later exception is swallowed and leaves the views styled only up to that
        // point.
        if (msg == null || msg.content == null || messageView == null || bubbleView == null) return;
        AppLog.debug("MobileEnterRoomMsgHelper", "setItemBg enterRoomMsg:" + msg);
        try {
            // A highlighted user always maps to level 5; everyone else maps by rich level.
            int enterRoomLevel = selectEnterRoomLevel(msg.extObject != null && msg.extObject.isHighlighted(), msg.content.richlevel);
            bubbleColor = AppResources.ColorIds.enterMsgTextSelf;
            int textColorPlatform;
            if (isSelf) {
                bubbleColor = AppResources.ColorIds.enterMsgBgLevel1Self;
                textColorPlatform = AppResources.ColorIds.enterMsgTextSelf;
            } else {
                bubbleColor = AppResources.ColorIds.enterMsgBgLevel1;
                textColorPlatform = AppResources.ColorIds.enterMsgText;
            }
            ExtInfo extInfo = msg.extObject;

            boolean isVip = extInfo != null && extInfo.getMysteryState() == 1;
            boolean isSvip = msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck);

            boolean isStarDiamond = isVip || isSvip;
            boolean hasPlate = hasPlate(msg);
            // Hidden guests, star-diamond members and external entries skip the level table and
            // keep the level-1 colours chosen above, for self or others.
            if (!isStarDiamond && msg.isFromExternal != 1) {
                switch (enterRoomLevel) {
                    case 1:
                        if (isSelf) {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel1Self;
                            textColorPlatform = AppResources.ColorIds.enterMsgTextSelf;
                        } else {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel1;
                            textColorPlatform = AppResources.ColorIds.enterMsgText;
                        }
                        break;
                    case 2:
                        if (isSelf) {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel2Self;
                            textColorPlatform = AppResources.ColorIds.enterMsgTextSelf;
                        } else {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel2;
                            textColorPlatform = AppResources.ColorIds.enterMsgText;
                        }
                        break;
                    case 3:
                        if (isSelf) {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel3Self;
                            textColorPlatform = AppResources.ColorIds.enterMsgTextSelf;
                        } else {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel3;
                            textColorPlatform = AppResources.ColorIds.enterMsgText;
                        }
                        break;
                    case 4:
                        if (isSelf) {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel4Self;
                            textColorPlatform = AppResources.ColorIds.enterMsgTextSelf;
                        } else {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel4;
                            textColorPlatform = AppResources.ColorIds.enterMsgText;
                        }
                        break;
                    case 5:
                        if (isSelf) {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel5Self;
                            textColorPlatform = AppResources.ColorIds.enterMsgTextSelf;
                        } else {
                            bubbleColor = AppResources.ColorIds.enterMsgBgLevel5;
                            textColorPlatform = AppResources.ColorIds.enterMsgText;
                        }
                        break;
                }
            }
            bubbleView.setVisibility(View.VISIBLE);
            // The bubble gets a new rounded background with an 11dp radius in the chosen colour,
            // and the text colour is set from the matching self or others resource.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(DisplayUtils.dip2px(bubbleView.getContext(), 11.0f));
            gd.setColor(bubbleView.getContext().getResources().getColor(bubbleColor));
            bubbleView.setBackground(gd);

            messageView.setTextColor(bubbleView.getContext().getResources().getColor(textColorPlatform));

            // Both optional views are first reset to hidden and transparent, so only the branches
            // below can show them for this message.
            if (nobleBgView != null) {
                nobleBgView.setVisibility(View.GONE);
                nobleBgView.setBackgroundResource(AppResources.ColorIds.transparent);
            }


            if (medalView != null) {
                medalView.setImageResource(AppResources.ColorIds.transparent);
                medalView.setVisibility(View.GONE);
            }
            int colorcolorEnd;
            // A fans plate replaces the flat bubble look with a left-to-right gradient on
            // nobleBgView. The gradient runs from transparent to the plate end colour, with
            // separate end colours for self and others. bubbleColor is changed after the bubble
            // background was already set, so the change only feeds this gradient.
            if (hasPlate && !isStarDiamond && msg.isFromExternal != 1) {
                textColor = AppResources.ColorIds.transparent;
                colorcolorEnd = AppResources.ColorIds.transparent;
                if (isSelf) {
                    bubbleColor = AppResources.ColorIds.transparent;
                    textColorPlatform = AppResources.ColorIds.plateGradientEndSelf;
                } else {
                    bubbleColor = AppResources.ColorIds.transparent;
                    textColorPlatform = AppResources.ColorIds.plateGradientEnd;
                }
                if (nobleBgView != null) {
                    nobleBgView.setVisibility(View.VISIBLE);
                    GradientDrawable nobleGd = new GradientDrawable();
                    nobleGd.setCornerRadius(DisplayUtils.dip2px(bubbleView.getContext(), 11.0f));
                    nobleGd.setColors(new int[]{bubbleView.getContext().getResources().getColor(bubbleColor), bubbleView.getContext().getResources().getColor(textColorPlatform)});
                    nobleGd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    nobleBgView.setBackground(nobleGd);
                }
            }


            // The medal is shown for non-guest, non-external entries, checked in order: any
            // positive svip, then a payment entry whose welcome bar id is 1, then a little-guard
            // fan. When none of these match, the view stays visible with the transparent image set
            // above.
            if (medalView != null && !isStarDiamond && msg.isFromExternal != 1) {
                medalView.setVisibility(View.VISIBLE);
                if (msg.sinfo != null && msg.sinfo.svip > 0) {
                    AppLog.debug("MobileEnterRoomMsgHelper", "setItemBg:星钻样式图标");
                    medalView.setImageResource(AppResources.DrawableRes.starDiamondMedal);
                } else if (extInfo != null && extInfo.getPaymentUserVo() != null) {
                    int welcomeMsgBarId = extInfo.getPaymentUserVo().welcomeMsgBarId;
                    AppLog.debug("MobileEnterRoomMsgHelper", "setItemBg:星钻拉新活动样式图标 welcomeMsgBarId:" + welcomeMsgBarId);
                    if (welcomeMsgBarId == 1) {
                        medalView.setImageResource(AppResources.DrawableRes.welcomeBarMedal);
                    }
                } else if (extInfo != null && extInfo.isLittleGuard()) {
                    AppLog.debug("MobileEnterRoomMsgHelper", "setItemBg:豆粉样式图标");
                    medalView.setImageResource(AppResources.DrawableRes.fansMedal);
                }
            }
        } catch (Exception e) {
        }
    }

    // Maps the rich level to one of five background styles; highlighted users always get the top one
    private static int selectEnterRoomLevel(boolean isHighlighted, int richlevel) {
        // For a non-highlighted user, level 10 or less gives 1, 11–15 gives 2, 16–20 gives 3,
        // 21–25 gives 4 and 26 or more gives 5. For example, richlevel 18 gives 3, and a zero or
        // negative level gives 1.
        if (isHighlighted) {
            return 5;
        }
        if (richlevel <= 10) {
            return 1;
        }
        if (richlevel <= 15) {
            return 2;
        }
        if (richlevel <= 20) {
            return 3;
        }
        return richlevel <= 25 ? 4 : 5;
    }
}
