package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardEntranceReporter;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkAddVotesData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GuardMsgViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeExtMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MysteryTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkVoteGiftFirstMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.XunbaoCritTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the live-room message list shown to viewers. The list is created lazily as a LinkedList
 * and trimmed to MAX_MESSAGE_COUNT before each batch is added.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private static final int MAX_MESSAGE_COUNT = 100;
    private Context context;
    private List<MobileSocketEntity> messages;
    private boolean enabled = false;
    private Context appContext;
    private ViewerActionListener ceremonyHelper;
    private GuardHelper guardHelper;
    private boolean darkTheme;
    protected int mode;
    public boolean active = false;
    private ActionCallback accompanyInfo;

    /**
     * Only a logged-in viewer can match. The numeric user id is compared as a string with the id
     * in the message.
     */
    private boolean isSelfRankMsg(GuardRankMsg guardRankMsg) {
        if (guardRankMsg == null || guardRankMsg.content == null) {
            return false;
        }
        if (!GlobalUser.isLoggedIn()) {
            return false;
        }
        return String.valueOf(GlobalUser.getUserId()).equals(guardRankMsg.content.userId);
    }

    public List<MobileSocketEntity> getMessages() {
        return messages;
    }

    /**
     * With type 0 the batch is appended at the end. With any other type it goes in front of the
     * current last message, or at index 0 when the list is empty. Trimming runs before insertion,
     * so its removal notice comes before the insert notice.
     */
    public void addMessages(List<MobileSocketEntity> messages, boolean notifyDataset, int type) {
        if (messages == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }

        int preSize = this.messages.size();
        // Oldest entries are dropped before adding. For example, 95 held and 10 arriving gives 5
        // removed, leaving 90 plus 10.
        trimOldMessages(messages.size(), notifyDataset);

        if (type == 0) {
            this.messages.addAll(messages);
        } else {
            // Any other type inserts the new messages before the last one
            int insertIndex = this.messages.size() - 1;
            if (insertIndex < 0) {
                insertIndex = 0;
            }
            this.messages.addAll(insertIndex, messages);
        }
        if (notifyDataset) {
            if (type == 0) {
                notifyItemRangeInserted(preSize, messages.size());
            } else {
                // Mirrors the insert position used above. With one held message the batch lands at
                // index 0.
                int insertIndex = preSize - 1;
                if (insertIndex < 0) {
                    insertIndex = 0;
                }
                notifyItemRangeInserted(insertIndex, messages.size());
            }
        }
    }

    /**
     * Replaces the newest entry in place and refreshes only that row. Callers need at least one
     * held message, because List.set on an empty list throws.
     */
    public void replaceLastMessage(MobileSocketEntity message) {
        if (message == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }
        int insertIndex = this.messages.size() - 1;
        if (insertIndex < 0) {
            insertIndex = 0;
        }
        this.messages.set(insertIndex, message);
        notifyItemChanged(this.messages.size() - 1);
    }

    // Drops the oldest messages so that adding count new ones keeps at most MAX_MESSAGE_COUNT
    private void trimOldMessages(int count, boolean notifyDataset) {
        // Counts how many old entries must go. With 30 held and 120 arriving it is 50. That is at
        // least the list size, so everything is cleared and 30 removals are notified.
        int allowedCount = count + messages.size() - MAX_MESSAGE_COUNT;
        if (allowedCount > 0) {
            // The batch itself is never cut, so a batch larger than MAX_MESSAGE_COUNT leaves the
            // list above that limit.
            int end = allowedCount < messages.size() ? allowedCount
                    : messages.size();
            if (allowedCount < messages.size()) {
                ArrayList<MobileSocketEntity> removed = new ArrayList<MobileSocketEntity>(
                        messages.subList(0, end));
                messages.removeAll(removed);
            } else {
                messages.clear();
            }
            if (notifyDataset) {
                notifyItemRangeRemoved(0, end);
            }
        }
    }

    public void removeMessage(MobileSocketEntity message) {
        if (messages == null) {
            return;
        }
        // indexOf returns -1 for a message not in the list, and removeMessageAt ignores that.
        removeMessageAt(messages.indexOf(message));
    }

    public void removeMessageAt(int index) {
        if (messages == null) {
            return;
        }
        if (index >= 0 && index < messages.size()) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Unlike clearMessages, this also turns enabled off and drops accompanyInfo.
     */
    public void resetAll() {
        enabled = false;
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
        if (accompanyInfo != null) {
            accompanyInfo = null;
        }
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }


    public void setGuardListener(GuardHelper guardHelper) {
        this.guardHelper = guardHelper;
    }

    public void setMessageListener(ViewerActionListener actionListener) {
        this.ceremonyHelper = actionListener;
    }

    private void bindGuardMsg(final GuardHolder holder, final GuardMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }

        GuardMsg.Content content = msg.content;
        final boolean clickable;
        String anchorName = LiveRoomInOneStaticCache.getNickName();
        long currUserId = 0;
        // An id that cannot be parsed leaves currUserId at 0, so the message is shown as someone
        // else's.
        try {
            currUserId = Long.parseLong(content.userid);
        } catch (Exception e) {
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The viewer's own purchase shows a confirmation and has no entry link.
        if (currUserId > 0 && currUserId == GlobalUser.getUserId()) {
            builder.append("已成功开通对").append(anchorName).append(String.valueOf(content.days))
                    .append("天的").append(msg.isBigGuard ? "守护" : "豆粉").append("，现在可以享受专属特权啦");
            clickable = false;
        } else if (content.sendername == null) {
            return;
        } else {
            builder.append("恭喜");
            builder.append(content.sendername).append("成为直播间").append(anchorName)
                    .append("的").append(msg.isBigGuard ? "守护" : "豆粉");

            // The open link is offered only to viewers who lack the advertised status. A guard
            // message requires not being a guard. A fan message requires being neither a guard nor
            // a fan.
            if (msg.isBigGuard && !LiveRoomInOneStaticCache.isCurrentUserGuard()) {
                clickable = true;
                builder.append("，马上去开通");
            } else if (!msg.isBigGuard && !LiveRoomInOneStaticCache.isCurrentUserGuard()
                    && !LiveRoomInOneStaticCache.isCurrentUserFans()) {
                clickable = true;
                builder.append("，马上去开通");
            } else {
                clickable = false;
            }
        }
        holder.textView.setVisibility(View.VISIBLE);
        // Clickable messages end with the open-entry icon in the theme's variant.
        if (clickable) {
            holder.textView.getPaint();
            int resId = darkTheme ? ResourceIds.DrawableRes.guardOpenEntryDark : ResourceIds.DrawableRes.guardOpenEntryLight;
            SpannableString span = BitmapSpanHelper.createSpan(context, resId, 11);
            builder.append(" ");
            builder.append(span);
        }
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper is read from the holder at click time, so clicks before a helper is
                // set do nothing.
                GuardHelper helper = holder.helper;
                if (helper != null && clickable) {
                    helper.onGuardMsgClick(msg);
                    GuardEntranceReporter.report(context, 1);
                }
            }
        });
    }

    private void bindGuardEntity(GuardMsgViewHolder holder, MobileSocketEntity entity) {
        if (entity == null || holder == null) {
            return;
        }
        if (entity instanceof GuardCustomMsg) {
            GuardCustomMsg customMsg = (GuardCustomMsg) entity;
            // Custom notices made only of digits are not shown.
            if (TextUtils.isDigitsOnly(customMsg.noticeMsg)) {
                return;
            }
            holder.bindCustomMsg(customMsg, darkTheme);
        } else if (entity instanceof GuardRankMsg) {
            GuardRankMsg rankMsg = (GuardRankMsg) entity;
            holder.bindRankMsg(rankMsg, darkTheme);
        }
    }

    private void bindGuardOpenEntity(GuardMsgViewHolder holder, MobileSocketEntity entity) {
        if (holder == null) {
            return;
        }
        if (entity instanceof GuardOpenMsg) {
            GuardOpenMsg opMsg = (GuardOpenMsg) entity;
            holder.bindOpenMsg(opMsg, darkTheme);
        }

    }

    private void bindPkActionMsg(final HelperHolder holder, MobilePKActionMsg entity, boolean thumbActive) {
        if (entity == null || entity.content == null || holder == null) {
            return;
        }

        // The holder's builder is reused across binds, so both spans and text are cleared first.
        SpannableStringBuilder builder = holder.textBuilder;

        builder.clearSpans();
        builder.clear();

        final MobilePKActionMsg.Content content = entity.content;

        // Type 3 carries a castle PK payload as JSON in ext. Only its chat message is shown, with
        // thumbActive choosing the active or normal colours. It returns early, skipping the user
        // names and the red/blue side background below. When no chat message can be read, the row
        // is left untouched.
        if (content.messageType == 3) {
            String chatMessage = null;
            String ext = content.ext;
            if (!StringUtils2.isEmpty((CharSequence) ext)) {
                CastlePkAddVotesData data = (CastlePkAddVotesData) JsonUtils.fromJson(ext,
                        (Type) CastlePkAddVotesData.class);
                if (data != null) {
                    chatMessage = data.getChatMessage();
                }
            }
            if (!StringUtils2.isEmpty((CharSequence) chatMessage)) {
                holder.textView.setText(chatMessage);
                if (thumbActive) {
                    holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.castlePkMsgBgActive);
                    holder.textView.setTextColor(appContext.getResources().getColor(ResourceIds.ColorIds.castlePkTextActive));
                } else {
                    holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.castlePkMsgBgNormal);
                    holder.textView.setTextColor(appContext.getResources().getColor(ResourceIds.ColorIds.castlePkTextNormal));
                }
                applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
            }
            return;
        }

        // Colours are set on the helpers before their name text is pulled into the builder.
        holder.textView.setTextColor(ColorUtils2.getColor(ResourceIds.ColorIds.pkActionText));
        holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkActionMsgBg);

        holder.leftHelper.setUser(content.userId, content.nickName);
        holder.leftHelper.setNameColor(appContext.getResources().getColor(ResourceIds.ColorIds.pkActionText));

        holder.rightHelper.setUser(content.starKugouId, content.starNickName);
        holder.rightHelper.setNameColor(appContext.getResources().getColor(ResourceIds.ColorIds.pkActionText));

        // Add-votes type 1 shows the anchor's charged extra votes and a link to the rules page.
        // Taps are throttled to one per 500 ms.
        if (content.addVotesType == 1) {
            builder.append(BitmapSpanHelper.createSpan(context,
                    ResourceIds.DrawableRes.pkNoticeIcon, 14)).append(" ");
            builder.append("主播").append(" ");

            builder.append(holder.rightHelper.getNameText());
            builder.append(" ").append("蓄力加票").append(" ");

            builder.append(String.format("%s票", Long.valueOf(content.votes)));
            builder.append(" ").append("了解蓄力加票规则>>");

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null && ClickThrottle.tryAcquire500ms()) {
                        DorvatiaRouter.showBrowserPage(context, FAConstant.getRuleDetailsUrl());
                    }
                }
            });
        } else {
            // Gift messages first show a default gift icon. The image request below rebuilds the
            // same text when it finishes.
            final String url = ImageUrlUtils.buildUrl(
                    appContext, content.image);
            builder.append(holder.leftHelper.getNameText());
            builder.append(" ").append("送给").append(" ");
            builder.append(holder.rightHelper.getNameText());
            builder.append(" ").append(entity.content.giftName).append(" ");
            builder.append(BitmapSpanHelper.createSpan(
                    appContext, ResourceIds.DrawableRes.giftDefaultIcon, 14));
            builder.append(" ").append("×").append(" ").append(String.valueOf(content.giftNum));
            builder.append("，价值").append(String.valueOf(content.coin)).append("星币");


            ImageLoader.with2(context)
                    .load(url)
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onBitmapLoaded((Bitmap) result);
                        }

                        // On success the loaded gift image replaces the default icon. On failure
                        // the text is rebuilt without any icon. Both paths write into the holder's
                        // shared builder and text view when the result arrives.
                        public void onBitmapLoaded(Bitmap bitmap) {
                            SpannableStringBuilder textBuilder = holder.textBuilder;
                            textBuilder.clear();
                            textBuilder.append(holder.leftHelper.getNameText());
                            textBuilder.append(" ").append("送给").append(" ");
                            textBuilder.append(holder.rightHelper.getNameText());
                            if (bitmap != null) {
                                textBuilder.append(" ").append(content.giftName).append(" ");
                                textBuilder.append(BitmapSpanHelper.createDrawableSpan(appContext, new BitmapDrawable(appContext.getResources(), bitmap), 14)).append(" ");
                            } else {
                                textBuilder.append(" ").append(content.giftName).append(" ");
                            }
                            textBuilder.append("×").append(" ").append(String.valueOf(content.giftNum));
                            textBuilder.append("，价值").append(String.valueOf(content.coin)).append("星币");
                            holder.textView.setText(textBuilder);
                            holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
                        }
                    }).request();

        }
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
        // This replaces the pkActionMsgBg background set earlier. The master side gets the red
        // background, the other side blue.
        if (content.master) {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }

    }

    private void bindMysteryTips(MysteriousGiftHolder holder, MobileSocketEntity entity) {
        if (entity == null || holder == null || !(entity instanceof MysteryTipsMsg)) {
            return;
        }
        MysteryTipsMsg msg = (MysteryTipsMsg) entity;
        // An empty tip leaves the holder showing its previous text.
        if (msg == null || msg.content == null || TextUtils.isEmpty(msg.content.msg)) {
            return;
        }
        holder.guideText.setText(msg.content.msg);
        applyTextStyle(holder.guideText);
    }

    private void bindXunbaoTips(TreasureHuntHolder holder, MobileSocketEntity entity) {
        if (entity == null || holder == null || !(entity instanceof XunbaoCritTipsMsg)) {
            return;
        }
        XunbaoCritTipsMsg msg = (XunbaoCritTipsMsg) entity;
        if (msg == null || msg.content == null || TextUtils.isEmpty(msg.content.msg)) {
            return;
        }
        holder.guideText.setText(msg.content.msg);
        applyTextStyle(holder.guideText);
    }

    private void bindPkVoteEnd(ContentHolder holder, ArtPkEndRealSingVoteMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clear();
        // isMain decides whether master is taken as is or inverted. isMain true with master true
        // gives the master side. isMain false with master false also gives the master side.
        boolean isMasterSing = (msg.content.isMain ? msg.content.master : !msg.content.master);
        if (isMasterSing) {
            builder.append(msg.content.masterTips);
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            builder.append(msg.content.competitorTips);
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
    }

    private void bindFirstVoteGift(EventHolder holder, PkVoteGiftFirstMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clear();
        builder.append(BitmapSpanHelper.createSpan(context,
                ResourceIds.DrawableRes.pkFirstVoteIcon, 14));
        builder.append(" ").append("恭喜").append(" ").append(msg.content.nickName).append(" ");
        // Team wording and background follow the viewer's side from the static cache, not any
        // field of the message.
        if (LiveRoomInOneStaticCache.isRedSide()) {
            builder.append("成为本场红队贡献第1名");
        } else {
            builder.append("成为本场蓝队贡献第1名");
        }
        SpannableString span = BitmapSpanHelper.createSpan(context,
                ResourceIds.DrawableRes.msgMoreArrow, 11);
        builder.append(" ").append(span);
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
        if (LiveRoomInOneStaticCache.isRedSide()) {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }
    }

    private void bindPkStart(PkTipsHolder holder, PkStartMsg msg) {
        if (msg == null || holder == null) {
            return;
        }
        // The team battle label needs both match type 4 and the clan PK switch. Otherwise the
        // talent PK label is shown, including when content is null.
        if (msg.content != null && msg.content.matchType == 4 && FAConstant.isClanPkOpen()) {
            holder.tipsText.setText("团战进行中");
        } else {
            holder.tipsText.setText("才艺PK进行中");
        }
        applyTextStyle(holder.tipsText);
    }

    private void bindBoxNotice(PkTipsHolder holder, ArtPkBoxNoticeMsg msg) {
        // Missing or empty notices leave the tips text unchanged.
        if (holder == null || msg == null || msg.content == null || TextUtils.isEmpty(msg.content.notice)) {
            return;
        }
        holder.tipsText.setText(msg.content.notice);
        applyTextStyle(holder.tipsText);
    }

    private void bindBoxNoticeExt(ArtPkGuideHolder holder, ArtPkBoxNoticeExtMsg msg) {
        if (holder == null || msg == null || msg.content == null || TextUtils.isEmpty(msg.content.noticeExt)) {
            return;
        }
        SpannableStringBuilder textBuilder = holder.textBuilder;
        textBuilder.clear();
        // Layout is notice icon, text, then the more-arrow icon. The background follows the
        // viewer's side, as for first-vote messages.
        textBuilder.append(BitmapSpanHelper.createSpan(context,
                ResourceIds.DrawableRes.pkNoticeIcon, 14)).append(" ");
        textBuilder.append(msg.content.noticeExt);
        SpannableString span = BitmapSpanHelper.createSpan(context,
                ResourceIds.DrawableRes.msgMoreArrow, 11);
        textBuilder.append(" ").append(span);
        holder.guideText.setText(textBuilder);
        applyTextStyle(holder.guideText);
        holder.guideText.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
        if (LiveRoomInOneStaticCache.isRedSide()) {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }
    }
}
