package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.CeremonyUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonNameplate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonPlateVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CeremonyCommonPlateVoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CommonNameplateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BadgeIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.UserStatusIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CenteredImageSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.NameClickSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.QuickReplyDrawable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.TagClickSpan;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.GameIconResolver;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerLog;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

// Adapter that builds the chat lines of the viewer message list.
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private Context context;
    public boolean enabled = false;
    private boolean compactMode = false; // 简洁模式：昵称与头像单独显示

    protected int itemCount;
    private int pendingCount;
    private int lastPosition;

    protected int itemPadding;

    protected int avatarSize;
    protected int answerColor;
    protected int vipTextColor;
    protected int textColor;
    private int textColor2;
    private int defaultBgColor;
    private int receiverBgColor;
    private int columnCount = 2;// 达到该VIP等级时使用高亮配色

    private boolean darkTheme;
    private int bubbleMaxWidth;
    protected int bubblePaddingV;
    protected int bubblePaddingH;
    protected int padding8Dp;

    protected int mode;
    private LiveRoomType roomType;
    private ChatTagHelper accompanyInfo;
    private ChatItemListener fansGroupHelper;
    private ChatItemHelper actionListener;
    private QuickReplyListener footerListener;
    protected int itemMarginV;
    private int simpleTextColor;
    private Context appContext;
    private AdapterStyleHelper aoListener;

    /**
     * Builds one chat line: the badges before the sender name, the message body,
     * the bubble background and the quick-reply link.
     */
    private void bindChatMessageAltWithBadge(ChatMessageHolderAlt holder, MobileChatMsg message, LevelListDrawable mRichLevels) {
        final MobileChatMsg.Content content = message.content;
        SpannableStringBuilder header = holder.headerBuilder;
        // The builders belong to the holder and are reused across binds. Both are cleared first so
        // that spans and text from the previously bound message never carry into this one.
        header.clearSpans();
        header.clear();// holder回收
        SpannableStringBuilder body = holder.messageBuilder;
        body.clearSpans();
        body.clear();
        boolean hasMedal = false;
        // 解析ext字段
        ExtInfo extInfo = null;
        // A binary ext payload takes precedence over the URL-encoded string. extInfo may still be
        // null after parsing, so every later use checks it first.
        if (message.extByteString != null) {
            extInfo = ExtInfo.fromBytes(message.extByteString);
        } else {
            extInfo = ExtInfo.fromUrlEncoded(message.ext);
        }
        //改变颜色
        int nickNameColor = avatarSize;
        int msgContentColor = textColor;
        if (LiveRoomStateHelper.isFansTeamMode() && !LiveRoomInOneStaticCache.isPartyRoom() && extInfo != null && extInfo.getIntimacyVo() != null) {
            IntimacyVo intimacyVo = extInfo.getIntimacyVo();
            if (intimacyVo.isFansTeamMember() && intimacyVo.level >= FAConstant.getFansClubChatSpLevel() && intimacyVo.isLightUp()) {
                nickNameColor = answerColor;
                msgContentColor = vipTextColor;
            }
        }
        // 解析 ext 字段
        int vipLevel = extInfo != null ? extInfo.getWeekVipLevel() : 0;
        if (!LiveRoomInOneStaticCache.isPartyRoom()) {
            String senderId;
            boolean dynamicHeartBeatUser;
            // An empty or "0" kugou id falls back to senderid. The flag tells the heartbeat check
            // which kind of id it is comparing.
            if (TextUtils.isEmpty(message.senderkugouid) || "0".equals(message.senderkugouid)) {
                senderId = message.senderid;
                dynamicHeartBeatUser = false;
            } else {
                senderId = message.senderkugouid;
                dynamicHeartBeatUser = true;
            }
            if (extInfo != null && extInfo.isHeartbeatStateFor(senderId, dynamicHeartBeatUser)) {
                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("HEARTBEAT_USERS", accompanyInfo);
                header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.heartbeat_user_tag, 14, tagInfo)).append(" ");
                if (AppLog.printLog) {
                    AppLog.info("StarChatAdapter", "主播端公聊消息设置心动用户标签成功");
                }
            }
            // Special-style rooms show only the administrator tag from this group of badges.
            if (LiveRoomInOneStaticCache.isSpecialStyleRoom()) {
                if (extInfo != null && extInfo.isAdmin()) {
                    holder.helper.setAdmin(extInfo.isAdmin());
                    ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("ADMINISTRATION", accompanyInfo);
                    header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.admin_tag, 14, tagInfo)).append(" ");
                }
            } else {
                // Star-diamond senders get only the optional new-user tag and the star-diamond
                // tag. Both their name and their message use the same color.
                if (message.sinfo != null && StarDiamondHelper.isStarDiamond(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
                    if (extInfo != null && extInfo.isNewUser() && FAConstant.isFreshmanLabelEnabled() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("NEW_LEVEL", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.new_user_tag, 14, tagInfo)).append(" ");
                    }
                    header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.star_diamond_tag, 14)).append(" ");
                    nickNameColor = itemPadding;
                    msgContentColor = nickNameColor;
                } else if (!ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    if (extInfo != null && extInfo.isReturnUser()) {
                        int resId = R.drawable.old_friend_tag;
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("OLD_FRIEND", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, resId, 14, tagInfo)).append(" ");
                    }
                    if (extInfo != null && extInfo.isStarVipFriend()) {
                        int resId = R.drawable.star_vip_friend_tag;
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("OLD_FRIEND", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, resId, 14, tagInfo)).append(" ");
                    }
                    if (extInfo != null && extInfo.isNewUser() && FAConstant.isFreshmanLabelEnabled()) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("NEW_LEVEL", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.new_user_tag, 14, tagInfo)).append(" ");
                    }
                    // Kucy rooms show a vigour icon instead of the rich-level icon. History
                    // messages that carry no ext vigour level derive it from senderrichlevel.
                    if (LiveRoomInOneStaticCache.isKucyRoom()) {
                        if (extInfo != null && extInfo.getVigourLevel() > 0) {
                            Drawable drawable = SkinResourceManager.getInstance(context).getSkinDrawable(KucyModeHelper.getVigourIconName(extInfo.getVigourLevel()));
                            if (drawable != null) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("KUCY_VIGOUR_LEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, drawable, 14, tagInfo)).append(" ");
                            }
                        } else if (content.isHistoryChat && KucyModeHelper.getVigourLevel(content.senderrichlevel) > 0) {
                            Drawable drawable = SkinResourceManager.getInstance(context).getSkinDrawable(KucyModeHelper.getVigourIconName(KucyModeHelper.getVigourLevel(content.senderrichlevel)));
                            if (drawable != null) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("KUCY_VIGOUR_LEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, drawable, 14, tagInfo)).append(" ");
                            }
                        }
                    } else if (content.senderrichlevel > 2) {
                        if (FactoryProvider.isRichLevelSpanMode()) {
                            header.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.createRichLevelSpan(this.context, content.senderrichlevel, holder.textView, DisplayUtils.dip2px(this.context, 14)), new ChatTagSpanInfo("RICHLEVEL", accompanyInfo))).append(" ");
                        } else {
                            Drawable drawable = RichLevelUtils.getRichLevelDrawable(this.context, content.senderrichlevel);
                            // From level 30 upward, the LevelListDrawable passed in by the caller
                            // is used instead of the per-level drawable.
                            if (content.senderrichlevel >= 30L) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("RICHLEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, mRichLevels, 14, (TagClickSpan.TagInfo) tagInfo)).append(" ");
                            } else {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("RICHLEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, drawable, 14, tagInfo)).append(" ");
                            }
                        }
                    }
                    //显示星卡图标
                    if (extInfo != null && extInfo.getStarCardLevel() != 0 && FAConstant.isStarAiCardEnabled()) {
                        int id = RichLevelUtils.getStarCardIconRes(extInfo.getStarCardLevel());
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("STAR_AI_CARD", accompanyInfo, extInfo.getStarCardLevel());
                        header.append(BitmapSpanHelper.createIconSpan(appContext, id, 19, tagInfo)).append(" ");
                    }
                    if (message.sinfo != null && message.sinfo.svip > 0) {
                        // A non-empty skname is shown as a clickable name. The star VIP icon is
                        // used only when skname is empty and the sender is not a star diamond,
                        // because star diamonds already got their own tag above.
                        if (!TextUtils.isEmpty(message.sinfo.skname)) {
                            SpannableString starVipText = new SpannableString(message.sinfo.skname);
                            ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("STARVIP", accompanyInfo);
                            NameClickSpan span = new NameClickSpan(appContext, message.sinfo.skname);
                            span.tagInfo = tagInfo;
                            starVipText.setSpan(span, 0, starVipText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            header.append(starVipText).append(" ");
                        } else if (!StarDiamondHelper.isStarDiamond(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
                            ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("STARVIP", accompanyInfo);
                            SpannableString icon;
                            // The level-list drawable is used only when the factory flag is on and
                            // svipl is 6 or more. Otherwise the icon comes from a per-level
                            // resource.
                            if (FactoryProvider.isStarVipLevelListEnabled() && message.sinfo.svipl >= 6) {
                                LevelListDrawable starVipDrawable = RichLevelUtils.getStarVipLevelListDrawable(appContext);
                                icon = BitmapSpanHelper.createIconSpan(appContext, starVipDrawable, 14, (TagClickSpan.TagInfo) tagInfo);
                            } else {
                                icon = BitmapSpanHelper.createIconSpan(appContext, RichLevelUtils.getStarVipIconRes(message.sinfo.svipl), 14, tagInfo);
                            }
                            header.append(icon).append(" ");
                        }
                    }
                    // 认证歌手
                    if (extInfo != null && extInfo.isKgOrTmeVip()) {
                        int resId = SingerAuthHelper.getSingerIconRes(true, extInfo.getVLevel(), true);
                        // A resource id of -2 means no singer icon at all. A resource id of -1
                        // falls back to the generic singer tag.
                        if (resId != -2) {
                            resId = (resId == -1) ? R.drawable.singer_auth_tag : resId;
                            // Only a sender whose id equals the room's user id gets tag info on
                            // the singer icon. Every other sender gets null.
                            ChatTagSpanInfo tagInfo = (content.senderid == LiveRoomInOneStaticCache.getUserId()) ? new ChatTagSpanInfo("STAR", accompanyInfo) : null;
                            header.append(BitmapSpanHelper.createIconSpan(appContext, resId, 14, tagInfo, "认证歌手")).append(" ");
                        }
                    }
                    if (LiveRoomStateHelper.isFansTeamMode()) {
                        if (extInfo != null) {
                            IntimacyVo intimacy = extInfo.getIntimacyVo();
                            if (intimacy != null && intimacy.isShowPlate()) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("FANS_PLATE", accompanyInfo);
                                // One space is reserved now, and the plate arrives later in the
                                // callback. The offset is captured at this point, so anything
                                // inserted before it before the callback runs would shift where
                                // the plate lands.
                                int start = header.length();
                                header.append(" ");// 留出空位
                                // 请求数据
                                boolean isYouth = KucyModeHelper.isGuardLevelEnabled() && intimacy.guardLevel > 0;
                                int guardLevel = isYouth ? intimacy.guardLevel : FansStatHelper.getGuardLevel(intimacy.isLittleGuard(), intimacy.isMonthGuard(), intimacy.isYearGuard());
                                FansPlateHelper.createRequest(holder.itemView.getContext(), intimacy.plateId, intimacy.level, guardLevel, intimacy.nameplate, holder.textView)
                                        .useGuardLevel(isYouth)
                                        .tag(tagInfo)
                                        .load(new FansPlateHelper.SpanCallback() {
                                            @Override
                                            public void onSpanReady(SpannableStringBuilder sp) {
                                                // The plate is inserted in front of the reserved
                                                // space without replacing it, and its own last
                                                // character is dropped. For example, start 5 with a
                                                // 4-character plate puts three characters at 5 to 7
                                                // and moves the space to 8.
                                                header.replace(start, start, sp, 0, sp.length() - 1);
                                                holder.textView.setText(header);
                                            }
                                        });
                            }
                        }
                    } else {
                        if (IntimacyBadge.canShow(0)) {
                            if (extInfo != null && extInfo.getIntimacy() > 0) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("INTIMACY", accompanyInfo);
                                header.append(IntimacyBadge.buildBadgeWithListener(extInfo.getIntimacy(), this.context, 14, tagInfo)).append(" ");
                            }
                        }
                    }
                    // Everything in this block runs inside try/catch. An exception here skips the
                    // nameplate and the PC guard colors, but the rest of the line is still built.
                    try {
                        // This comparison's result is not used, so the branch changes nothing.
                        if (GlobalUser.getKugouId() > 0L) {
                            String.valueOf(GlobalUser.getKugouId()).equals(message.senderid);
                        }
                        MyBeanFanNameplateEntity entity;
                        // Messages from the room's own user id never get a default nameplate.
                        if (String.valueOf(LiveRoomInOneStaticCache.getUserId()).equals(message.senderid)) {
                            entity = null;
                        } else {
                            entity = extInfo.getDefaultNameplate();
                        }
                        if (this.roomType == LiveRoomType.PC &&
                                extInfo != null && (extInfo.getUserGuardLevel() >= 0 || extInfo.isLittleGuard())
                                && LiveSwitchConfig.isNotInLive()) {
                            nickNameColor = answerColor;
                            msgContentColor = vipTextColor;
                        }
                        if (!LiveRoomStateHelper.isFansTeamMode() && !LiveRoomStateHelper.isBeanFanPlateHidden() && !LiveRoomStateHelper.isGuardPlateHidden()
                                && entity != null) {
                            // hasMedal later decides whether a mention of the current user gets
                            // receiverBgColor.
                            hasMedal = true;
                            try {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo(entity.isGuard() ? "GUARDIAN" : "FUN", accompanyInfo);
                                GuardPlateHelper.appendGuardPlate(appContext, header, entity.isGuard(), entity.isAnnualFee(), entity.level, entity.plateName, entity.level, tagInfo);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (extInfo != null && extInfo.getIntimacyVo() != null) {
                        IntimacyVo guardInfo = extInfo.getIntimacyVo();
                        // A guard level above zero highlights the colors only in kucy rooms or
                        // when the live feature flag is on.
                        if (guardInfo.guardLevel > 0 && (LiveRoomInOneStaticCache.isKucyRoom() || MobileLiveStaticCache.isLiveFeatureEnabled())) {
                            nickNameColor = answerColor;
                            msgContentColor = vipTextColor;
                        }
                    }
                    // 粉丝团展示勋章
                    if (extInfo != null && !TextUtils.isEmpty(extInfo.getFansMedalText()) && FAConstant.fansclubChatAreaCallerMedalShow()) {
                        SpannableString idn = new SpannableString(extInfo.getFansMedalText());
                        idn.setSpan(SpanUtils.createMedalSpan(this.context, 14), 0, idn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        header.append(idn).append(" ");
                    }
                    //设置公屏字体颜色
                    if (extInfo != null && vipLevel >= columnCount) {
                        nickNameColor = answerColor;
                        msgContentColor = vipTextColor;
                    }
                    // VIP
                    if (vipLevel > 0) {
                        int id = RichLevelUtils.getVipIconRes(appContext, vipLevel);
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("VIP", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, id, 14, tagInfo, "VIP")).append(" ");
                    }

                    // Level 0 passes this check, so a contribution icon is added for every value
                    // from 0 upward. The raw level is also embedded in the label text.
                    if (content.contributeLevel >= 0) {
                        int id = RichLevelUtils.getContributionIconRes(content.contributeLevel);
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CONTRIBUTION", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, id, 14, tagInfo, "贡献排行榜第" + content.contributeLevel + "名")).append(" ");
                    }
                    // 星卡勋章
                    if (extInfo != null && extInfo.isStarCard()) {
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.star_card_tag, 14, "星卡")).append(" ");
                    }
                    // 典礼勋章
                    if (extInfo != null && extInfo.getCeremonyPlateLevel() > 0) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CEREMONYPLATE", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, CeremonyUtils.getCeremonyPlateIconRes(extInfo.getCeremonyPlateLevel()), 14, tagInfo)).append(" ");
                    }
                    // 新徽章相关
                    if (extInfo != null) {
                        // 常规徽章
                        CommonPlateVo data = extInfo.getCommonPlateVo();
                        if (data != null && data.id > 0) {
                            // This writes the sender id back into the plate object taken from
                            // extInfo, so the click tag carries it.
                            data.kugouId = message.senderkugouid;
                            // Plate id 2020 with no showTitle uses a fixed drawable. Every other
                            // plate is drawn by the helper.
                            if (data.id == 2020 && TextUtils.isEmpty(data.showTitle)) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CEREMONY_COMMON_PLATE", accompanyInfo, data);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.ceremony_common_plate_tag, 14, tagInfo)).append(" ");
                            } else {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CEREMONY_COMMON_PLATE", accompanyInfo, data);
                                CeremonyCommonPlateVoHelper.appendPlate(appContext, header, data, tagInfo);
                            }
                        }
                        // 普通徽章
                        CommonNameplate nameplate = extInfo.getPlateVo();
                        if (nameplate != null && nameplate.id > 0) {
                            // The string sender id is stored on this nameplate as a long.
                            nameplate.kugouId = NumberFormatter.parseLongOrZero(message.senderkugouid);
                            ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("COMMON_NAMEPLATE", accompanyInfo, nameplate);
                            CommonNameplateHelper.appendNameplate(appContext, header, nameplate, tagInfo);
                        }
                    }
                    // 管理员
                    if (extInfo != null && extInfo.isAdmin()) {
                        holder.helper.setAdmin(extInfo.isAdmin());
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("ADMINISTRATION", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.admin_tag, 14, tagInfo)).append(" ");
                    }
                    // 是否酷燕称号
                    if (LiveRoomInOneStaticCache.isKucyRoom() && extInfo != null && extInfo.getTitleId() > 0) {
                        String titleUrl = KucyModeHelper.getTitleIconUrl(appContext, true, extInfo.getTitleId());
                        if (!TextUtils.isEmpty(titleUrl)) {
                            // Three spaces are reserved. The loaded bitmap replaces the first two,
                            // and the third stays as a separator. For example, with start 10,
                            // positions 10 and 11 become the icon and position 12 remains a space.
                            final int start = header.length();
                            header.append(" ").append(" ").append(" ");
                            ImageLoader.with2(appContext)
                                    .load(titleUrl)
                                    .callback(new ImageLoadCallback() {
                                        @Override
                                        public void onResult(Object object) {
                                            onBitmapLoaded((Bitmap) object);
                                        }

                                        public void onBitmapLoaded(Bitmap bitmap) {
                                            try {
                                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("KUCY_TITLE", accompanyInfo);
                                                SpannableString span = BitmapSpanHelper.createIconSpan(appContext, new BitmapDrawable(appContext.getResources(), bitmap), 14, tagInfo);
                                                // The callback runs after the bind and writes into
                                                // the holder's builder at the captured offset.
                                                header.replace(start, start + 2, span);
                                                holder.textView.setText(header);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(boolean isMemoryCacheValid) {
                                            super.onError(isMemoryCacheValid);
                                        }
                                    }).request();
                        }
                    }
                    // 杀手标签
                    if (extInfo != null && extInfo.isShowZombieKillerIcon2()) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("ZOMBIE_KILLER", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.zombie_killer_tag, 14, tagInfo)).append(" ");
                        ZombieKillerLog.log("观众端公聊消息设置杀手标签成功");
                    }
                } else {
                    // Simplified mode shows only the rich-level icon and the plate or intimacy
                    // badge.
                    ViewerBadgeHelper.appendRichLevelIcon(context, appContext, content.senderrichlevel, header, mRichLevels, 14, accompanyInfo);
                    ViewerBadgeHelper.appendPlateOrIntimacy(context, holder.textView, extInfo != null ? extInfo.getIntimacyVo() : null, extInfo != null ? extInfo.getIntimacy() : 0, header, 14, accompanyInfo);
                }
            }
        }
        boolean hasBg = false; // 是否启用背景
        // 默认隐藏气泡(复原)
        holder.bubbleLayout.setBubbleEnabled(false);
        holder.bubbleLayout.resetIcons();
        // 是否启用右下角图标
        boolean hasBottomRightIconFlag = false;
        String bottomRightIcon = "";
        // 特定直播间样式：年龄、性别与等级图标
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            // Party rooms skip the tag block above. The header is cleared here so that it starts
            // with just the age and sex tags.
            header.clear();// holder回收
            header.clearSpans();
            int age = message.content.age;
            int sex = message.content.sex;
            SpannableString sexsp = null;
            // With a positive age, the age is drawn on a background chosen by sex: 1 gets the male
            // style and 2 the female style. Any other sex shows "N岁" with no background drawable.
            if(age > 0){
                int height = DisplayUtils.dip2px(appContext, 14.0f);
                if(sex == 1){
                    sexsp = new SpannableString(String.valueOf(age));
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(appContext, appContext.getResources().getDrawable(R.drawable.male_age_bg)
                            , appContext.getResources().getColor(R.color.male_age_text), 14, height);
                    sexsp.setSpan(centeredImageSpan, 0, sexsp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(sex == 2){
                    sexsp = new SpannableString(String.valueOf(age));
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(appContext, appContext.getResources().getDrawable(R.drawable.female_age_bg)
                            , appContext.getResources().getColor(R.color.female_age_text), 14, height);
                    sexsp.setSpan(centeredImageSpan, 0, sexsp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else{
                    sexsp = new SpannableString(age + "岁");
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(appContext, null
                            , appContext.getResources().getColor(R.color.age_text), 14, height);
                    sexsp.setSpan(centeredImageSpan, 0, sexsp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else{
                // Without an age, only sex 1 or 2 produces an icon. Any other value adds nothing
                // to the header.
                if (sex == 1) {//男
                    sexsp = BitmapSpanHelper.createIconSpan(context, R.drawable.male_tag, 14);
                }else if(sex == 2){
                    sexsp = BitmapSpanHelper.createIconSpan(context, R.drawable.female_tag, 14);
                }
            }
            if (sexsp != null) {
                header.append(sexsp);
                header.append(" ");
            }
            int partyLevel = extInfo != null ? extInfo.getPartyLevel() : 0;
            if (partyLevel > 0) {
                int levelId = RichLevelUtils.getPartyLevelIconRes(partyLevel);
                Drawable drawable = null;
                // A level resource of 0 means there is no icon. A missing resource is logged and
                // skipped, so the line still renders.
                if (levelId != 0) {
                    try {
                        drawable = appContext.getResources().getDrawable(levelId);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (drawable != null) {
                    SpannableString sp = BitmapSpanHelper.createIconSpan(context, drawable, 14);
                    if (sp != null) {
                        header.append(sp);
                        header.append(" ");
                    }
                }
            }

            // The party nickname color can still be replaced by the bubble or simplified-mode
            // colors below.
            nickNameColor = appContext.getResources().getColor(R.color.party_nick_name);
        }

        // Bubbles are never shown in special-style rooms or in simplified mode, even if the
        // message carries a bubble id.
        if (extInfo != null && extInfo.getBubbleId() > 0 && !LiveRoomInOneStaticCache.isSpecialStyleRoom() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            ChatBubbleEntity data = BubbleConfigHelper.getInstance().getBubble(extInfo.getBubbleId());
            if (data != null) {
                ChatBubbleEntity.ChatBubbleEntityStyle detailStyle = BubbleConfigHelper.findStyle(NightModeManager.getInstance().getThemeMode(), data.styles);
                if (detailStyle != null && !TextUtils.isEmpty(detailStyle.styleContent)) {
                    ChatBubbleEntity.BubbleContent content2 = ChatBubbleEntity.getContent(detailStyle.styleContent);
                    if (content2 != null) {
                        hasBg = true; // 启用气泡背景
                        holder.bubbleLayout.setBubbleEnabled(hasBg);
                        // Colors that fail to parse fall back to the given resource colors, so a
                        // bad config still draws a bubble.
                        holder.bubbleLayout.setBubbleColor(ColorUtils2.parseColorOrDefault(content2.backgroundColor, R.color.light_default));
                        holder.bubbleLayout.setBorderColors(ColorUtils2.parseColorOrDefault(content2.borderTopColor, R.color.default_text), ColorUtils2.parseColorOrDefault(content2.borderBottomColor, R.color.default_text), DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 1f));
                        holder.bubbleLayout.setCornerRadius(DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 11f));// 气泡角度设置
                        // 气泡ID大于1时使用配置的颜色
                        if (extInfo.getBubbleId() > 1) {
                            // 消息文字颜色
                            msgContentColor = !StringUtils2.isEmpty((CharSequence) content2.textColor) ? ColorUtils2.parseColorOrDefault(content2.textColor, R.color.default_text) : msgContentColor;
                            // 昵称颜色
                            nickNameColor = !StringUtils2.isEmpty((CharSequence) content2.nickColor) ? ColorUtils2.parseColorOrDefault(content2.nickColor, R.color.default_text) : nickNameColor;
                        }
                        // 动态气泡右下角图标
                        if (!TextUtils.isEmpty(content2.bottomRightIcon)) {
                            // The icon URL is only recorded here. The placeholder for it is added
                            // after the text has been assembled.
                            hasBottomRightIconFlag = true;
                            bottomRightIcon = content2.bottomRightIcon;
                        }
                        // 气泡图标以及尺寸
                        ImageLoader.with2(holder.bubbleLayout.getContext()).load(content2.topLeftIcon).size(DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f), DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f)).callback(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object object) {
                                onBitmapLoaded((Bitmap) object);
                            }

                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (holder.bubbleLayout != null) {
                                    holder.bubbleLayout.setTopLeftIcon(bitmap);
                                }
                            }
                        }).request();
                    }
                }
            }
        }
        // 极简模式样式
        if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            // Simplified mode is applied last, so it overrides every color set above, including
            // bubble colors.
            nickNameColor = bubbleMaxWidth;
            msgContentColor = simpleTextColor;
        }
        holder.helper.setNameColor(nickNameColor);
        holder.helper.setBoldName(true);
        holder.helper.setShadeColor(lastPosition);
        String msgText = message.content.chatmsg;
        holder.helper.setSender(message.content.senderid, message.content.sendername);
        header.append(holder.helper.buildNameSpan());
        // 添加用户状态标签
        UserStatusIconHelper.appendStatusIcon(appContext, header, extInfo, holder.textView, 14);
        // In compact mode the header is shown in its own view, so only a space separates it from
        // what follows. Otherwise " : " divides the name from the message.
        SpannableString nameColon = new SpannableString(compactMode ? " " : " : ");
        nameColon.setSpan(new ShadeForegroundColorSpan(nickNameColor, darkTheme, lastPosition), 0, nameColon.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        header.append(nameColon);
        // A mention of the current user is appended to the header as a highlighted block. Any
        // other receiver is prefixed to the message as plain text. For example, receiver "A" and
        // message "hi" become "@A hi".
        if (!TextUtils.isEmpty(content.receivername) && !LiveRoomInOneStaticCache.isMentionHidden()) {
            String contentWithMention = "@" + message.content.receivername;
            if (content.receiverid == GlobalUser.getKugouId()) {
                SpannableStringBuilder lightBuilder = new SpannableStringBuilder(contentWithMention);
                int color = defaultBgColor;
                // receiverBgColor is used only for senders with a VIP level or a medal, and not in
                // simplified mode. Everyone else gets defaultBgColor.
                if (extInfo != null && (vipLevel > 0 || hasMedal)) {
                    if (!ViewerBadgeHelper.isSimplifyEnabledForRoom()) color = receiverBgColor;
                }
                lightBuilder.setSpan(new BackgroundColorSpan(color), 0, lightBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // pendingCount serves as the foreground color of the highlighted mention.
                lightBuilder.setSpan(new ForegroundColorSpan(pendingCount), 0, lightBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                header.append(lightBuilder).append(" ");
                bindMentionSpanAlt(header, holder, content, pendingCount, false);
            } else {
                msgText = contentWithMention + " " + msgText;
            }
        }
        SpannableStringBuilder messageText = new SpannableStringBuilder();
        // The VIP flag is passed to the emoji parser. The mention prefix, if any, is already part
        // of msgText here.
        SpannableString message4 = TextEmojiHelper.parseEmoji(appContext, vipLevel > 0, holder.textView, msgText);
        // INCLUSIVE_INCLUSIVE lets text typed at either edge inherit the message color.
        message4.setSpan(new ShadeForegroundColorSpan(msgContentColor, darkTheme, lastPosition), 0, message4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageText.append(message4);
        bindMentionSpanAlt(messageText, holder, message.content, msgContentColor, false);
        body.append(messageText);
        BadgeIconHelper.appendBadgeIcon(appContext, body, extInfo);
        // 检查快捷回复条件
        if (message.content != null && message.content.consumeTime > 0L) {
            final Resources res = holder.itemView.getResources();
            String text = "快速回应";
            final QuickReplyDrawable bg = new QuickReplyDrawable(res, text, DisplayUtils.dip2px(holder.itemView.getContext(), 11f));
            bg.setSize(DisplayUtils.dip2px(holder.itemView.getContext(), 63f), bg.getIntrinsicHeight());
            bg.setTextCentered(true);
            bg.setCornerRadius(DisplayUtils.dip2px(holder.itemView.getContext(), 10f));
            if (darkTheme) {
                bg.setColor(res.getColor(R.color.quick_reply_bg_dark));
                bg.setTextColor(res.getColor(R.color.light_default));
            } else {
                bg.setColor(res.getColor(R.color.light_default));
                bg.setTextColor(res.getColor(R.color.quick_reply_text_light));
            }
            SpannableString quickSpan = new SpannableString("快速回应");
            quickSpan.setSpan(new DrawableSpan(bg), 0, quickSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            quickSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to login, and the listener is not
                    // called.
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(appContext);
                        return;
                    }
                    if (footerListener != null) {
                        // The position is read at click time. It can be RecyclerView.NO_POSITION
                        // if the item is no longer bound.
                        footerListener.onQuickReply(message, holder.getAdapterPosition());
                    }
                }
            }, 0, quickSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.append(" ").append(quickSpan).append(" ");
        }
        // For command 304730 in party rooms, a game icon is drawn over the space appended next.
        // The span covers only that last character.
        if (LiveRoomInOneStaticCache.isPartyRoom() && message.cmd == 304730) {
            body.append(" ");
            int genCustomWidth = DisplayUtils.dip2px(context, 24F);
            Drawable previous = SkinResourceManager.getInstance(context)
                    .getSkinDrawable(GameIconResolver.getIconName(message.content.emotionType, message.content.emotionNum));
            if (previous == null) {
                previous = context.getResources().getDrawable(GameIconResolver.getIconResId(message.content.emotionType, message.content.emotionNum));
            }
            if (previous != null) {
                // The width is scaled to keep the aspect ratio at a fixed 24dp height. For
                // example, a 48x32 intrinsic icon becomes 36dp by 24dp.
                previous.setBounds(0, 0, genCustomWidth * previous.getIntrinsicWidth() / previous.getIntrinsicHeight(), genCustomWidth);
            }
            CenteredImageSpan dynamicProps = new CenteredImageSpan(context, previous,
                    context.getResources().getColor(R.color.highlight), genCustomWidth, genCustomWidth);
            dynamicProps.setOffset(0, 0);
            body.setSpan(dynamicProps, body.length() - 1, body.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The row height is fixed to the icon height plus the vertical padding on both sides.
            // The else branch restores WRAP_CONTENT and zero padding, because the view is reused.
            holder.textView.getLayoutParams().height = genCustomWidth + bubblePaddingV * 2;
            holder.textView.setPadding(0, bubblePaddingV, 0, bubblePaddingV);
        } else {
            holder.textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.textView.setPadding(0, 0, 0, 0);
        }
        final ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) holder.bubbleLayout.getLayoutParams());
        // Compact mode puts the header in prefixView and the body in textView, and shows the
        // avatar. Otherwise the body is appended to the header, and everything goes into textView.
        if (compactMode) {
            // 启用简洁模式
            holder.textView.setLineSpacing(bubblePaddingV, 1f);
            holder.prefixView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.prefixView.setText(header);
            holder.textView.setText(body);
            params.topMargin = DisplayUtils.dip2px(appContext, 4F);
            params.leftMargin = DisplayUtils.dip2px(appContext, 5F);
            holder.bubbleLayout.setPadding(padding8Dp, padding8Dp, padding8Dp, padding8Dp);
            if (message.content != null && !TextUtils.isEmpty(message.content.senderLogo)) {
                // The avatar is requested at the 100x100 size, with a circle crop and the default
                // avatar as placeholder.
                String pic100 = ImageUrlHelper.getSizedUrl(message.content.senderLogo, "100x100");
                ImageLoader.with2(appContext).load(pic100).circle().placeholder(R.drawable.default_avatar).into(holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.default_avatar);
            }
        } else {
            // 非简洁模式
            holder.textView.setLineSpacing(0f, 1f);
            holder.prefixView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
            params.topMargin = 0;
            params.leftMargin = 0;
            holder.bubbleLayout.setPadding(bubblePaddingH, bubblePaddingV, bubblePaddingH, bubblePaddingV);
            header.append(body);
            holder.textView.setText(header);
        }
        if (hasBottomRightIconFlag) {
            // 右下角图标：先占两个空格，图片加载后替换
            final SpannableStringBuilder bubbleName = compactMode ? body : header;
            final int length = bubbleName.length();
            bubbleName.append(" ").append(" ");
            // The request time is stored on the view so that a callback from an older bind of this
            // holder is ignored.
            final long time = System.currentTimeMillis();
            holder.textView.setTag(R.id.bubble_icon_request_time, time);
            ImageLoader.with2(holder.bubbleLayout.getContext()).load(bottomRightIcon).size(DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f), DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f)).callback(new ImageLoadCallback() {
                @Override
                public void onResult(Object object) {
                    onBitmapLoaded((Bitmap) object);
                }

                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    // 判断是否为最新请求
                    if (holder.textView.getTag(R.id.bubble_icon_request_time) != null) {
                        long record = ((Long) holder.textView.getTag(R.id.bubble_icon_request_time));
                        if (time != record) return;
                    }
                    try {
                        // A transparent drawable as wide as the bitmap and 2px tall reserves
                        // horizontal room. The icon itself is drawn by the bubble layout.
                        ColorDrawable drawable = new ColorDrawable(0);
                        drawable.setBounds(0, 0, bitmap.getWidth(), 2);
                        SpannableString span = new SpannableString("气泡");
                        span.setSpan(new DrawableSpan(drawable), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // If the builder is unchanged since the two spaces were added, the first
                        // space is replaced and the second kept. For example, length 20 grows to
                        // 22, and position 20 is replaced. If the builder changed, the trailing
                        // space is replaced instead. If it no longer ends with a space, nothing
                        // happens.
                        if (length + 2 == bubbleName.length()) {
                            bubbleName.replace(length, length + 1, span);
                            holder.textView.setText(bubbleName);
                            if (holder.bubbleLayout != null) {
                                holder.bubbleLayout.setBottomRightIcon(bitmap);
                            }
                        } else if (bubbleName.toString().endsWith(" ")) {
                            bubbleName.replace(bubbleName.length() - 1, bubbleName.length(), span);
                            holder.textView.setText(bubbleName);
                            if (holder.bubbleLayout != null) {
                                holder.bubbleLayout.setBottomRightIcon(bitmap);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }).request();
        }

        TextStyleHelper.applyTextStyle(darkTheme, holder.textView);

        // This sets the color shown while a clickable span in the line is pressed.
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.highlight));
        if (roomType == LiveRoomType.PC) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // itemCount serves as the left and right margin. A bottom margin is applied only in
            // compact mode.
            layoutParams.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
        }
    }

}
