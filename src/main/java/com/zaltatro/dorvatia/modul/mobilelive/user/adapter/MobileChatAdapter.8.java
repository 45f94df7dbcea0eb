package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.widget.LinkSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ComboSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableImageSpan;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import java.util.List;

public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int textColor;
    protected int itemType;
    private ChatItemListener clickListener;
    private int headlineColor;
    private int nickColor2;
    public int clickState = 0;
    private Context context;
    private List<MobileSocketEntity> messages;
    private int lastPosition;

    public static class AlbumMsgHolder extends BaseMsgHolder {

        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Margins are zeroed only when the item view already has layout params; a view
            // inflated without a parent has none, and this step is skipped.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public ContentHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            // The base theme is applied first, then the text colour is overridden for this holder.
            super.applyTheme(nightMode);
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class SimpleTextHolder extends BaseMsgHolder {

        protected TextView contentView16;

        public SimpleTextHolder(View itemView) {
            super(itemView);
            contentView16 = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class HeadlineViewHolder extends BaseMsgHolder {

        public HeadlineViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_headline_chat_item_text);
            // The day-mode background is set at construction, so the row has one before applyTheme
            // runs.
            contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
            } else {
                contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
            }
        }

    }

    private void bindHeadline(final HeadlineViewHolder holder, HeadlineMsg msg, boolean isNightMode) {
        // When this config is enabled, every branch shows topNum with "头条值" instead of coin/num
        // with "星币" or "×", and gifts say "助力" instead of "送给".
        final boolean newHeadline = TopHeadLineConfig.getInstance().isEnabled();

        final int length = 4;
        final int height = 16;
        // Must equal the length of the "[giftImg]" placeholder appended below (9 chars), because
        // the gift icon span is set from start to start + 9.
        final int giftImgLength = 9;
        final int iconSize = mapGiftLevel(height, isNightMode);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isNightMode));


        final SpannableStringBuilder headlineBuilder = new SpannableStringBuilder();
        // The ImageSpan covers indices 0 to 4, so it replaces the word "logo" with the headline
        // badge and keeps the trailing space as a gap before the sender name.
        headlineBuilder.append("logo ");
        Drawable drawable = context.getResources().getDrawable(R.drawable.fx_chat_img_headlines);
        // A drawable with empty bounds draws nothing in an ImageSpan, so the badge is sized to its
        // intrinsic dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        headlineBuilder.setSpan(imageSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (msg.next instanceof GiftsHintEntity) {
            // 送礼物
            final GiftsHintEntity giftsEntity = (GiftsHintEntity) msg.next;
            boolean isSixStar = giftsEntity instanceof SixStarHIntEntity;
            if (giftsEntity instanceof  RacingCarHint){
                headlineBuilder.append(giftsEntity.getName);
                headlineBuilder.append("获得了");
                headlineBuilder.append(String.valueOf(giftsEntity.num));
                headlineBuilder.append("历练值");
            }
            else if (isSixStar) {
                if (newHeadline) {
                    headlineBuilder.append(giftsEntity.sentName);
                    headlineBuilder.append(" 助力 ").append(giftsEntity.getName).append(" ");
                    headlineBuilder.append("点亮六星挑战礼物").append(" ").append(String.valueOf(giftsEntity.topNum)).append("头条值");
                } else {
                    headlineBuilder.append(giftsEntity.sentName);
                    headlineBuilder.append(" 给 ").append(giftsEntity.getName).append(" ");
                    headlineBuilder.append("点亮六星挑战礼物").append(" ×").append(String.valueOf(giftsEntity.num));
                }

            } else {
                headlineBuilder.append(giftsEntity.sentName);
                if (newHeadline) {
                    headlineBuilder.append(" 助力");
                } else {
                    headlineBuilder.append(" 送给 ");
                }
                headlineBuilder.append(giftsEntity.getName).append(" ");
                // The callbacks below capture this offset. Text appended after the placeholder
                // does not move it, but anything inserted before it would shift the placeholder
                // out from under the icon span.
                int start = headlineBuilder.length();
                headlineBuilder.append("[giftImg]");
                if (newHeadline) {
                    headlineBuilder.append(String.valueOf(giftsEntity.topNum)).append("头条值");
                } else {
                    headlineBuilder.append(" ×");
                    // Combo text is shown only when double-hit headlines are on and the helper
                    // returns a builder; otherwise just giftNum is shown, without "个".
                    if (FAConstant.isHeadlineDoubleHit() && giftsEntity instanceof ComboGiftsHintEntity) {
                        SpannableStringBuilder spannableStringBuilder = ComboSpanHelper.buildComboText(context, ((ComboGiftsHintEntity) giftsEntity).comboSum);
                        if (spannableStringBuilder != null) {
                            headlineBuilder.append(String.valueOf(((ComboGiftsHintEntity) giftsEntity).giftNum)).append("个").append(spannableStringBuilder); // 重复连击
                        } else {
                            headlineBuilder.append(String.valueOf(((ComboGiftsHintEntity) giftsEntity).giftNum));
                        }
                    } else {
                        headlineBuilder.append(String.valueOf(giftsEntity.num));
                    }

                }

                // The icon loads asynchronously, usually after setText at the end of this method
                // has already shown the plain placeholder. Each callback therefore mutates the
                // same builder and calls setText again. The headline colour span is applied only
                // here, once the load finishes or fails.
                ImageLoader.with2(context)
                        .buildRequest(ImageUrlUtils.getImageUrl(context, BaseTitleBarDelegate.getLevelIconUrl(giftsEntity)))
                        .addListener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap data) {
                                setBitmap(data);
                            }

                            @Override
                            public void onError(boolean isCancel) {
                                super.onError(isCancel);
                                if (isCancel) {
                                    return;
                                }
                                // A non-cancelled failure falls back to the default gift drawable
                                // at the same dp size, so the placeholder text is still covered by
                                // an icon.
                                Drawable mDrawable = context.getResources().getDrawable(R.drawable.fa_gift_default);
                                mDrawable.setBounds(0, 0, DisplayUtils.dp2px(context, (float) iconSize),
                                        DisplayUtils.dp2px(context, (float) iconSize));
                                ImageSpan mImageSpan = new ImageSpan(mDrawable);
                                headlineBuilder.setSpan(mImageSpan, start, start + giftImgLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                headlineBuilder.setSpan(new ForegroundColorSpan(headlineColor), 0, headlineBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.contentView.setText(headlineBuilder);
                            }

                            public void setBitmap(Bitmap bitmap) {
                                BitmapDrawable mDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                mDrawable.setBounds(0, 0, DisplayUtils.dp2px(context, (float) iconSize),
                                        DisplayUtils.dp2px(context, (float) iconSize));
                                ImageSpan mImageSpan = new ImageSpan(mDrawable);
                                headlineBuilder.setSpan(mImageSpan, start, start + giftImgLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                headlineBuilder.setSpan(new ForegroundColorSpan(headlineColor), 0, headlineBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.contentView.setText(headlineBuilder);
                            }

                        }).load();
            }

        } else if (msg.next instanceof GuardHintEntity) {
            // 守护
            final GuardHintEntity guardHintEntity = (GuardHintEntity) msg.next;
            headlineBuilder.append(guardHintEntity.sentName).append("成为了")
                    .append(guardHintEntity.getName)
                    .append(String.valueOf(guardHintEntity.days))
                    .append("天的守护者，价值")
                    .append(String.valueOf(newHeadline ? guardHintEntity.topNum : guardHintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");
        } else if (msg.next instanceof StarSongHintEntity) {
            // 点歌
            final StarSongHintEntity starSongHintEntity = (StarSongHintEntity) msg.next;
            headlineBuilder.append(starSongHintEntity.userNickName)
                    .append("在")
                    .append(starSongHintEntity.starNickName)
                    .append("直播间点了首《").append(starSongHintEntity.songName).append("》")
                    .append("，价值")
                    .append(String.valueOf(newHeadline ? starSongHintEntity.topNum : starSongHintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");
        } else if (msg.next instanceof OrderSongHintEntity) {
            // 点歌
            final OrderSongHintEntity orderSongHintEntity = (OrderSongHintEntity) msg.next;
            headlineBuilder.append(orderSongHintEntity.sentName)
                    .append("在")
                    .append(orderSongHintEntity.getName)
                    .append("直播间点了首《").append(orderSongHintEntity.giftName).append("》")
                    .append("，价值")
                    .append(String.valueOf(newHeadline ? orderSongHintEntity.topNum : orderSongHintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");
        } else if (msg.next instanceof AlbumWeekHintEntity) {
            // 专辑周销量
            final AlbumWeekHintEntity hintEntity = (AlbumWeekHintEntity) msg.next;
            headlineBuilder.append(hintEntity.getName)
                    .append("的专辑 本周销量 突破")
                    .append(formatCount(hintEntity.albumLevelNum))
                    .append("张，价值")
                    .append(String.valueOf(newHeadline ? hintEntity.topNum : hintEntity.coin))
                    .append(newHeadline ? "头条值" : "星币");

        } else if (msg.next instanceof StarTeamEntity) {
            final StarTeamEntity starTeamEntity = (StarTeamEntity) msg.next;
            headlineBuilder.append(starTeamEntity.sentName);
            // The renewals flag selects "续费了" for a renewal and "开通了" for a first purchase.
            if (starTeamEntity.renewals) {
                headlineBuilder.append("续费了");
            } else {
                headlineBuilder.append("开通了");
            }
            headlineBuilder.append(starTeamEntity.getName).append("星际战队").append(starTeamEntity.starTeamLevelName).append(" ");
            int start = headlineBuilder.length();
            // The placeholder "[starTeamLevelIcon]" is 19 characters, which is why the image span
            // and the error path both use start + 19; changing the text means changing both
            // offsets.
            headlineBuilder.append("[starTeamLevelIcon]")
                    .append(" ")
                    .append("x").append(String.valueOf(starTeamEntity.month))
                    .append("个月");
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlUtils.getImageUrl(context, starTeamEntity.starTeamLevelIcon))
                    .addListener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap data) {
                            setBitmap(data);
                        }

                        @Override
                        public void onError(boolean isCancel) {
                            super.onError(isCancel);
                            if (isCancel) {
                            } else {
                                // On a non-cancelled failure the 19-character placeholder is
                                // deleted from the builder instead of being covered; a cancelled
                                // load leaves the builder untouched.
                                headlineBuilder.delete(start, start +19);
                            }
                        }

                        public void setBitmap(Bitmap bitmap) {
                            BitmapDrawable mDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            mDrawable.setBounds(0, 0, DisplayUtils.dp2px(context, (float) iconSize),
                                    DisplayUtils.dp2px(context, (float) iconSize));
                            ImageSpan mImageSpan = new ImageSpan(mDrawable);
                            headlineBuilder.setSpan(mImageSpan, start, start + 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.contentView.setText(headlineBuilder);
                        }

                    }).load();
        }

        // With no current holder the sender simply took the headline; otherwise the text names
        // whoever was displaced.
        if (msg.current == null) {
            headlineBuilder.append("，成功占领了头条");
        } else {

            String current;
            // Tested before GiftsHintEntity because racing-car headlines are built around getName
            // (the receiving side), matching the "getName 获得了" text in the first branch.
            if (msg.current instanceof RacingCarHint) {
                current = msg.current.getName;
            }else if (msg.current instanceof GiftsHintEntity) {
                current = ((GiftsHintEntity) msg.current).sentName;
            } else if (msg.current instanceof GuardHintEntity) {
                current = ((GuardHintEntity) msg.current).sentName;
            } else if (msg.current instanceof StarSongHintEntity) {
                current = ((StarSongHintEntity) msg.current).userNickName;
            } else if (msg.current instanceof AlbumWeekHintEntity) {
                current = ((AlbumWeekHintEntity) msg.current).getName;
            } else if (msg.current instanceof StarTeamEntity) {
                current = ((StarTeamEntity) msg.current).sentName;
            } else {
                current = msg.current.sentName;
            }
            headlineBuilder.append("，踢走了 ").append(current).append(" 的头条！");

        }
        holder.contentView.setText(headlineBuilder);

        applyTextTheme(holder.contentView);
    }


    /**
     * Integer division truncates, for example 25000 -> "2万" and 3500 -> "3千". 990000 and above
     * caps at "99万", and anything under 1000 is still shown as "1千".
     */
    private String formatCount(int count) {
        if (count >= 990000) {
            return 99 + "万";
        } else if (count >= 10000) {
            return count / 10000 + "万";
        } else if (count >= 1000) {
            return count / 1000 + "千";
        }
        return "1千";
    }


    public static class WhiteSysMsgHolder extends BaseMsgHolder {

        public WhiteSysMsgHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            // The white text colour is fixed at construction; this holder does not override
            // applyTheme.
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
        }

        View topView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }


    public static class ShadowTextHolder extends BaseMsgHolder {
        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                // A zero radius clears the shadow in night mode. In day mode a 2px shadow offset
                // 2px down keeps the white text readable.
                contentView.setShadowLayer(0, 0, 0, 0);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setShadowLayer(2, 0, 2, contentView.getResources().getColor(R.color.fa_default_theme_primary_black_color));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }

        protected ShadowTextHolder() {
            super(null);
        }

        SpannableStringBuilder text;
    }


    public static class GuideHolder extends BaseMsgHolder {
        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }

        ImageView typeIcon;
        View topView;
    }

    /**
     * Returns without changing the text when the message or its content is null, so the row keeps
     * whatever the builder last showed.
     */
    private void bindBuyRichLevel(SimpleTextViewHolder holder, MobileBuyRichLevelMsg message, boolean isNightMode) {
        final int richLevelSize = mapGiftLevel(14, isNightMode);

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isNightMode));

        if (holder == null || message == null) {
            return;
        }
        if (message.content == null) {
            return;
        }
        // The builder lives on the holder and is reused on every bind. Clearing spans and text
        // first keeps a recycled row from showing the previous message.
        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();
        builder.append("恭喜 ");
        builder.append(colorText(message.content.senderName, nickColor2)).append(" ");
        builder.append(" 成功购买了 ");
        builder.append(BitmapSpanHelper.toImageSpan(
                        RichLevelUtils.getRichLevelImage(context, message.content.buyRichLevel, holder.contentView, DisplayUtils.dp2px(context, richLevelSize))
                        , (ClickableImageSpan.OnSpanClickListener) null));
        builder.append(" ");
        holder.contentView.setText(builder);
        // A transparent highlight keeps a tapped span from flashing a highlight background.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindActChat(final ContentHolder holder, MobileLiveActChatMsg msg, boolean isNightMode) {
        final int height = 16;
        int size = mapGiftLevel(height, isNightMode);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isNightMode));

        if (msg == null) return;

        MobileLiveActChatMsg.Content messageContent = msg.content;
        if (messageContent == null) return;

        SpannableStringBuilder builder = holder.builder;
        // Same reuse rule as bindBuyRichLevel: spans and text from the previous bind must be
        // cleared first.
        builder.clearSpans();
        builder.clear();
        if (!TextUtils.isEmpty(messageContent.text1)) {
            builder.append(messageContent.text1);
        }
        String nickName = messageContent.nickName;
        if (!TextUtils.isEmpty(nickName)) {
            builder.append(" ");
            // The coin icon is added before the nick name only when richLevel is above 10.
            if (messageContent.richLevel > 10) {
                appendCoinIcon(messageContent.richLevel, builder, size, holder.contentView);
            }

            SpannableString ss = new SpannableString(nickName);
            ViewerHelper helper = new ViewerHelper(messageContent.userId, nickName, new ViewerHelper.ChatActionListener() {

                @Override
                public void onClick(ViewerHelper view) {
                    // a second tap while a click is pending cancels it instead
                    if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> notifyEntity(view, holder), 350);
                    } else {
                        // This clears every pending callback and message on the handler, not only
                        // this click's runnable.
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                // The position is read when the delayed runnable fires, not when the tap happened,
                // because the holder may have been rebound or the list changed within those 350
                // ms. The bounds check skips rows that are gone.
                private void notifyEntity(ViewerHelper view, ContentHolder holder) {
                    clickState = 0;
                    // Only users with a positive id are reported to the listener.
                    if (view.getUserId() > 0 && clickListener != null) {
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < messages.size()) {
                            MobileLiveActChatMsg mobileLiveActChatMsg = (MobileLiveActChatMsg)messages.get(position);
                            clickListener.onEntityClick(mobileLiveActChatMsg);
                        }
                    }
                }
            });
            // The ViewerHelper span covers exactly the nick-name characters, so only taps on the
            // name reach its listener.
            ss.setSpan(helper, 0, nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(ss);
        }

        if (!TextUtils.isEmpty(messageContent.text2)) {
            builder.append(messageContent.text2);
        }
        if (!TextUtils.isEmpty(messageContent.actName)) {
            builder.append(messageContent.actName);
        }
        if (!TextUtils.isEmpty(messageContent.awardName)) {
            builder.append(messageContent.awardName);
        }
        if (!TextUtils.isEmpty(messageContent.currentPhase)) {
            builder.append(messageContent.currentPhase);
        }
        if (!TextUtils.isEmpty(messageContent.text3)) {
            builder.append(messageContent.text3);
        }
        if (!TextUtils.isEmpty(messageContent.nextPhase)) {
            builder.append(messageContent.nextPhase);
        }
        if (!TextUtils.isEmpty(messageContent.text4)) {
            builder.append(messageContent.text4);
        }
        if (!TextUtils.isEmpty(messageContent.giftName)) {
            builder.append(messageContent.giftName);
        }
        if (!TextUtils.isEmpty(messageContent.giftNum)) {
            builder.append(messageContent.giftNum);
        }
        if (!TextUtils.isEmpty(messageContent.text5)) {
            builder.append(messageContent.text5);
        }

        String link = messageContent.link;
        if (!TextUtils.isEmpty(link)) {
            // the link covers everything after the nick name
            int start = 0;
            if (!TextUtils.isEmpty(nickName)) {
                // indexOf returns the first match. If text1 already contains the nick name, the
                // link starts right after that earlier copy. With no nick name the link covers the
                // whole text from index 0.
                start = builder.toString().indexOf(nickName) + nickName.length();
            }
            int end = builder.toString().length();
            // When a nick name is present, start is at least its length here, since the name was
            // appended to the builder above.
            if (start >= 0) {
                LinkSpan urlSpan = new LinkSpan(new LinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        if (!TextUtils.isEmpty(url) && context != null) {
                            if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                                clickState = 1;
                                // Uses the same 350 ms delay and shared clickState as the
                                // nick-name tap, so a quick second tap cancels the page open.
                                getHandler().postDelayed(() -> openLink(url), 350);
                            } else {
                                getHandler().removeCallbacksAndMessages(null);
                                refreshLargeText();
                            }
                        }
                    }

                    private void openLink(String url) {
                        clickState = 0;
                        ApplicationController.openWebPage(context, url);
                    }
                }, link);
                // Gives the link the view's current text colour so the linked part does not stand
                // out.
                urlSpan.setLinkColor(holder.contentView.getCurrentTextColor());
                builder.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.contentView.setText(builder);
        holder.contentView.setSingleLine(false);
        // Without LinkMovementMethod, taps are never delivered to the clickable spans set above.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        applyTextTheme(holder.contentView);
    }

}
