package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.GuildPkRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumCrowdfundingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2;
import java.util.List;

public class ViewerMessageAdapter extends RecyclerView.Adapter {

    private Context appContext;
    private int textColor2;
    protected int badgeColor;
    protected int mode;
    protected int answerColor;
    private boolean darkTheme;
    private int highlightColor;
    private Context context;
    public boolean enabled = false;

    private void bindArtPkEnd(TextSelectHolder holder, ArtPkEndMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        applyItemStyle(holder.contentLayout, holder.textView);
        SpannableStringBuilder complex = holder.textBuilder;
        // Holders are recycled, so the shared builder must be emptied before text is appended.
        complex.clear();
        boolean isWin = false;
        // Only result codes 101 and 102 decide the outcome, and they read the master flag in
        // opposite ways. Any other code leaves isWin false, so the text reads as a loss.
        if (msg.content.result == 101) {
            isWin = msg.content.master;
        } else if (msg.content.result == 102) {
            isWin = !msg.content.master;
        }
        // This action gets the short text. Every other action also names the chief fan.
        if ("NO_LINKS_PK_END".equals(msg.content.actionId)) {
            if (isWin) {
                complex.append("恭喜").append(" ").append(LiveRoomInOneStaticCache.getNickName()).append(" ").append("获得本场胜利！");
            } else {
                complex.append("本场比赛").append(" ").append(LiveRoomInOneStaticCache.getNickName()).append(" ").append("失败");
            }
        } else {
            complex.append("本场比赛").append(" ").append(LiveRoomInOneStaticCache.getNickName()).append(" ").append(isWin ? "胜利，" : "失败，对方").append("首席粉丝为").append(" ").append(msg.content.chiefFansNickName).append(" ").append("，拥有选择惩罚方式的特权");
        }
        // This runs after applyItemStyle and replaces both the background and the text colour it
        // set, so these resources are what is shown.
        if (darkTheme) {
            holder.contentLayout.setBackgroundResource(R.drawable.msg_bg_dark);
            holder.textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_dark));
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.msg_bg_light);
            holder.textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_light));
        }
        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
    }

    private void bindGuildPkGiftGuide(PkGuideHolder holder, GuildPkGiftGuideMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder complex = holder.textBuilder;
        complex.clear();
        complex.append(BitmapSpanHelper.getImageSpan(context, R.drawable.icon_guild_pk, 14)).append(" ");
        // pkType 1 is shown as 排位赛 and any other value as 友谊赛.
        complex.append(String.format("主播正在进行团战%s，%s，快快送礼吧", msg.content.pkType == 1 ? "排位赛" : "友谊赛", FAConstant.getClanPkChatText()));
        SpannableString sp = BitmapSpanHelper.getImageSpan(context, R.drawable.icon_guild_pk_gift_more, 11);
        complex.append(" ").append(sp);
        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.msg_highlight));

        // altBackground is decided by the holder, not by the message or the theme.
        if (holder.altBackground) {
            holder.contentLayout.setBackgroundResource(R.drawable.guild_pk_guide_bg_alt);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.guild_pk_guide_bg);
        }
    }

    private void bindGuildPkMvp(ChatHolder holder, final GuildPkMvpMsg msg, final Callback2<MobileSocketEntity> listener) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder complex = holder.textBuilder;
        complex.clear();
        // clear() alone can leave an inclusive span from the last bind in place, where it would
        // stretch over the new text, so every span is dropped here as well.
        complex.clearSpans();
        complex.append(BitmapSpanHelper.getImageSpan(context, R.drawable.icon_guild_pk_mvp, 14)).append(" ");
        complex.append("恭喜").append(" ").append(msg.content.nickName).append(" ").append("成为本场团战");
        if (msg.content.pkType == 1) {
            complex.append("排位赛");
        } else {
            complex.append("友谊赛");
        }
        complex.append("MVP，共获").append(String.valueOf(msg.content.votes)).append("票！点击去围观");
        SpannableString sp = BitmapSpanHelper.getImageSpan(context, darkTheme ? R.drawable.icon_arrow_dark : R.drawable.icon_arrow_light, 11);
        complex.append(" ").append(sp);
        // One colour span covers the whole text, the image spans included. It is inclusive at both
        // ends.
        complex.setSpan(new ForegroundColorSpan(highlightColor), 0, complex.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.msg_highlight));

        holder.contentLayout.setBackgroundResource(darkTheme ? R.drawable.msg_bg_dark : R.drawable.msg_bg_light);
        // The listener is replaced on every bind and holds this bind's msg.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The callback fires only for a positive roomId while hosted in the live room
            // activity. Anywhere else the click does nothing.
            if (msg.content.roomId > 0 && context instanceof FALiveRoomInOneActivity) {
                if (listener != null) {
                    listener.onCallback(msg);
                }
            }
            }
        });
    }

    private void bindGuildPkResult(UserCardHolder holder, GuildPkResultMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        holder.titleText.setText(String.format("团战%s赛", msg.content.pkType == 1 ? "排位" : "友谊"));
        // Red's winning rounds come first, then blue's, with three spaces between. For example, 2
        // and 1 gives "2   1".
        holder.scoreText.setText(String.format("%d   %d", msg.content.redClanWinRound, msg.content.blueClanWinRound));
        holder.redClanNameText.setText(msg.content.redClanName);
        holder.blueClanNameText.setText(msg.content.blueClanName);
        GuildPkResultMsg.Content c = msg.content;
        boolean redUserLogo = c.redClanStatus == 1;
        boolean blueUserLogo = c.blueClanStatus == 1;
        // INVISIBLE rather than GONE keeps both the roles row and the icon taking up space, so the
        // layout width stays the same whichever one shows.
        holder.redRolesLayout.setVisibility(redUserLogo ? View.INVISIBLE : View.VISIBLE);
        holder.redClanIcon.setVisibility(redUserLogo ? View.VISIBLE : View.INVISIBLE);

        holder.divider.setVisibility(blueUserLogo ? View.INVISIBLE : View.VISIBLE);
        holder.blueClanIcon.setVisibility(blueUserLogo ? View.VISIBLE : View.INVISIBLE);

        // A failure on the red side skips the blue side too. The exception is only printed, and
        // the text styling below still runs.
        try {
            loadClanIcons(true, c, holder.redClanIcon, holder.redRoleIcons);
            loadClanIcons(false, c, holder.blueClanIcon, holder.blueRoleIcons);
        } catch (Exception e) {
            e.printStackTrace();
        }

        applyTextStyle(holder.titleText);
        applyTextStyle(holder.redClanNameText);
        applyTextStyle(holder.blueClanNameText);
        applyTextStyle(holder.scoreText);
    }

    /**
     * isLeft selects the red clan's fields, otherwise the blue clan's. A null content, icon view
     * or view array makes this a no-op.
     */
    private void loadClanIcons(boolean isLeft, GuildPkResultMsg.Content c, RoundedImageView iconInGroup, ImageView[] imageViews) {
        if (c == null
                || iconInGroup == null
                || imageViews == null)
            return;
        // a clan with status 1 shows its clan icon, otherwise the avatars of its members
        boolean inGroup = isLeft ? c.redClanStatus == 1 : c.blueClanStatus == 1;
        if (inGroup) {
            String clanIcon = isLeft ? c.redClanIcon : c.blueClanIcon;
            ImageLoader.with(context).load(clanIcon).into(iconInGroup);

        } else {
            List<GuildPkRoleEntity> entities = c.roles;
            // Avatars are matched to roles by index. One role entry carries both a red and a blue
            // logo, and isLeft picks which one is used.
            for (int i = 0; i < imageViews.length; i++) {
                ImageView icon = imageViews[i];
                if (icon == null) {
                    continue;
                }
                // Views past the end of the role list, or with a null role, still get a load call
                // with an empty URL. Every non-null view is therefore rebound.
                String logoUrl = "";
                if (entities != null && entities.size() > i) {
                    GuildPkRoleEntity entity = entities.get(i);
                    if (entity != null) {
                        logoUrl = isLeft ? entity.redUserLogo : entity.blueUserLogo;
                    }
                }
                // Avatars are requested resized to 100x100.
                logoUrl = ImageUrlHelper.resize(logoUrl, "100x100");
                ImageLoader.with(context)
                        .load(logoUrl)
                        .circle()
                        .placeholder(R.drawable.default_avatar)
                        .border(DisplayUtils.dip2px(context, 1.0F), context.getResources().getColor(R.color.avatar_border))
                        .into(icon);
            }
        }
    }

    /**
     * The text and the statistics type both branch first on msgType and then on popupType.
     */
    private void bindStarDiamond(CardHolder holder, final StarDiamondMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        // This builds a new builder on each bind instead of reusing the holder's builder.
        SpannableStringBuilder complex = new SpannableStringBuilder();
        // msgType 4 shows the king badge and gets no trailing arrow icon. Every other type hides
        // the badge and ends with the icon.
        if (msg.content.msgType == 4) {
            holder.kingBadge.setVisibility(View.VISIBLE);
            complex.append("恭喜").append(msg.content.nickName).append("星钻上月榜排名第一，荣登“星钻王者”！");
        } else {
            holder.kingBadge.setVisibility(View.GONE);
            if (msg.content.msgType == 3) {
                complex.append("您的星钻积分等多项特权即将于").append(msg.content.lostDate)
                        .append("逾期，前往星钻俱乐部查看详情");
            } else {
                if (msg.content.popupType == 4) {
                    complex.append("亲爱的小主，您只需再送价值")
                            .append(msg.content.coin)
                            .append("星币礼物，即可成为星钻会员，即享丰富专属特权！");
                } else {
                    complex.append("恭喜").append(" ").append(msg.content.nickName);
                    if (msg.content.popupType == 3) {
                        complex.append(" 点亮星钻俱乐部特权，当前等级为星钻");
                    } else if (msg.content.popupType == 2) {
                        complex.append(" 在星钻俱乐部成功升级为星钻");
                    } else if (msg.content.popupType == 1) {
                        complex.append("加入星钻俱乐部，当前等级为星钻");
                    }
                    // Level 99 is shown as 王者 instead of a number. For example, 5 shows as "星钻5".
                    complex.append(msg.content.starvipLevel == 99 ? "王者" : String.valueOf(msg.content.starvipLevel));
                    complex.append("，前往了解更多专属特权");
                }
            }
            SpannableString str = BitmapSpanHelper.getImageSpan(context, R.drawable.icon_star_diamond_more, 10);
            complex.append(" ").append(" ").append(str);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped before any page opens or any event is sent.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                if (msg.content.msgType == 4) {
                    // msgType 4 opens the last-month rank page under the star VIP URL. Every other
                    // type opens the URL itself.
                    DorvatiaRouter.openWebPage(context, FAConstant.getStarVipUrl() + "/rank/lastMonth", "", true, false, true);
                } else {
                    DorvatiaRouter.openWebPage(context, FAConstant.getStarVipUrl(), "", true, false, true);
                }
                // card type reported to statistics; -1 is not reported
                int type = 4;
                // msgType 3 keeps type 4. msgType 4 maps to 6, and popupType 3, 2, 1 and 4 map to
                // 3, 5, 2 and 7.
                if (msg.content.msgType != 3) {
                    if (msg.content.msgType == 4) {
                        type = 6;
                    } else if (msg.content.popupType == 3) {
                        type = 3;
                    } else if (msg.content.popupType == 2) {
                        type = 5;
                    } else if (msg.content.popupType == 1) {
                        type = 2;
                    } else if (msg.content.popupType == 4) {
                        type = 7;
                    } else {
                        type = -1;
                    }
                }
                if (type != -1) {
                    StatisticsEvents.onEvent(context, "fx_goldlord_liveroom_card_click", String.valueOf(type));
                }
            }
        });

        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
    }

    /**
     * Null arguments make this a no-op. The text colour comes from textColor2 rather than from a
     * resource.
     */
    private void applyItemStyle(View view, TextView textView) {
        if (view == null || textView == null) {
            return;
        }
        textView.setTextColor(textColor2);
        if (!darkTheme) {
            // setBackground exists only from API 16. Older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_item_bg_light));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_item_bg_light));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_item_bg_dark));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_item_bg_dark));
            }
        }
    }

    /**
     * Like applyItemStyle, but it uses the message backgrounds and takes the text colour from
     * resources.
     */
    private void applyDefaultStyle(View view, TextView textView) {
        if (view == null || textView == null) {
            return;
        }
        if (!darkTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_bg_light));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_bg_light));
            }
            textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_light));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_bg_dark));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_bg_dark));
            }
            textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_dark));
        }
    }


    private void bindAlbumCrowdfunding(BaseViewerHolder holder, final AlbumCrowdfundingMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder _text = holder.textBuilder;
        _text.clearSpans();
        _text.clear();
        final AlbumCrowdfundingMsg.Content content = msg.content;
        TextPaint paint = holder.textView.getPaint();
        // A supportType other than 1 or 2 leaves resId at 0. getString then throws, the catch
        // below swallows it, and the text holds only the icon.
        int resId = 0;
        if (content.supportType == 1) {
            resId = content.arrangeFinish ? R.string.album_crowdfunding_arrange_finished : R.string.album_crowdfunding_arrange;
        } else if (content.supportType == 2) {
            resId = R.string.album_crowdfunding_gift;
        }
        try {
            // The same four arguments go, in this order, to all three string resources.
            _text.append(appContext.getString(resId, content.fansNickname,
                    content.giftNum, content.giftName, content.coin));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int dres = LiveRoomInOneStaticCache.isAltIconStyle() ? R.drawable.icon_album_crowdfunding_alt : R.drawable.icon_album_crowdfunding;
        SpannableString str = BitmapSpanHelper.getImageSpanForPaint(context, dres, paint);
        _text.append(" ").append(str).append(" ");
        holder.textView.setText(_text);
        applyTextStyle(holder.textView);

        // The click handler reads the content from this tag rather than from msg, so it always
        // acts on whatever was bound to this view last.
        holder.textView.setTag(msg.content);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                if (v.getTag() != null && v.getTag() instanceof AlbumCrowdfundingMsg.Content) {
                    AlbumCrowdfundingMsg.Content c = (AlbumCrowdfundingMsg.Content) v.getTag();
                    if (!TextUtils.isEmpty(c.mobileCrowFundingLink)) {
                        // When jumping is blocked, the click is ignored silently.
                        if (LiveRoomInOneStaticCache.isJumpBlocked()) {
                            return;
                        }
                        // Room and star ids are appended to the link before it is opened.
                        RequestParamsCompat params = new RequestParamsCompat();
                        params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
                        params.put("starId", LiveRoomInOneStaticCache.getStarId());
                        params.put("starKugouId", LiveRoomInOneStaticCache.getStarKugouId());
                        String url = RequestInfoUtils.appendParams(c.mobileCrowFundingLink, params);
                        DorvatiaRouter.openUrl(context, url);
                    }
                }
            }
        });
    }
}
