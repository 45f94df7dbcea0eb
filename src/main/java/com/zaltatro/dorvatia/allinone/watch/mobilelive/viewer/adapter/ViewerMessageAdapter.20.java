package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramStatusProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FloatBottleEnterWebHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TopicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodRobbingSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EmojiDrawableHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBgDrawable;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the viewer chat list. Each bind method returns early on a null holder
 * or message, and styles its text through applyTextStyle, which follows darkTheme.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    public boolean enabled = false;
    private boolean needsBookingRefresh;
    private ProgramInfoEntity programInfo;

    private boolean darkTheme;
    private Context context;
    private Context appContext;
    private List<MobileSocketEntity> messages;

    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.contract.ChatListContract.ItemClickListener<MobileSocketEntity> itemClickListener;
    private TimeoutListener aqListener;
    private ToggleListener apListener;
    private ToggleCallback anListener;
    private RedPacketClickListener akListener;
    private ActionCallback accompanyInfo;
    private GameVideoListener agListener;
    private AwardClickListener aiListener;
    private com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer dynamicHelper;
    private RankListener aoListener;
    private List<Integer> selectedIds = new ArrayList<>();

    private void bindFansPackageMsg(BaseViewerHolder holder,final FansPackageChatEntity entity) {
        if (holder == null || entity == null || entity.getContent() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int richLevel = entity.getContent().getSenderRichLevel();
        // The rich level icon is shown only for levels above 2, and only when it is not hidden.
        // Bitmap mode takes precedence over the simplified room style, which takes precedence over
        // the drawable span.
        if (richLevel > 2) {
            if (!com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isRichLevelHidden()) {
                if (com.zaltatro.dorvatia.allinone.adapter.FactoryProvider.isBitmapRichLevelEnabled()) {
                    Bitmap bitmap = com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelBitmap(this.context, richLevel, holder.nameView, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(this.context, 14.0f));
                    builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createBitmapSpan(bitmap, new ChatTagSpanInfo("RICHLEVEL", this.accompanyInfo))).append(" ");
                } else if (com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    int resId = com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelResId(this.context, richLevel);
                    com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper.appendRichLevelIcon(this.context, this.appContext, richLevel, builder, resId, 14, this.accompanyInfo);
                } else {
                    Drawable drawable = com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelDrawable(this.context, richLevel);
                    // Levels of 30 and above use the resource span. The drawable fetched above is
                    // used only for lower levels.
                    if (richLevel >= 30L) {
                        ChatTagSpanInfo spanInfo = new ChatTagSpanInfo("RICHLEVEL", this.accompanyInfo);
                        builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createResourceSpan(this.appContext, com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelResId(this.context, richLevel), 14, (com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.SpanClickHost.SpanClickListener) spanInfo)).append(" ");
                    } else {
                        ChatTagSpanInfo spanInfo = new ChatTagSpanInfo("RICHLEVEL", this.accompanyInfo);
                        builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createDrawableSpan(this.appContext, drawable, 14, spanInfo)).append(" ");
                    }
                }
            }
        }
        // The badge needs mystic status 0, a non-empty badge name, a room without the simplified
        // style, and the medal-show switch on.
        if (entity.getContent().getSenderMysticStatus() == 0 && !TextUtils.isEmpty(entity.getContent().getBadgeName())&& !com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            if (com.zaltatro.dorvatia.allinone.common.constant.FAConstant.fansclubChatAreaCallerMedalShow()) {
                SpannableString badgeText = new SpannableString(entity.getContent().getBadgeName());
                // 17 is SPAN_INCLUSIVE_EXCLUSIVE. Text appended after the badge therefore does not
                // take on the badge style.
                badgeText.setSpan(com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils.createBadgeSpan(this.context, 14), 0, badgeText.length(), 17);
                builder.append(badgeText).append(" ");
            }
        }
        builder.append(" ");
        builder.append(entity.getContent().getSenderUserNickName());
        builder.append(" ");
        // The coin value goes straight into the sentence, so a coin of 100 reads
        // "发了一个100星币的召集令红包，粉团成员赶紧领红包哦~".
        builder.append("发了一个" + entity.getContent().getCoin() + "星币的召集令红包，粉团成员赶紧领红包哦~");
        // A movement method is needed for the clickable rich level span to receive touches.
        holder.nameView.setMovementMethod(com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper.getInstance());
        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
    }

    private void bindTeamPacketOpenMsg(BaseViewerHolder holder,final com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        holder.nameView.setMovementMethod(com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper.getInstance());
        // The holder is captured here because the load finishes later, off this call, and the text
        // is set on whatever this holder is bound to at that time.
        final BaseViewerHolder holderRef = holder;
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(this.context).buildRequest(msg.content.giftImage).setCallback(new com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback() {
            @Override
            public void onResult(Object obj) {
                showGiftBitmap((android.graphics.Bitmap) obj);
            }

            @Override
            public void onError(boolean z) {
                super.onError(z);
                // When the callback reports true, nothing is rebuilt, and the view keeps whatever
                // text it already had.
                if (z) {
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (msg.content.senderMysticStatus == 0 && !TextUtils.isEmpty(msg.content.badgeName) && com.zaltatro.dorvatia.allinone.common.constant.FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeText = new SpannableString(msg.content.badgeName);
                    badgeText.setSpan(com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils.createBadgeSpan(ViewerMessageAdapter.this.context, 14), 0, badgeText.length(), 17);
                    builder.append(badgeText).append(" ");
                }
                builder.append(msg.content.nickName);
                builder.append("抢到了 " + msg.content.giftName + "×" + msg.content.giftNum);
                holderRef.nameView.setText(builder);
                ViewerMessageAdapter.this.applyTextStyle(holderRef.nameView);
            }

            public void showGiftBitmap(android.graphics.Bitmap bitmap) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (msg.content.senderMysticStatus == 0 && !TextUtils.isEmpty(msg.content.badgeName) && com.zaltatro.dorvatia.allinone.common.constant.FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeText = new SpannableString(msg.content.badgeName);
                    badgeText.setSpan(com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils.createBadgeSpan(ViewerMessageAdapter.this.context, 14), 0, badgeText.length(), 17);
                    builder.append(badgeText).append(" ");
                }
                builder.append(msg.content.nickName);
                builder.append("抢到了 ");
                // A null bitmap falls back to the gift name as plain text, so the line still reads
                // sensibly.
                if (bitmap != null) {
                    builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createPlainDrawableSpan(ViewerMessageAdapter.this.context, (Drawable) new android.graphics.drawable.BitmapDrawable(ViewerMessageAdapter.this.context.getResources(), bitmap), 14));
                } else {
                    builder.append(msg.content.giftName);
                }
                builder.append(" ×" + msg.content.giftNum);
                holderRef.nameView.setText(builder);
                ViewerMessageAdapter.this.applyTextStyle(holderRef.nameView);
            }
        }).start();
    }

    private void bindWealthGodRobbingMsg(BaseViewerHolder holder, WealthGodRobbingSuccessMsg.Content content) {
        if (holder == null || content == null) {
            return;
        }
        // A null or empty nickname becomes "". Nickname "A" with luckyCoin 100 gives "恭喜 A 抢到 100
        // 星币".
        String nickName = "";
        if (!TextUtils.isEmpty(content.nickName)) {
            nickName = content.nickName;
        }
        int coin = content.luckyCoin;
        String text = String.format("恭喜 %1$s 抢到 %2$d 星币", nickName, coin);
        holder.nameView.setText(text);
        applyTextStyle(holder.nameView);
    }

    private void bindConnectMicMsg(BaseViewerHolder holder,ConnectMicMsg msg) {
        if (holder != null && msg != null) {
            // The message content is shown as is, with no badge or icon.
            holder.nameView.setText(msg.getMessageContent());
            applyTextStyle(holder.nameView);
        }
    }

    private void bindTopicNoticeMsg(BaseViewerHolder holder,final TopicNoticeMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        // titleText is a buffer shared by the holder and is cleared before every bind.
        holder.titleText.clear();
        holder.titleText.append(msg.getNoticeStr(this.appContext));
        // Views are recycled, so a finished notice must clear the listener. Otherwise a click
        // would still fire the handler left by an earlier message.
        if (!msg.isFinishType()) {
            int resId = !this.darkTheme ? ResourceIds.DrawableRes.Hj : ResourceIds.DrawableRes.Hi;
            SpannableString imgSpan = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.context, resId, 11);
            holder.titleText.append(" ").append(imgSpan).append(" ");
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item click listener may be unset, in which case clicks do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onResult2(msg);
                    }
                }
            });
        } else {
            holder.nameView.setOnClickListener(null);
        }
        holder.nameView.setText(holder.titleText);
        applyTextStyle(holder.nameView);
    }

    private void bindChatComplainMsg(BaseViewerHolder holder,final MobileChatComplainMsg msg) {
        if (holder == null || msg == null || msg.msg == null) {
            return;
        }
        holder.titleText.clear();
        holder.titleText.append(msg.msg);
        // The icon is chosen by theme. The star card message uses the same pair, while the [img]
        // path and topic notices use the Hi/Hj pair.
        int resId = !this.darkTheme ? ResourceIds.DrawableRes.AS : ResourceIds.DrawableRes.AT;
        SpannableString imgSpan = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.context, resId, 11);
        holder.titleText.append(" ").append(imgSpan).append(" ");
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onResult2(msg);
                }
            }
        });
        holder.nameView.setText(holder.titleText);
        applyTextStyle(holder.nameView);
    }

    private void bindStarCardGameMsg(SelectableHolder holder, final StarCardGameMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder nameSpan = holder.textBuilder;
        // The builder belongs to the holder and is reused across binds, so spans and text from the
        // previous message are both removed first.
        nameSpan.clearSpans();
        nameSpan.clear();
        // Any exception here, such as a null msg or a url array shorter than the gaps, is caught.
        // The text appended up to that point is still shown below.
        try {
            String str = msg.content.msg;
            if (str.contains("[img]")) {
                String[] parts = str.split("\\[img\\]");
                appendTextWithImages(this.appContext, nameSpan, holder.textView, parts, msg.content.imgList);
            } else {
                nameSpan.append(str);
                nameSpan.append(" ");
                int resId = darkTheme ? ResourceIds.DrawableRes.AT : ResourceIds.DrawableRes.AS;
                nameSpan.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.context, resId, 14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.textView.setText(nameSpan);
        applyTextStyle(holder.textView);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.listener != null) {
                    holder.listener.onStarCardGameClick(msg);
                }
            }
        });
        // The show event is logged only when some text was built, and only for the three listed
        // action ids. Other ids log nothing.
        if (!TextUtils.isEmpty(nameSpan)) {
            String id = msg.content.actionId;
            switch (id) {
                case "CARD_RARE":
                    com.zaltatro.dorvatia.allinone.common.bi.BiStatistics.onEvent(com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "2");
                    break;
                case "GAME_BOX":
                    com.zaltatro.dorvatia.allinone.common.bi.BiStatistics.onEvent(com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "4");
                    break;
                case "ANCHOR_CARD_BATTLE":
                    com.zaltatro.dorvatia.allinone.common.bi.BiStatistics.onEvent(com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "1");
                    break;
            }
        }
    }

    // Interleaves text parts with image spans; a null url gets a placeholder icon.
    private void appendTextWithImages(Context context, SpannableStringBuilder nameSpan, TextView textView, String[] parts, String[] imgUrls) {
        for (int i = 0; i < parts.length; i++) {
            nameSpan.append(parts[i]);
            if (i == parts.length - 1) {
                nameSpan.append(" ");
                int resId = darkTheme ? ResourceIds.DrawableRes.Hi : ResourceIds.DrawableRes.Hj;
                nameSpan.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(context, resId, 11));
            } else {
                String url = imgUrls[i];
                if (url != null) {
                    nameSpan.append(" ");
                    EmojiDrawableHelper helper = new EmojiDrawableHelper();
                    Drawable drawable = helper.loadDrawable(context, textView, url);
                    ImageSpan imageSpan = new ImageSpan(drawable, 1);
                    nameSpan.append(" ");
                    // The image span covers only the single space just appended, so that one
                    // character is drawn as the image. Flag 1 for the ImageSpan is baseline
                    // alignment.
                    nameSpan.setSpan(imageSpan, nameSpan.length() - 1, nameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameSpan.append(" ");
                } else {
                    nameSpan.append(" ");
                    nameSpan.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(context, ResourceIds.DrawableRes.gB, 14));
                    nameSpan.append(" ");
                }
            }
        }
    }

    public void setAkListener(RedPacketClickListener akListener) {
        this.akListener = akListener;
    }

    public void setAiListener(AwardClickListener aiListener) {
        this.aiListener = aiListener;
    }

    public void setApListener(ToggleListener apListener) {
        this.apListener = apListener;
    }

    public void setAoListener(RankListener aoListener) {
        this.aoListener = aoListener;
    }

    public void setAnListener(ToggleCallback anListener) {
        this.anListener = anListener;
    }

    public void setAqListener(TimeoutListener aqListener) {
        this.aqListener = aqListener;
    }

    public void setXListener(ActionCallback xListener) {
        this.accompanyInfo = xListener;
    }

    public void refreshPendingBooking() {
        // The pending flag is cleared even when the user is logged out, so a logged-out call drops
        // the refresh rather than keeping it for later.
        if (needsBookingRefresh) {
            if (GlobalUser.isLoggedIn()) {
                fetchProgramStatus();
            }
            needsBookingRefresh = false;
        }
    }

    public void setAgListener(GameVideoListener agListener) {
        this.agListener = agListener;
    }

    private void fetchProgramStatus() {
        ProgramStatusProtocol protocol = new ProgramStatusProtocol(this.context);
        protocol.request(com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId(), GlobalUser.getUserId(), new com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback<ProgramInfoEntity>() {
            @Override
            public void onSuccess(ProgramInfoEntity entity) {
                updateProgramInfo(entity);
            }

            // Failures and network errors leave the current booking status unchanged.
            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }

            public void updateProgramInfo(ProgramInfoEntity entity) {
                // The result is ignored when no program is held, or when it belongs to a different
                // program. Only the booking status is copied, then every row is rebound.
                if (entity == null || programInfo == null) {
                    return;
                }
                if (entity.getProgramId() == programInfo.getProgramId()) {
                    programInfo.setBookStatus(entity.getBookStatus());
                    notifyDataSetChanged();
                }
            }
        });
    }

    protected int firstItemType;

    protected int mode;

    public int getFirstItemType() {
        return this.firstItemType;
    }

    protected int fourthItemType;

    protected int normalColor;

    public int getThirdItemType() {
        return this.normalColor;
    }

    public int getSecondItemType() {
        return this.mode;
    }

    public int getFourthItemType() {
        return this.fourthItemType;
    }

    /**
     * Every bind finishes here so that the text colour matches the current theme.
     */
    private void applyTextStyle(TextView textView) {
        TextStyleHelper.applyTheme(this.darkTheme, textView);
    }

    private void bindFloatBottleEnterMsg(BaseViewerHolder holder, FloatBottleEnterEntity entity) {
        if (holder == null || entity == null || entity.content == null) {
            return;
        }
        final View view = holder.itemView;
        Resources resources = view.getResources();
        // The badge text is 9dp and the corners are 10dp. The background and text colours swap
        // between the dark and light themes.
        RoundBgDrawable drawable = new RoundBgDrawable(resources, "我要许愿", com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(view.getContext(), 9.0f));
        drawable.setTextBold(true);
        drawable.setCornerRadius(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(view.getContext(), 10.0f));
        if (this.darkTheme) {
            drawable.setColor(resources.getColor(ResourceIds.ColorIds.av));
            drawable.setTextColor(resources.getColor(ResourceIds.ColorIds.iw));
        } else {
            drawable.setColor(resources.getColor(ResourceIds.ColorIds.iw));
            drawable.setTextColor(resources.getColor(ResourceIds.ColorIds.bT));
        }
        holder.nameView.setText(SpannableTextBuilder
                .from(entity.content.content)
                .append(" ")
                .clickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A logged-out user is sent to login instead of opening the page.
                        if (!GlobalUser.isLoggedIn()) {
                            DorvatiaRouter.startLogin(appContext);
                            return;
                        }
                        FloatBottleEnterWebHelper.openWeb(5);
                    }

                })
                .image(new com.zaltatro.dorvatia.allinone.common.widget.CenterImageSpan(drawable))
                .append(" ")
                .build());
        applyTextStyle(holder.nameView);
        // The highlight colour is set so that pressing the clickable badge uses this colour.
        holder.nameView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.it));
    }

    public void resetConsumeTime(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= this.messages.size()) {
            return;
        }
        MobileSocketEntity msg = this.messages.get(position);
        // Only chat messages that have content are affected. Their consume time is zeroed, and
        // just that row is rebound.
        if (msg instanceof MobileChatMsg) {
            MobileChatMsg.Content content = ((MobileChatMsg) msg).content;
            if (content == null) {
                return;
            }
            content.consumeTime = 0L;
            notifyItemChanged(position);
        }
    }

}
