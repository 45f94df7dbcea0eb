package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultEntity;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableImageSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableLevelSpan;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * SocketMessage Adapter
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    protected int textColor;
    protected int normalColor;
    protected int answerColor;
    protected int firstItemType;
    protected int fourthItemType;
    protected int itemCount;
    protected int avatarSize;
    protected int itemPadding;
    protected int itemMarginV;
    protected int mode;
    private int lastPosition;
    private Context context;
    private Context appContext;
    private boolean darkTheme;
    private ActionCallback accompanyInfo;
    public boolean enabled = false;
    private LiveRoomType roomType;

    /**
     * Shows a game answer as a name span, ":", the emoji-rendered answer, and a right or wrong
     * icon with an optional combo count. It returns without changes if the holder, the message or
     * its content is null.
     */
    private void bindGameAnswerResult(GameAnswerHolder holder, final GameAnswerResultMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        GameAnswerResultEntity answerEntity = msg.content;

        SpannableStringBuilder builder = holder.textBuilder;
        // The holder reuses its builder for every bind, so spans and text are cleared before
        // anything is appended.
        builder.clearSpans();
        builder.clear();

        int color1 = firstItemType;
        int color2 = normalColor;
        // The name and separator always use firstItemType. The message color changes to
        // fourthItemType only when vip is above 0.
        if (answerEntity.getVip() > 0) {
            color2 = fourthItemType;
        }
        holder.quickSendView.setColor(color1);
        holder.quickSendView.setUser(msg.content.getUserId(), msg.content.getNickName());
        builder.append(holder.quickSendView.build());

        SpannableString spaceStr = new SpannableString(" : ");
        // The separator takes the same color as the name, so "name : " reads as one colored unit.
        spaceStr.setSpan(new ForegroundColorSpan(color1), 0, spaceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spaceStr);

        SpannableString emojiString = TextEmojiHelper.buildEmojiText(appContext, true, holder.contentView, msg.content.getContent());
        emojiString.setSpan(new ForegroundColorSpan(color2), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(emojiString);

        holder.contentView.setText(builder);

        applyTextStyle(holder.contentView);

        holder.contentView.setHighlightColor(context.getResources().getColor(AppResources.color.chat_highlight));

        // A result of 0 shows the wrong icon, and any other value shows the right icon.
        if (msg.content.getResult() == 0) {
            holder.resultIcon.setImageResource(AppResources.drawable.ic_answer_wrong);
        } else {
            holder.resultIcon.setImageResource(AppResources.drawable.ic_answer_right);
        }

        // The combo badge needs combo above 1 and a result of exactly 1. For example, combo 3
        // shows "×3".
        if (msg.content.getCombo() > 1 && msg.content.getResult() == 1) {
            holder.comboText.setText("×" + msg.content.getCombo());
            // The first bind hides the text and icon and plays the combo animation once. Clearing
            // firstShow makes later rebinds, such as after scrolling, show the static combo text.
            if (msg.firstShow) {
                holder.comboText.setVisibility(View.GONE);
                holder.resultIcon.setVisibility(View.GONE);
                holder.comboAnimator.start();
                msg.firstShow = false;
            } else {
                holder.comboText.setVisibility(View.VISIBLE);
                applyTextStyle(holder.comboText);
            }
        } else {
            holder.comboText.setVisibility(View.GONE);
            // Without a combo, the first bind hides the result icon and starts the first
            // animation. Later binds leave the icon's visibility alone.
            if (msg.firstShow) {
                holder.resultIcon.setVisibility(View.GONE);
                holder.firstAnimator.start();
                msg.firstShow = false;
            }
        }
    }

    /**
     * Chooses between binding now and binding after the badge loads, based on mode and voter
     * level. A null holder, message or content does nothing.
     */
    protected void bindSongVote(SongVoteHolder holder, SongVoteMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        final SongVoteMsg.Content content = msg.content;
        // Fx mode always binds at once with a null badge, because its path in
        // bindSongVoteWithBadge draws a sized icon and never reads the badge.
        if (FactoryProvider.isFxMode()) {
            bindSongVoteWithBadge(holder, msg, null);
            return;
        }
        // Levels below 30 bind at once with a null badge. From 30 up, the badge is loaded on the
        // io thread and the row is bound later on the main thread, so the text is only built once
        // that load returns.
        if (content.voterRichLevel < 30) {
            bindSongVoteWithBadge(holder, msg, null);
        } else {
            // 高等级勋章在 io 线程加载，回到主线程再绑定
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelBadge(context, content.voterRichLevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {

                // 接收结果
                @Override
                public void call(LevelListDrawable badgeDrawable) {
                    bindSongVoteWithBadge(holder, msg, badgeDrawable);
                }
            });
        }

    }

    /**
     * Builds "level icon, name : 我投了 《…》". badgeDrawable is null unless the level is 30 or more
     * outside Fx mode.
     */
    private void bindSongVoteWithBadge(SongVoteHolder holder, SongVoteMsg msg, LevelListDrawable badgeDrawable) {
        final SongVoteMsg.Content content = msg.content;
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        //显示富豪等级
        boolean richLevelOn = (content.voterRichLevel > 2) && !LiveRoomInOneStaticCache.isHourlyRankDanceOn();
        if (richLevelOn) {
            if (FactoryProvider.isFxMode()) {
                Drawable richLevelIcon = RichLevelUtils.getRichLevelIconSized(context, (long) content.voterRichLevel, holder.textView, DisplayUtils.dpToPx(context, 14f));
                CharSequence innerSpan = BitmapSpanHelper.createIconSpan(richLevelIcon, (ClickableImageSpan.ClickCallback) null);
                builder.append(innerSpan).append(" ");
            } else {
                Drawable richLevelIcon = RichLevelUtils.getRichLevelIcon(context, (long) content.voterRichLevel);
                CharSequence innerSpan;
                // The simplified path comes before the level-30 check and gets the badge as passed
                // in, which is null for levels under 30.
                if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    ViewerBadgeHelper.appendLevelIcon(context, appContext,
                            (long) content.voterRichLevel, builder, badgeDrawable, 14);
                } else if (content.voterRichLevel >= 30) {
                    innerSpan = BitmapSpanHelper.createIconSpan(appContext, badgeDrawable, 14);
                    builder.append(innerSpan).append(" ");
                } else {
                    innerSpan = BitmapSpanHelper.createIconSpan(appContext, richLevelIcon, 14);
                    builder.append(innerSpan).append(" ");
                }
            }
        }
        holder.viewerHelper.setColor(firstItemType);
        // " : " is added to the name text itself, so it gets the name color and belongs to the
        // name span.
        holder.viewerHelper.setUser(msg.content.voterUid, msg.content.voterName + " : ");
        builder.append(holder.viewerHelper.build());

        List<SongVoteMsg.Options> optionList = msg.content.options;
        if (!optionList.isEmpty()) {
            // Options with empty content are skipped, and titles are joined with no separator. For
            // example, options "A", "" and "B" give "我投了 《A》《B》".
            String optionSpan = "我投了 ";
            for (int i = 0; i < optionList.size(); i++) {
                if (!TextUtils.isEmpty(optionList.get(i).content))
                    optionSpan = optionSpan + "《" + optionList.get(i).content + "》";
            }
            SpannableString emojiString = TextEmojiHelper.buildEmojiText(appContext, true, holder.textView, optionSpan);
            emojiString.setSpan(new ForegroundColorSpan(normalColor), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(emojiString);
            holder.textView.setText(builder);

            applyTextStyle(holder.textView);

            holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chat_highlight));

            // Margins are itemCount on the left and right, itemMarginV on top, and 0 at the
            // bottom. Only the PC branch passes the params back through setLayoutParams; the other
            // branch changes the current params object in place.
            if (roomType == LiveRoomType.PC) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(itemCount, itemMarginV, itemCount, 0);
                holder.itemView.setLayoutParams(params);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(itemCount, itemMarginV, itemCount, 0);
            }
        }

    }

    /**
     * Builds an external message line with an optional clickable level icon, a bold shaded name,
     * and the emoji-rendered text. A null holder, message or content does nothing.
     */
    protected void bindExternalMessage(SongVoteHolder holder, ExternalSocketMsg msg) {
        if (holder == null || msg == null) {
            return;
        }

        ExternalSocketMsg.ExternalSocketMsgContent content = msg.getContent();
        if (content == null) {
            return;
        }

        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();
        int color1 = avatarSize;
        int color2 = textColor;
        // The external rich level needs three things: the feature flag on, the hourly rank dance
        // off, and getClanPkLogoUrl() false. The level must also be above 2, checked below.
        boolean richLevelOn = FAConstant.isShowExternalRichLevelEnabled() && !LiveRoomInOneStaticCache.isHourlyRankDanceOn()
                && !LiveRoomInOneStaticCache.getClanPkLogoUrl();
        if (richLevelOn && content.getRichLevel() > 2) {
            if (FactoryProvider.isFxMode()) {
                Drawable richIcon = RichLevelUtils.getRichLevelIconSized(context, content.getRichLevel(), holder.textView, DisplayUtils.dpToPx(context, 14));
                CharSequence iconSpan = BitmapSpanHelper.createIconSpan(richIcon, new ActionClickListener("RICHLEVEL", accompanyInfo));
                builder.append(iconSpan).append(" ");
            } else {
                Drawable richIcon = RichLevelUtils.getRichLevelIcon(context, content.getRichLevel());
                CharSequence richLevelSpan;
                // At level 30 and up, outside Fx mode, a null LevelListDrawable is passed. Either
                // way, a tap on the icon goes to a "RICHLEVEL" ActionClickListener.
                if (content.getRichLevel() >= 30) {
                    ActionClickListener clickListener = new ActionClickListener(
                            "RICHLEVEL", accompanyInfo);
                    richLevelSpan = BitmapSpanHelper.createIconSpan(appContext,
                            (LevelListDrawable) null, 14, (ClickableLevelSpan.ClickCallback) clickListener);
                    builder.append(richLevelSpan).append(" ");
                } else {
                    ActionClickListener clickListener = new ActionClickListener(
                            "RICHLEVEL", accompanyInfo);
                    richLevelSpan = BitmapSpanHelper.createIconSpan(appContext,
                            richIcon, 14, clickListener);
                    builder.append(richLevelSpan).append(" ");
                }
            }

        }

        holder.viewerHelper.setColor(color1);
        holder.viewerHelper.setBold(true);
        // lastPosition sets the name color and also feeds the shade spans on the separator and the
        // message.
        holder.viewerHelper.setNameColor(lastPosition);
        holder.viewerHelper.setUser(content.getUserId(), content.getNickname());
        builder.append(holder.viewerHelper.build());

        SpannableString spaceStr = new SpannableString(" : ");
        spaceStr.setSpan(new ShadeForegroundColorSpan(color1, darkTheme, lastPosition), 0,
                spaceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spaceStr);

        // The message is built in its own builder so that bindContentSpan only sees the message
        // text, not the level icon or the name.
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        SpannableString emojiString = TextEmojiHelper.buildEmojiText(appContext, false, holder.textView, content.getText());
        emojiString.setSpan(new ShadeForegroundColorSpan(color2, darkTheme, lastPosition), 0,
                emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentBuilder.append(emojiString);
        bindContentSpan(contentBuilder, holder, null, color2);

        builder.append(contentBuilder);

        holder.textView.setText(builder);

        // External messages are styled by darkTheme through TextStyleHelper instead of
        // applyTextStyle.
        TextStyleHelper.applyStyle(darkTheme, holder.textView);

        holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chat_highlight));

        // Same margins as song votes: itemCount on the left and right, itemMarginV on top, 0 at
        // the bottom. Only PC calls setLayoutParams again.
        if (roomType == LiveRoomType.PC) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(itemCount, itemMarginV, itemCount, 0);
            holder.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(itemCount, itemMarginV, itemCount, 0);
        }
    }

    /**
     * Binds a mobile chat message at once, or after its level badge loads, using the same level
     * rule as song votes.
     */
    protected void bindMobileChat(MobileChatHolder holder, MobileChatMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        final MobileChatMsg.Content content = msg.content;
        if (FactoryProvider.isFxMode()) {
            bindMobileChatWithBadge(holder, msg, null);
            return;
        }
        // Same 30 threshold as song votes: below it, bind at once; from 30 up, load the badge
        // first and bind when it arrives.
        if (content.senderrichlevel < 30) {
            bindMobileChatWithBadge(holder, msg, null);
        } else {
            // 高等级勋章在 io 线程加载，回到主线程再绑定
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelBadge(context, content.senderrichlevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {

                // 接收结果
                @Override
                public void call(LevelListDrawable badgeDrawable) {
                    bindMobileChatWithBadge(holder, msg, badgeDrawable);
                }
            });
        }
    }

    protected void bindMobileChatAlt(MobileChatAltHolder holder, MobileChatMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        final MobileChatMsg.Content content = msg.content;
        if (FactoryProvider.isFxMode()) {
            bindMobileChatAltWithBadge(holder, msg, null);
            return;
        }
        // Same flow as bindMobileChat, but for the Alt holder and its own binding method.
        if (content.senderrichlevel < 30) {
            bindMobileChatAltWithBadge(holder, msg, null);
        } else {
            // 高等级勋章在 io 线程加载，回到主线程再绑定
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelBadge(context, content.senderrichlevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {

                // 接收结果
                @Override
                public void call(LevelListDrawable badgeDrawable) {
                    bindMobileChatAltWithBadge(holder, msg, badgeDrawable);
                }
            });
        }
    }
}
