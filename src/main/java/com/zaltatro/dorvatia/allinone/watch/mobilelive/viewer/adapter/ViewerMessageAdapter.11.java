package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ShareClickEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowTooHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowTooSpan;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds chat and notice rows. Each holder owns its SpannableStringBuilder and it is reused on
 * every bind, so each bind method clears it before writing. Notice rows use hostContext for
 * resources and button spans.
 */
public class ViewerMessageAdapter
extends RecyclerView.Adapter {
    private boolean darkTheme;
    private AdapterListener listener;
    protected int mFirstItemId;
    protected int mLastItemId;
    /**
     * When true, follow messages are shown without the follow-too label.
     */
    public boolean hideFollowToo = false;
    private Context context;
    private Context hostContext;

    public void setChatSpans(SpannableStringBuilder builder, ChatMsgHolder holder, MobileChatMsg.Content content, int position, boolean dark) {
        // flag 2 = Pattern.CASE_INSENSITIVE
        Matcher matcher = Pattern.compile("(@" + escapeRegex(content.receivername) + ")", 2).matcher(builder);
        if (matcher.find()) {
            String mention = matcher.group();
            int mentionEnd = matcher.start() + mention.length();
            // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
            builder.setSpan(new ChatClickableSpan(context, holder, content, position, false), matcher.start(), mentionEnd, 17);
            // a span object can only cover one range, so each side of the mention gets its own
            builder.setSpan(new ChatClickableSpan(context, holder, content, position, true), 0, matcher.start(), 17);
            builder.setSpan(new ChatClickableSpan(context, holder, content, position, true), mentionEnd, builder.length(), 17);
        } else {
            builder.setSpan(new ChatClickableSpan(context, holder, content, position, true), 0, builder.length(), 17);
        }
        if (holder != null && holder.messageView != null) {
            holder.messageView.applyTheme(dark);
        }
        if (holder != null && holder.headerView != null) {
            holder.headerView.applyTheme(dark);
        }
    }

    /**
     * The whole message is one clickable range with the plain-span flag.
     */
    public void setSimpleChatSpan(SpannableStringBuilder builder, SimpleChatHolder holder, MobileChatMsg.Content content, int position) {
        builder.setSpan(new ChatClickableSpan(context, holder, content, position, true), 0, builder.length(), 17);
    }

    // Escapes regex metacharacters so the text can be matched literally
    public static String escapeRegex(String text) {
        // Backslash must stay first in this list: escaping it later would double the backslashes
        // already added for the other characters. For example "a.b" becomes "a\.b", but escaping
        // "." first and then "\" would give "a\\.b", which matches a literal backslash followed by
        // any character.
        String[] metaChars = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        // The bound 14 equals the length of metaChars, so every entry is handled; adding a
        // character means raising the bound too.
        for (int index = 0; index < 14; index++) {
            String metaChar = metaChars[index];
            if (text.contains(metaChar)) {
                text = text.replace(metaChar, "\\" + metaChar);
            }
        }
        return text;
    }

    /**
     * The color covers the whole string; an empty string gets a zero-length span.
     */
    public Spanned colorText(String text, int color) {
        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(color), 0, string.length(), 17);
        return string;
    }

    private void bindGuardRankMsg(NoticeHolder holder, GuardRankMsg msg) {
        // With a null holder or message, empty names, or days below 1, the holder is left
        // untouched and keeps whatever it showed before.
        if (holder != null && msg != null && msg.content != null) {
            GuardRankMsg.Content content = msg.content;
            if (!TextUtils.isEmpty(content.starNickName) && !TextUtils.isEmpty(content.nickName)) {
                int days = content.days;
                int hideValue = 1;
                if (days >= 1) {
                    SpannableStringBuilder builder = holder.textBuilder;
                    // The builder belongs to the holder and is reused across binds, so both old
                    // spans and old text must be dropped before appending.
                    builder.clearSpans();
                    builder.clear();
                    // the join button is hidden for the star, for the message's own user and for existing fans
                    int hideJoin = (GlobalUser.isLogin()
                            && content.starKugouId == GlobalUser.getKugouId() ? 1 : 0) == 0
                            && !isSelfRankMsg(msg) && !LiveRoomInOneStaticCache.isFans() ? 0 : hideValue;
                    builder.append(StringUtils2.ellipsize(content.nickName, 12)).append(" ")
                            .append("\u52a0\u5165\u4e86\u4e3b\u64ad\u7684\u8c46\u7c89\u56e2");
                    if (hideJoin == 0) {
                        ButtonSpan buttonSpan = new ButtonSpan(hostContext,
                                darkTheme ? AppResources.color.joinButtonDark : AppResources.color.joinButtonLight,
                                "\u6211\u4e5f\u52a0\u5165", false);
                        buttonSpan.setTextSize(DisplayUtils.dip2px(hostContext, 10.0F));
                        buttonSpan.setTextColor(darkTheme ? AppResources.color.joinButtonLight : AppResources.color.joinTextLight);
                        SpannableString string = new SpannableString("\u6211\u4e5f\u52a0\u5165");
                        // The label has four characters, so 0..4 covers all of it; flag 33 keeps
                        // the button span from growing onto text appended after it.
                        string.setSpan(buttonSpan, 0, 4, 33);
                        builder.append(" ");
                        builder.append(string);
                        // The listener is on the whole TextView, not on the button span, so a tap
                        // anywhere on the row triggers the join flow.
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A disabled-click state in the room cache blocks the tap before
                                // the login check; users who are not logged in go to login instead
                                // of joining.
                                if (ViewerMessageAdapter.this.context != null && ClickThrottle.canClickLong()) {
                                    if (LiveRoomInOneStaticCache.isClickDisabled()) {
                                        return;
                                    }
                                    if (!GlobalUser.isLogin()) {
                                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.hostContext);
                                        return;
                                    }
                                    GuardJumpHepler.jumpToJoin(ViewerMessageAdapter.this.hostContext, "6");
                                    StatisticsEvents.onEvent(ViewerMessageAdapter.this.hostContext,
                                            FAStatisticsKey.fx_4970_room_chat_befanstoo_click.getKey(), "1");
                                }
                            }
                        });
                    } else {
                        // Holders are recycled; clearing the listener stops a row without a button
                        // from keeping the previous row's join action.
                        holder.textView.setOnClickListener(null);
                    }
                    holder.textView.setText(builder);
                    setupTextView(holder.textView);
                    holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
                }
            }
        }
    }

    private void bindGuardOpenMsg(NoticeHolder holder, GuardOpenMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            GuardOpenMsg.Content content = msg.content;
            if (!TextUtils.isEmpty(content.starNickName) && !TextUtils.isEmpty(content.nickName)) {
                int days = content.days;
                int showJoin = 1;
                if (days >= 1) {
                    SpannableStringBuilder builder = holder.textBuilder;
                    builder.clearSpans();
                    builder.clear();
                    int isStar;
                    if (GlobalUser.isLogin()
                            && content.starKugouId == GlobalUser.getKugouId()) {
                        isStar = 1;
                    } else {
                        isStar = 0;
                    }
                    int isSelf;
                    if (GlobalUser.isLogin()
                            && content.userId == GlobalUser.getUserId()) {
                        isSelf = 1;
                    } else {
                        isSelf = 0;
                    }
                    String nickName = StringUtils2.ellipsize(content.nickName, 12);
                    String starNickName = StringUtils2.ellipsize(content.starNickName, 12);
                    // Guard messages hide the button for existing guards and fan messages hide it
                    // for existing fans. The star and the message's own user never see it.
                    if (msg.content.isGuard()) {
                        if (isStar != 0 || isSelf != 0 || LiveRoomInOneStaticCache.isGuard()) {
                            showJoin = 0;
                        }
                        builder.append(new StringBuilder().append("\u6b22\u8fce").append(nickName).append("\u6210\u4e3a")
                                .append(starNickName).append("\u7684\u5b88\u62a4"));
                    } else {
                        if (isStar != 0 || isSelf != 0 || LiveRoomInOneStaticCache.isFans()) {
                            showJoin = 0;
                        }
                        builder.append(new StringBuilder().append("\u6b22\u8fce").append(nickName).append("\u6210\u4e3a")
                                .append(starNickName).append("\u7684\u8c46\u7c89"));
                    }
                    if (showJoin != 0) {
                        ButtonSpan buttonSpan = new ButtonSpan(hostContext,
                                darkTheme ? AppResources.color.joinButtonDark : AppResources.color.joinButtonLight,
                                "\u6211\u4e5f\u52a0\u5165", false);
                        buttonSpan.setTextSize(DisplayUtils.dip2px(hostContext, 10.0F));
                        buttonSpan.setTextColor(darkTheme ? AppResources.color.joinButtonLight : AppResources.color.joinTextLight);
                        SpannableString string = new SpannableString("\u6211\u4e5f\u52a0\u5165");
                        // 0..4 covers the four-character label exactly.
                        string.setSpan(buttonSpan, 0, 4, 33);
                        builder.append(" ");
                        builder.append(string);
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ViewerMessageAdapter.this.context != null && ClickThrottle.canClickLong()) {
                                    if (LiveRoomInOneStaticCache.isClickDisabled()) {
                                        return;
                                    }
                                    if (!GlobalUser.isLogin()) {
                                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.hostContext);
                                        return;
                                    }
                                    FansTeamHelper.openFansTeam(ViewerMessageAdapter.this.context,
                                            LiveRoomStateHelper.getRoomId(),
                                            LiveRoomStateHelper.getStarKugouId(),
                                            LiveRoomStateHelper.getStarUserId(),
                                            LiveRoomStateHelper.getStarNickName(), true, false,
                                            "6");
                                    StatisticsEvents.onEvent(ViewerMessageAdapter.this.context,
                                            "fx_fansgroup_homepagentry_click", "6",
                                            GiftStatistics.getStatisticsParam());
                                }
                            }
                        });
                    } else {
                        // Clears a join listener left on a recycled holder by an earlier bind.
                        holder.textView.setOnClickListener(null);
                    }
                    holder.textView.setText(builder);
                    setupTextView(holder.textView);
                    holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
                }
            }
        }
    }

    private void bindShareMsg(NoticeHolder holder, MobileShareMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder builder = holder.textBuilder;
            builder.clearSpans();
            builder.clear();
            MobileShareMsg.Content content = msg.content;
            builder.append(new SpannableString(content.noticeInfo));
            // The button appears only when the notice text contains the marker substring; any
            // other notice is shown as plain text.
            if (content != null && !TextUtils.isEmpty(content.noticeInfo) && content.noticeInfo.contains("\u5206\u4eab")) {
                ButtonSpan buttonSpan = new ButtonSpan(hostContext,
                        darkTheme ? AppResources.color.joinButtonDark : AppResources.color.joinButtonLight,
                        "\u6211\u4e5f\u5206\u4eab", false);
                buttonSpan.setTextSize(DisplayUtils.dip2px(hostContext, 10.0F));
                // Height is scaled by 1.25; the join buttons keep the default.
                buttonSpan.setHeightScale(1.25F);
                buttonSpan.setTextColor(darkTheme ? AppResources.color.joinButtonLight : AppResources.color.joinTextLight);
                SpannableString string = new SpannableString("\u6211\u4e5f\u5206\u4eab");
                // 0..4 covers the four-character share label exactly.
                string.setSpan(buttonSpan, 0, 4, 33);
                builder.append(" ");
                builder.append(string);
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ViewerMessageAdapter.this.context != null && ClickThrottle.canClickLong()) {
                            // The share itself is left to whatever subscribes to ShareClickEvent;
                            // this only posts the event and records the click.
                            EventBus2.getInstance()
                                    .post(new ShareClickEvent());
                            StatisticsEvents.onEvent(ViewerMessageAdapter.this.hostContext,
                                    FAStatisticsKey.fx_4970_room_chat_sharetoo_click.getKey());
                        }
                    }
                });
            } else {
                // Clears a share listener left on a recycled holder when this notice has no share
                // button.
                holder.textView.setOnClickListener(null);
            }
            holder.textView.setText(builder);
            setupTextView(holder.textView);
            holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
        }
    }

    private void bindFollowNotice(NoticeHolder holder, MobileFollowMsg msg) {
        if (holder != null && msg != null) {
            if (msg.content == null) {
                return;
            }
            SpannableStringBuilder builder = holder.textBuilder;
            builder.clear();
            builder.clearSpans();
            holder.nameHelper.setUser(msg.content.userId, msg.content.nickName);
            SpannableString nameSpan = holder.nameHelper.getNameSpan();
            SpannableString followText = LiveRoomInOneStaticCache.isShowStarNickName()
                    && !TextUtils.isEmpty(msg.content.starNickName)
                    ? new SpannableString("\u5173\u6ce8\u4e86" + msg.content.starNickName)
                    : new SpannableString("\u5173\u6ce8\u4e86\u827a\u4eba");
            builder.append(nameSpan).append(" ");
            builder.append(followText);
            int color = darkTheme ? hostContext.getResources().getColor(AppResources.color.followTextDark)
                    : hostContext.getResources().getColor(AppResources.color.followTextLight);
            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so this base color stretches over text appended
            // at the end, including the follow-too label. That label gets its own color span set
            // over it below.
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), 18);
            if (!hideFollowToo) {
                long targetId = FollowTooHelper.getFollowTargetId(msg);
                // A target id of zero or less means there is nothing to follow, so the label is
                // not added.
                if (targetId > 0L) {
                    builder.append(" ");
                    builder.append("\u6211\u4e5f\u5173\u6ce8+");
                    FollowTooSpan followSpan = new FollowTooSpan(context,
                            targetId, this, msg);
                    // The label is four characters plus "+", so the last five characters of the
                    // builder are exactly the label that was just appended.
                    builder.setSpan(new ForegroundColorSpan(hostContext.getResources()
                            .getColor(AppResources.color.followTooText)), builder.length() - 5, builder.length(), 33);
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the clickable span stays on the five
                    // label characters and does not grow onto later text.
                    builder.setSpan(followSpan, builder.length() - 5, builder.length(), 33);
                }
            }
            holder.textView.setText(builder);
            setupTextView(holder.textView);
            holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
        }
    }

    /**
     * One holder type renders three kinds of message. The checks run in a fixed order: enter-room
     * first, then little-star, then plain follow content. A message with none of these leaves the
     * holder's previous content on screen.
     */
    private void bindFollowHolder(FollowMsgHolder holder, MobileFollowMsg msg) {
        if (holder != null && msg != null) {
            // The message is kept on the holder before binding so code that only has the holder
            // can reach it.
            holder.followMsg = msg;
            if (msg.enterRoomMsg != null) {
                bindEnterRoom(holder, msg.enterRoomMsg, darkTheme);
            } else if (msg.littleStarPublicMsg != null) {
                bindLittleStar(holder, msg.littleStarPublicMsg, darkTheme);
            } else if (msg.content != null) {
                bindFollowContent(holder, msg, hideFollowToo, darkTheme);
            }
        }
    }

    private void bindFollowContent(FollowMsgHolder holder, MobileFollowMsg msg, boolean hideFollow, boolean dark) {
        if (msg != null && holder != null) {
            MobileFollowMsg.Content content = msg.content;
            if (content == null) {
                return;
            }
            if (holder.textBuilder != null) {
                holder.textBuilder.clear();
                holder.textBuilder.clearSpans();
            }
            // Without a nameHelper nothing is set, and the TextView keeps its previous text.
            if (holder.nameHelper != null) {
                holder.nameHelper.setUser(content.userId, content.nickName);
                SpannableString nameSpan = holder.nameHelper.getNameSpan();
                SpannableString followText = LiveRoomInOneStaticCache.isShowStarNickName()
                        && !TextUtils.isEmpty(content.starNickName)
                        ? new SpannableString("\u5173\u6ce8\u4e86" + content.starNickName)
                        : new SpannableString("\u5173\u6ce8\u4e86\u827a\u4eba");
                holder.textBuilder.append(nameSpan).append(" ");
                holder.textBuilder.append(followText);
                Context themedContext = hostContext;
                int color = dark ? themedContext.getResources().getColor(AppResources.color.followTextDark)
                        : themedContext.getResources().getColor(AppResources.color.followTextLight);
                holder.textBuilder.setSpan(new ForegroundColorSpan(color), 0, holder.textBuilder.length(), 18);
                if (!hideFollow) {
                    long targetId = FollowTooHelper.getFollowTargetId(msg);
                    if (targetId > 0L) {
                        holder.textBuilder.append(" ");
                        holder.textBuilder.append("\u6211\u4e5f\u5173\u6ce8+");
                        FollowTooSpan followSpan = new FollowTooSpan(hostContext,
                                targetId, this, msg);
                        // Same five-character label as in bindFollowNotice; this color is fixed
                        // and does not follow the dark flag.
                        holder.textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00D2BB")), holder.textBuilder.length() - 5,
                                holder.textBuilder.length(), 33);
                        holder.textBuilder.setSpan(followSpan, holder.textBuilder.length() - 5, holder.textBuilder.length(), 33);
                    }
                }
                holder.textView.setText(holder.textBuilder);
                TextStyleHelper.applyStyle(dark, holder.textView);
                holder.textView.setHighlightColor(hostContext.getResources().getColor(AppResources.color.chatHighlight));
                holder.applyTheme(dark);
            }
        }
    }

    private void bindEnterRoom(FollowMsgHolder holder, EnterRoomMsg msg, boolean dark) {
        if (holder != null && msg != null && holder.textBuilder != null) {
            holder.textBuilder.clear();
            holder.textBuilder.clearSpans();
            // The holder's builder is swapped for the one the helper returns, so the next bind of
            // this holder clears that builder.
            holder.textBuilder = EnterRoomMsgHelper.buildEnterText(msg, holder.textView, false, false);
            holder.textView.setText(holder.textBuilder);
            TextStyleHelper.applyStyle(true, holder.textView);
            holder.textView.setHighlightColor(hostContext.getResources().getColor(AppResources.color.chatHighlight));
            holder.applyTheme(dark);
            // A new listener is made on every bind and captures this msg, so a recycled row never
            // acts on an older message.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    if (ViewerMessageAdapter.this.listener != null) {
                        ViewerMessageAdapter.this.listener.onEnterRoomMsgClick(msg);
                    }
                }
            });
        }
    }

    private void bindLittleStar(FollowMsgHolder holder, LittleStarPublicEntity entity, boolean dark) {
        if (holder != null && entity != null) {
            LittleStarPublicEntity.Content content = entity.getContent();
            // The count is shown as "x" followed by the number, e.g. 3 becomes "x3".
            int starGiftNum = content.getStarGiftNum();
            holder.textBuilder.clear();
            holder.textBuilder.append(content.getUserName()).append("\u7ed9\u4e3b\u64ad\u9001\u4e86\u661f\u661f");
            int iconSize = DisplayUtils.dip2px(holder.itemView.getContext(), 15.0F);
            Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(),
                    AppResources.drawable.littleStarIcon);
            // With no drawable there is no placeholder, and the count follows the text directly.
            if (drawable != null) {
                // The length is read before the placeholder is appended, so the icon span covers
                // exactly that one character: [length, length + 1).
                int length = holder.textBuilder.length();
                // placeholder character replaced by the star icon
                holder.textBuilder.append("*");
                // The icon is drawn as a 15dp square regardless of the drawable's own size.
                drawable.setBounds(0, 0, iconSize, iconSize);
                ImageSpan span = new ImageSpan(drawable);
                holder.textBuilder.setSpan(span, length, length + 1, 33);
            }
            holder.textBuilder.append("x").append(Integer.toString(starGiftNum));
            holder.textView.setText(holder.textBuilder);
            TextStyleHelper.applyStyle(true, holder.textView);
            holder.textView.setHighlightColor(hostContext.getResources().getColor(AppResources.color.chatHighlight));
            holder.applyTheme(dark);
            // Clears any listener a recycled holder kept from an enter-room or notice bind.
            holder.textView.setOnClickListener(null);
        }
    }
}
