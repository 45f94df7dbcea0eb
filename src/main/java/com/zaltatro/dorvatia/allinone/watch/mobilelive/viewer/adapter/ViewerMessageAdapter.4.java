package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TextTruncateUtils;
import com.zaltatro.dorvatia.allinone.common.widget.IconImageSpan;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.PKBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GuestController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.singer.SingerIntroMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BecomeVipHolderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ReachVipHolderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingerIntroViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FxSongSquareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveTitleNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomBecomeVipEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomReachVipStandardEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongListFinishSingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoundBackgroundSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import java.util.List;
import java.util.Locale;

public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private List<MobileSocketEntity> messages;
    public boolean enabled = false;
    protected int avatarSize;
    protected int mode;
    protected int fourthItemType;
    protected int itemCount;
    private Context context;
    private Context appContext;
    private boolean darkTheme;
    private ViewerEventListener.ItemClickCallback<MobileSocketEntity> itemClickListener;
    private int userNameColor;
    private int lastPosition;

    private String formatText(String text) {
        return GuestController.formatMessage(text);
    }

    private SpannableStringBuilder appendStyledText(SpannableStringBuilder builder, String text, String hex, int lightColor) {
        return GuestController.appendColoredText(builder, text, hex, lightColor);
    }

    /**
     * Binding happens only when the message and the holder both have the matching types; any other
     * pair is left untouched.
     */
    private void bindReachVipStandard(BaseMessageHolder holder, MobileSocketEntity msg) {
        if (msg instanceof PartyRoomReachVipStandardEntity && holder instanceof ReachVipHolderCallback) {
            ((ReachVipHolderCallback) holder).bind((PartyRoomReachVipStandardEntity) msg);
        }
    }

    /**
     * As above, a mismatched message or holder type makes this a no-op.
     */
    private void bindBecomeVip(BaseMessageHolder holder, MobileSocketEntity msg) {
        if (msg instanceof PartyRoomBecomeVipEntity && holder instanceof BecomeVipHolderCallback) {
            ((BecomeVipHolderCallback) holder).bind((PartyRoomBecomeVipEntity) msg);
        }
    }

    private void bindLikeStar(BaseViewerHolder holder2, LikeStarMsg msg) {
        // The guard covers a missing content object as well as null arguments, since content
        // fields are read directly below.
        if (holder2 == null || msg == null || msg.getLikeStarContent() == null) {
            return;
        }
        LikeStarMsg.LikeStarContent content = msg.getLikeStarContent();
        SpannableStringBuilder builder = holder2.titleText;
        // titleText belongs to the holder and is reused on every bind, so both its text and its
        // spans are cleared before appending.
        builder.clear();
        builder.clearSpans();
        builder.append(content.getNickName()).append(" ").append("为主播点赞");
        holder2.nameView.setText(builder);
        applyTextStyle(holder2.nameView);
        holder2.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
    }

    private void bindTitleNotice(PlainMessageViewHolder holder, LiveTitleNoticeMsg msg) {
        if (msg == null || msg.getContent() == null || holder == null) {
            return;
        }
        final LiveTitleNoticeMsg.Content content = msg.getContent();
        String enterMsg = content.getEnterMsg();
        if (!TextUtils.isEmpty(enterMsg)) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.textView.getResources().getColor(R.color.title_notice_text_special);
            int textColor;
            // The highlight style and night mode share the special background, text colour and a
            // visible icon.
            if (LiveRoomInOneStaticCache.useHighlightStyle() || NightModeManager.getInstance().isNightMode()) {
                holder.divider.setBackgroundResource(R.drawable.title_notice_bg_special);
                textColor = holder.textView.getResources().getColor(
                        R.color.title_notice_text_special);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setBackgroundResource(R.drawable.title_notice_bg_normal);
                textColor = holder.textView.getResources().getColor(
                        R.color.title_notice_text_normal);
                // INVISIBLE keeps the icon's layout space, so the text lines up the same in both
                // styles.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            holder.textView.setTextColor(textColor);
            applyTextStyle(holder.textView);
            holder.builder.clear();
            holder.builder.append("[icon]  ");
            Drawable icon = context.getResources().getDrawable(
                    R.drawable.title_notice_icon);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            // 2 = DynamicDrawableSpan.ALIGN_CENTER
            ImageSpan imageSpan = new ImageSpan(icon, 2);
            // "[icon]  " is eight characters; the span covers indices 0 to 6, so only "[icon]" is
            // drawn as the icon and the two trailing spaces stay as a gap before the text.
            holder.builder.setSpan(imageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            String text = formatText(enterMsg);
            // The returned builder is stored back into holder.builder because the image callback
            // reads the field, not a local copy.
            holder.builder = appendStyledText(holder.builder, text, msg.getContent().getTextColor(), textColor);
            // The index is taken after the eight-character prefix and the styled text are in the
            // builder, so it points into the full text. "[Img]" is five characters, which is why
            // the callbacks span imgIndex to imgIndex + 5. These offsets hold only while
            // holder.builder still contains this same text when the image arrives.
            final int imgIndex = holder.builder.toString().indexOf("[Img]");
            if (imgIndex >= 0) {
                String url = ImageUrlUtils.resolveImageUrl(context, content.getGiftImg());
                ImageLoader.from(context).buildRequest(url).addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object value) {
                        applyBitmap(((Bitmap) value));
                    }

                    public void applyBitmap(Bitmap bitmap) {
                        Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        bitmapDrawable.setBounds(0, 0, DisplayUtils.dip2px(context, 16.0f), DisplayUtils.dip2px(context, 16.0f));
                        ImageSpan span = new ImageSpan(bitmapDrawable);
                        // The bitmap is scaled to 16dp square, so the icon's size does not depend
                        // on the size of the downloaded image.
                        holder.builder.setSpan(span, imgIndex, imgIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.textView.setText(holder.builder);
                    }

                    @Override
                    public void onError(boolean isSocketError) {
                        super.onError(isSocketError);
                        // On a socket error the "[Img]" text is left as it is. Any other error
                        // puts the default gift icon in its place.
                        if (isSocketError) {
                            return;
                        }
                        Drawable defaultImg = context.getResources().getDrawable(R.drawable.gift_default_icon);
                        defaultImg.setBounds(0, 0, DisplayUtils.dip2px(context, 16.0f), DisplayUtils.dip2px(context, 16.0f));
                        ImageSpan span = new ImageSpan(defaultImg);
                        holder.builder.setSpan(span, imgIndex, imgIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.textView.setText(holder.builder);
                    }
                }).start();
            }
            // The text is shown straight away with "[Img]" as literal text. The load callback
            // later sets the span and calls setText again.
            holder.textView.setText(holder.builder);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public void bindKucySpark(final SparkViewHolder holder, KucySparkInfoMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        // An empty message hides the row and returns before the tag, background and click listener
        // are set.
        if (!TextUtils.isEmpty(msg.content.msg)) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.textView.setTag(msg);
        holder.textView.setBackgroundResource(darkTheme ? R.drawable.spark_msg_bg_dark : R.drawable.spark_msg_bg_light);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(msg.content.msg);
        builder.append(" ");
        if (!TextUtils.isEmpty(msg.content.msgSuffix)) {
            builder.append(msg.content.msgSuffix);
            int padding = DisplayUtils.dip2px(holder.itemView.getContext(), 10.0f);
            int padding2 = DisplayUtils.dip2px(holder.itemView.getContext(), 3.0f);
            int start = builder.length();
            int stopColor = darkTheme ? Color.parseColor("#ffffff") : Color.parseColor("#020202");
            int startColor = darkTheme ? Color.parseColor("#FF414C") : Color.parseColor("#ffffff");
            RoundBackgroundSpan span = new RoundBackgroundSpan(padding, padding, stopColor, startColor, padding2, padding);
            // start is taken after the suffix is appended, so the span covers exactly the suffix.
            // For example, msg "abc" plus " " plus suffix "go" gives a length of 6 and a span from
            // 4 to 6.
            builder.setSpan(span, builder.length() - msg.content.msgSuffix.length(), start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(builder);
        int color = Color.parseColor(darkTheme ? "#1B99FF" : "#CCEEEE");
        holder.textView.setTextColor(color);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The click looks up the holder's current position instead of the msg bound
                    // here, so a recycled holder reports whatever message now sits at that
                    // position. The bounds and type checks drop stale or mismatched positions.
                    int position = holder.getPosition();
                    if (position >= 0 && position < messages.size() && messages.get(position) instanceof KucySparkInfoMsg) {
                        KucySparkInfoMsg msg = (KucySparkInfoMsg) messages.get(position);
                        itemClickListener.onItemClick(msg);
                    }
                }
            }
        });

    }

    public void bindPkBox(BaseViewerHolder holder2, PKBoxMsg msg) {
        // Any exception while binding, including a null msg, is swallowed, and the row keeps
        // whatever text it already had.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            PKBoxMsg.Content content = msg.content;
            if (content != null) {
                applyTextStyle(holder2.nameView);
                builder.append("恭喜 " + content.nickName + " 大宝箱中获得");
                // With no gifts, only the total coin value is shown. Otherwise gift loading starts
                // at index 0, which the non-empty check keeps valid.
                if (content.giftList == null || content.giftList.isEmpty()) {
                    builder.append("总价值" + content.totalCoin + "星币");
                    holder2.nameView.setText(builder);
                } else {
                    loadGiftIcon(holder2.nameView, builder, content.giftList, 0, content.totalCoin);
                }
            }
        } catch (Exception e) {

        }
    }

    public void bindArtPkBoxPrize(BaseViewerHolder holder2, ArtPkBoxPrizeMsg msg) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ArtPkBoxPrizeMsg.Content content = msg.content;
            if (content != null) {
                String boxName = content.boxName;
                if (TextUtils.isEmpty(boxName)) {
                    // When the message has no name, boxId 1 and 2 get fixed names and any other id
                    // gets the generic "宝箱".
                    if (msg.content.boxId == 1) {
                        boxName = "小宝箱";
                    } else if (msg.content.boxId == 2) {
                        boxName = "大宝箱";
                    } else {
                        boxName = "宝箱";
                    }
                }
                builder.append("恭喜 " + content.nickName);
                builder.append(" 从");
                builder.append(boxName).append("中获得");
                if (content.giftList == null || content.giftList.isEmpty()) {
                    holder2.nameView.setText(builder);
                    applyTextStyle(holder2.nameView);
                } else {
                    applyTextStyle(holder2.nameView);
                    loadPrizeIcon(holder2.nameView, builder, content.giftList, 0);
                }
            }
        } catch (Exception e) {

        }
    }

    private void bindSongSquare(BaseViewerHolder holder, FxSongSquareMsg msg) {
        if (msg == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.titleText;
        builder.clear();
        FxSongSquareMsg.Content content = msg.getContent();
        String starNickName = content == null ? "" : content.getStarNickName();
        String userNickName = content == null ? "" : content.getUserNickName();
        if (TextUtils.isEmpty(starNickName)) {
            // A missing star nickname in the message falls back to the cached one; a missing user
            // nickname has no fallback.
            starNickName = LiveRoomInOneStaticCache.getStarNickName();
        }
        // If no nicknames are available even after the cache fallback, the method returns after
        // clearing the builder but before setText, so nameView keeps the text it already had.
        if (content == null || TextUtils.isEmpty(starNickName) || TextUtils.isEmpty(userNickName)) {
            return;
        }
        // Only these two cmd values produce text. Any other cmd leaves the cleared builder empty,
        // so nameView is set to empty text.
        switch (msg.cmd) {
            case 300708:
                builder.append(String.format(Locale.getDefault(),
                        "%1$s 开始为点歌老板 %2$s 演唱", starNickName, userNickName));
                break;
            case 300702:
                builder.append(String.format(Locale.getDefault(),
                        "%1$s抢单成功，点歌老板 %2$s 正在进入直播间", starNickName, userNickName));
                break;
        }
        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
    }

    private void bindSingerIntro(SingerIntroViewHolder holder2, SingerIntroMsg msg) {
        if (holder2 == null || msg == null) {
            return;
        }
        // All rendering is delegated to the holder; this method only guards against null.
        holder2.bind(msg);
    }

    private void bindLiveInfo(BaseViewerHolder holder2, final KgLiveInfoEntity entity) {
        if (holder2 == null || entity == null) {
            return;
        }
        String des = "";
        try {
            // The description is truncated with a limit of 109 under "GBK". If truncation throws,
            // des stays empty and the method returns below without touching the view. "..." is
            // appended whether or not anything was cut.
            des = TextTruncateUtils.truncate(entity.des, "GBK", 109, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(des)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(des);
        builder.append("...");
        builder.append("   查看更多");
        builder.append("   ");
        int resId = !darkTheme ? R.drawable.arrow_more_light : R.drawable.arrow_more_dark;
        IconImageSpan span = new IconImageSpan(context, resId);
        // The builder ends in three spaces. The span covers length-2 to length-1, so the arrow
        // icon replaces the middle space and one space stays on each side.
        builder.setSpan(span, builder.length() - 2, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder2.nameView.setText(builder);
        applyTextStyle(holder2.nameView);
        // The listener captures this entity directly, so a click reports the entity from the most
        // recent bind of this holder.
        holder2.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entity);
                }
            }
        });

    }

    /**
     * index must be a valid position in list; list.get throws otherwise. Both callers start at 0
     * on a list they have checked to be non-empty.
     */
    private void loadGiftIcon(final TextView textView, final SpannableStringBuilder builder, final List<PKBoxMsg.Gift> list, final int index, final String allCoin) {
        ImageLoader.from(context).buildRequest(list.get(index).giftIcon).addListener(new PkBoxGiftCallback(textView, builder, list, index, allCoin)).start();
    }

    private void loadPrizeIcon(final TextView textView, final SpannableStringBuilder builder, final List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> list, final int index) {
        ImageLoader.from(context).buildRequest(list.get(index).giftIcon).addListener(new ArtPkBoxPrizeCallback(textView, builder, list, index)).start();
    }

    private void bindSongListFinish(BaseViewerHolder holder2, SongListFinishSingEntity entity) {
        if (holder2 != null && entity != null && entity.content != null) {
            String message = entity.content.message;
            if (!TextUtils.isEmpty(message)) {
                holder2.nameView.setText(message);
                applyTextStyle(holder2.nameView);
            }
        }
    }

    private void bindGameLucky(TextBubbleHolder holder2, MobileGameLuckyMsg msg) {
        if (msg == null || msg.content == null) {
            return;
        }
        final MobileGameLuckyMsg.Content content = msg.content;
        SpannableStringBuilder builder = holder2.nameText;
        builder.clearSpans();
        builder.clear();
        // When the receiver is the current star, the label "艺人" is shown instead of the receiver
        // name from the message.
        if (LiveRoomInOneStaticCache.getStarUserId() == content.recieveId) {
            holder2.seatHelper.setUser(content.recieveId, "艺人");
        } else {
            holder2.seatHelper.setUser(content.recieveId, content.recieveName);
        }
        holder2.seatHelper.setColor(userNameColor);
        holder2.boxHelper.setUser(content.userId, content.sendername);
        holder2.boxHelper.setColor(userNameColor);
        builder.append("恭喜 ");
        builder.append(holder2.boxHelper.getSpannable());
        builder.append(" 从 ");
        builder.append(holder2.seatHelper.getSpannable());
        String s = " 的幸运宝箱中获得" + content.num + "个" + content.giftname + ",价值" + content.coin + "星币";
        builder.append(s);
        holder2.nameView.setText(builder);
        ImageLoader.from(context).buildRequest(content.giftimg).into(holder2.avatarView);
        holder2.levelView.setText("×" + content.num);
        holder2.nameView.setText(builder);
        holder2.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
        applyTextStyle(holder2.levelView);
        applyTextStyle(holder2.nameView);
    }

    private void bindGameBox(BaseViewerHolder holder2, MobileGameBoxMsg msg) {
        if (holder2 == null || msg == null || msg.prizeList == null)
            return;
        // The holder's builder is reused, so old spans and text are cleared before the new message
        // is built.
        holder2.titleText.clearSpans();
        holder2.titleText.clear();
        holder2.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder2.getPosition();
                    // This uses the same position lookup as the spark row: the bound msg is not
                    // captured, and out-of-range or other-typed entries are ignored.
                    if (position >= 0 && position < messages.size() && messages.get(position) instanceof MobileGameBoxMsg) {
                        MobileGameBoxMsg msg1 = (MobileGameBoxMsg) messages.get(position);
                        itemClickListener.onItemClick(msg1);
                    }
                }
            }
        });
        holder2.titleText.append("恭喜").append(" ");
        holder2.helper.setUser(msg.userId, msg.sendername);
        int nameColor = darkTheme ? appContext.getResources().getColor(R.color.nickname_color_dark) : appContext.getResources().getColor(R.color.nickname_color_light);
        holder2.helper.setColor(nameColor);
        holder2.titleText.append(holder2.helper.getSpannable()).append(" ");
        holder2.titleText.append("在 [寻宝] 中获得");
        if (msg.prizeList != null && !msg.prizeList.isEmpty()) {
            for (int i = 0; i < msg.prizeList.size(); i++) {
                MobileGameBoxMsg.Prize prize = msg.prizeList.get(i);
                // Only the last prize has no trailing comma, so two prizes read "A×1,B×2".
                if (i == msg.prizeList.size() - 1) {
                    holder2.titleText.append(prize.name + "×" + prize.num);
                } else {
                    holder2.titleText.append(prize.name + "×" + prize.num + ",");
                }
            }
        }
        holder2.titleText.append(",价值" + msg.coin + "星币");
        holder2.nameView.getPaint();
        int colorId = !darkTheme ? R.drawable.arrow_more_light : R.drawable.arrow_more_dark;
        SpannableString spannableString = BitmapSpanHelper.createImageSpan(context, colorId, 11);
        holder2.titleText.append("，我也去玩").append(spannableString).append(" ");
        holder2.nameView.setText(holder2.titleText);
        applyTextStyle(holder2.nameView);
        holder2.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
    }
}
