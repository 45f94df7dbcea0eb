package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.widget.LinkClickSpan;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableImageSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemType;
    protected int textColor;

    private OnEntityClickListener clickListener;

    private Context context;

    private List<MobileSocketEntity> messages;
    private boolean nightMode;
    private int headlineColor;


    /**
     * 1 while a name tap is waiting for its delayed action, 0 otherwise.
     */
    public int clickState = 0;

    private void bindCommonMsg(RedPacketViewHolder holder, CommonChatContentMsg ccc) {
        if (holder == null || ccc == null) {
            return;
        }
        try {
            // The tag is set first because both the click listener and the asynchronous image
            // callbacks use it to find out which message this view currently shows.
            holder.contentView.setTag(ccc);
            if (!TextUtils.isEmpty(ccc.template)) {
                String temp = ccc.template;
                if (ccc.images != null && ccc.images.length > 0) {
                    for (int i = 0; i < ccc.images.length; i++) {
                        ccc.drawables.put(String.valueOf(i), context.getResources().getDrawable(R.drawable.fa_gift_default));
                        // Each "[i]" token becomes an img tag whose src is the index string. That
                        // string is also the key in ccc.drawables. For example, "got [0] x2"
                        // becomes "got <img src='0'/>  x2" with two spaces. A placeholder drawable
                        // is stored first so the first render has an image for every index.
                        temp = temp.replace("[" + i + "]", "<img src='" + i + "'/> ");
                    }
                }
                // The text is rendered once with placeholders. After that, each finished image
                // load renders the whole template again with the updated drawable map.
                setHtmlContent(holder, ccc, temp);
                if (ccc.images != null && ccc.images.length > 0) {
                    for (int i = 0; i < ccc.images.length; i++) {
                        String url = ccc.images[i];
                        loadImageSpan(url, String.valueOf(i), temp, holder, ccc);
                    }
                }
                // Exposure statistics are only reported when the context is an Activity.
                if (context instanceof Activity) {
                    //曝光统计
                    ccc.checkNeedStatistic(context, true);
                }
            }
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one click is handled per 1000 ms.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (v.getTag() instanceof CommonChatContentMsg) {
                        CommonChatContentMsg msg = (CommonChatContentMsg) v.getTag();
                        if (msg.clickType == 1 && !TextUtils.isEmpty(msg.url)) {
                            //跳转web页
                            String jump = msg.url;
                            // Room and star ids are joined with "&" when the url already has a
                            // query, otherwise with "?". For example, a url without "?" ends in
                            // "?roomId=...&starKugouId=...".
                            if (msg.useCommonParams) {
                                if (jump.contains("?")) {
                                    jump += "&";
                                } else {
                                    jump += "?";
                                }
                                jump += "roomId=" + MobileLiveStaticCache.getRoomId5();
                                jump += "&starKugouId=" + MobileLiveStaticCache.getBeginKugouId();
                            }
                            ApplicationController.startWebActivity(context, jump);
                        } else if (msg.clickType == 2 && !TextUtils.isEmpty(msg.url)) {
                            //打开web弹窗
                            String jump = msg.url;
                            if (msg.useCommonParams) {
                                if (jump.contains("?")) {
                                    jump += "&";
                                } else {
                                    jump += "?";
                                }
                                jump += "roomId=" + MobileLiveStaticCache.getRoomId5();
                                jump += "&starKugouId=" + MobileLiveStaticCache.getBeginKugouId();
                            }
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(jump, false);
                            // display is forced to 1 after parsing, whatever the url contained.
                            params.display = 1;
                            EventBus2.getInstance().post(new GetCommonWebUrlEvent(jump, params));
                        } else if (msg.clickType == 3 && msg.jumpRoomId > 0) {
                            // While broadcasting, a room jump is refused and only a toast is
                            // shown.
                            if (context instanceof Activity) {
                                FxToast.show((Activity) context, "开播中，不可跳转~");
                            }
                        } else if (msg.clickType == 4) {
                            GiftSendEvent giftSendEvent = new GiftSendEvent(null, 11);
                            // The gift id is passed in the times field, narrowed to int.
                            giftSendEvent.times = (int) msg.giftId;
                            EventBus2.getInstance().post(giftSendEvent);
                        }
                        if (context instanceof Activity) {
                            //点击统计
                            ccc.checkNeedStatistic(context, false);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    private void bindGuideMsg(GuideHolder holder, MobileChatGuideMsg msg, boolean isFx2) {
        int rate = R.drawable.fa_chat_guide_share;
        int tip = R.string.fa_liveroom_chatguide_share;
        int contentSize = 14;
        contentSize = mapGiftLevel(contentSize, isFx2);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        // Types 2, 3 and 4 have their own prompts. Any other type falls back to the same share
        // prompt as type 2.
        int type = msg.content.noticeType;
        if (2 == type) {
            StatisticsEvents.onEvent(context, "fx3_chat_share_remind_show");
            rate = R.drawable.fa_chat_guide_share;
            tip = R.string.fa_liveroom_chatguide_share;

            holder.contentView.setText(tip);
        } else if (3 == type) {
            StatisticsEvents.onEvent(context, "fx3_chat_sendGift_remind_show");
            rate = R.drawable.fa_chat_guide_gift;
            // 小屏幕使用短文案
            if (DisplayUtils.getScreenWidth(context) < 720) {
                holder.contentView.setText(R.string.fa_liveroom_chatguide_mini_gift);
            } else {
                holder.contentView.setText(R.string.fa_liveroom_chatguide_gift);
            }

        } else if (4 == type) {
            StatisticsEvents.onEvent(context, "fx3_chat_contribution_list_first_remind_show");

            String nickName = msg.content.nickname;
            try {
                if (DisplayUtils.getScreenWidth(context) < 720) {
                    nickName = NumberFormatUtils.truncate(nickName, 4, "...");
                } else {
                    nickName = NumberFormatUtils.truncate(nickName, 8, "...");
                }
            } catch (UnsupportedEncodingException e) {
                // Fallback truncation: names longer than 5 characters keep the first 4 and get
                // "...". For example, "abcdefg" becomes "abcd...". A 5-character name is left
                // unchanged.
                if (nickName.length() > 5) {
                    nickName = nickName.substring(0, 4) + "...";
                }
            }

            String format = String.format(context.getResources().getString(R.string.fa_liveroom_chatguide_first), nickName);
            rate = R.drawable.fx_icon_chat_offer;
            holder.contentView.setText(format);
            // Only type 4 sets the background and text colour here.
            if (nightMode) {
                holder.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                holder.contentView.setTextColor(holder.contentView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
            } else {
                holder.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                holder.contentView.setTextColor(holder.contentView.getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
            }

        } else {
            StatisticsEvents.onEvent(context, "fx3_chat_share_remind_show");
            rate = R.drawable.fa_chat_guide_share;
            tip = R.string.fa_liveroom_chatguide_share;

            holder.contentView.setText(tip);
        }
        holder.typeIcon.setImageResource(rate);
        applyTextTheme(holder.contentView);
    }


    private void bindShakeMsg(ChatItemHolder holder, MobileShakeMsg shake, boolean isFx2) {
        int textSize = 14;
        textSize = mapGiftLevel(textSize, isFx2);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isFx2));
        if (holder == null || shake == null) {
            return;
        }
        try {
            // The builder is reused for every shake message, so it is cleared before appending.
            holder.contentBuilder.clear();

            // Only the first gift name and count are shown. An empty list throws, which is caught
            // below and falls back to the tip.
            String fromatString = shake.sendername + "在摇一摇中获得" + shake.giftname.get(0) + "x" + shake.giftNum.get(0) + "，价值" + shake.worthCoin + "星币!";
            SpannableString spannableString = TextEmojiHelper.parseEmoji(context, true, holder.contentView, fromatString);
            int i = fromatString.indexOf(shake.sendername);
            int j = i + shake.sendername.length();
            if (i != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.fx_mobile_live_chat_list_sender_color));
                spannableString.setSpan(span, i, j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.contentBuilder.append("恭喜");
            SpannableString richLevelString = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context, shake.richLevel, holder.contentView, DisplayUtils.dip2px(context, textSize)), (ClickableImageSpan.OnSpanClickListener) null);
            // The level icon is always built but only appended when the live feature flag is off.
            if (!MobileLiveStaticCache.isLiveFeatureEnabled()) {
                holder.contentBuilder.append(richLevelString);
            }
            holder.contentBuilder.append(spannableString);
            holder.contentView.setText(holder.contentBuilder);
            applyTextTheme(holder.contentView);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the plain tip replaces the text, but only if it is not empty.
            if (!TextUtils.isEmpty(shake.tip)) {
                holder.contentView.setText(shake.tip);
            }
        }
    }

    private void bindClipDollMsg(ContentTextHolder2 holder, MobileClipDollMsg dollMsg, boolean isFx2) {
        int textSize = 16;
        textSize = mapGiftLevel(textSize, isFx2);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, isFx2));
        if (dollMsg == null || dollMsg.content == null) {
            return;
        }
        SpannableStringBuilder builder = holder.contentBuilder;
        // Spans are cleared as well as text, because the builder and its link span belong to the
        // holder and are reused.
        builder.clearSpans();
        builder.clear();
        MobileClipDollMsg.Content con = dollMsg.content;
        int isRealGift = con.isRealGift;//0娃娃  1礼物
        String sender = con.senderName + ":";
        if (!TextUtils.isEmpty(sender)) {
            builder.append(" ");
            // The coin icon is only added for rich levels above 10.
            if (con.richLevel > 10) {
                appendCoinIcon(con.richLevel, builder, textSize, holder.contentView);
            }
            SpannableString senderString = new SpannableString(sender);
            long userId = 0;
            try {
                // A userId that is not numeric stays 0, and onClipDollAction ignores ids of 0 or
                // below, so tapping the name then does nothing.
                userId = Long.parseLong(con.userId);
            } catch (Exception e) {
            }
            senderString.setSpan(new ViewerHelper(userId, sender, new ViewerHelper.ChatActionListener() {
                @Override
                public void onNameClick(ViewerHelper span) {
                    //双击且处于单击状态：取消单击，刷新item
                    if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                        return;
                    }
                    clickState = 1;
                    // A single tap only acts after 350 ms, which leaves room for a possible second
                    // tap. clickState stays 1 until then.
                    getHandler().postDelayed(() -> {
                        onClipDollAction(span, holder);
                    }, 350);
                }

                private void onClipDollAction(ViewerHelper span, ContentTextHolder2 holder) {
                    clickState = 0;
                    if (span.getUserId() <= 0) {
                        return;
                    }
                    if (clickListener != null) {
                        // The position is read again when the delayed action runs, because the
                        // list may have changed during the delay. An out-of-range position does
                        // nothing. The item at that position is cast as a clip doll message.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition < 0 || adapterPosition >= messages.size()) {
                            return;
                        }
                        MobileClipDollMsg dollMsg = (MobileClipDollMsg) messages.get(adapterPosition);
                        clickListener.onEntityClick(dollMsg);
                    }
                }
            }), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(senderString)
                    .append(" ")
                    .append(" ");
        }
        String giftName = "";
        if (!TextUtils.isEmpty(con.giftName)) {
            giftName = con.giftName;
        }
        String singerName = "艺人";
        if (!TextUtils.isEmpty(con.receiverName)) {
            singerName = con.receiverName;
        }
        if (isRealGift == 1) {//礼物
            builder.append(context.getString(R.string.fa_fx3_clip_doll_chat_msg_isRealGift, giftName));
        } else {//娃娃
            builder.append(context.getString(R.string.fa_fx3_clip_doll_chat_msg_noRealGift, singerName, giftName));
        }
        String linkUrl = con.mobileLink;
        int start = 0;
        if (!TextUtils.isEmpty(sender)) {
            // The link starts just after the sender and the two spaces. For example, in " Bob:
            // text", indexOf gives 1, and 1 + 4 + 2 = 7, which is where "text" begins.
            start = builder.toString().indexOf(sender) + sender.length() + 2;
        }
        int end = builder.toString().length();
        if (start >= 0) {
            // One LinkClickSpan is kept per holder and reused. Setting it again moves it to the
            // new range.
            LinkClickSpan link = holder.clipLink;
            link.setLinkEnabled(true);
            link.setUrl(linkUrl);
            // The link takes the current text colour, so the body does not look like a link.
            link.setLinkColor(holder.contentView.getCurrentTextColor());
            builder.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentView.setText(builder);
        holder.contentView.setSingleLine(false);
        // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        applyTextTheme(holder.contentView);
    }

    private void loadImageSpan(final String url, final String index, final String temp, final RedPacketViewHolder holder, final CommonChatContentMsg ccc) {
        ImageLoader.with2(context).buildRequest(url)
                .listener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object value2) {
                        onBitmapLoaded((Bitmap) value2);
                    }
                    public void onBitmapLoaded(Bitmap resource) {
                        // The image load finishes later, and by then the recycled view may be
                        // showing another message. The tag is compared by identity with the ccc
                        // that started the request, so a late bitmap never redraws a different
                        // message.
                        if (resource == null || resource.isRecycled() || !(holder.contentView.getTag() instanceof CommonChatContentMsg) || holder.contentView.getTag() != ccc) {
                            return;
                        }
                        // The placeholder is replaced by the real bitmap under the same index key
                        // before the text is rendered again.
                        ccc.drawables.remove(index);
                        ccc.drawables.put(index, new BitmapDrawable(context.getResources(), resource));
                        setHtmlContent(holder, ccc, temp);
                    }
                })
                .submit();
    }

    private void setHtmlContent(final RedPacketViewHolder holder, final CommonChatContentMsg ccc, final String temp) {
        final SpannableStringBuilder builder = holder.textBuilder;
        // The builder is shared by every render of this holder. Spans and text are cleared first
        // so nothing from an earlier message or pass remains.
        builder.clearSpans();
        builder.clear();

        //匹配到以后替换
        Spanned htmlContent = Html.fromHtml(temp, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                //测量矫正
                Drawable drawable = ccc.drawables.get(source);
                if (drawable == null) {
                    return null;
                }
                int newHeight = DisplayUtils.dip2px(context, 14.0F);
                // The image is scaled to 14 dp high while keeping its aspect ratio. The product is
                // cast to int before the division, so integer division is used. For example, at 42
                // px high, a 60x40 image becomes 42 * 60 / 40 = 63 px wide.
                int newWidth = (int) ((double) newHeight * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                //文字的基线对齐
                int offset = 0;
                try {
                    Rect targetRect = new Rect();
                    holder.contentView.getPaint().getTextBounds(temp, 0, temp.length(), targetRect);
                    float factor = 1.0f;
                    int textHeight = (int) (holder.contentView.getPaint().getFontMetricsInt(null) * factor);
                    // The offset is half the difference between the measured bounds of the text
                    // and the font line height.
                    offset = Math.round((targetRect.height() - textHeight) / 2.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A positive offset is clamped to 0, so the image can only move upward, never
                // down.
                drawable.setBounds(0, offset > 0 ? 0 : offset, newWidth, newHeight);
                return drawable;
            }

        }, null);
        builder.append(htmlContent);
        if (ccc.needShowArrow()) {
            //加载箭头
            int arrowRes = ccc.colorStyle == 1 ? R.drawable.fa_pub_icon_arrow_orange
                    : R.drawable.fx_pub_icon_arrow_blue_light;
            SpannableString arrowSpan = BitmapSpanHelper.createResourceSpan(context, arrowRes, 11);
            builder.append(" ").append(arrowSpan).append(" ");
        }
        if (ccc.colorStyle == 1) {
            ForegroundColorSpan webCountSpan = new ForegroundColorSpan(headlineColor);
            //设置文字颜色
            builder.setSpan(webCountSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.contentView.setText(builder);
    }

    private void appendPrizeList(FarmLuckyMsg.Content content, StringBuilder builder) {
        if (content == null || CollectionUtils.isEmpty(content.prizeList) || builder == null) {
            return;
        }
        final int prizeLen = content.prizeList.size();
        for (int k = 0; k < prizeLen; k++) {
            if (content.prizeList.get(k) != null) {
                // Each non-null prize appends " name[k] ×num", where k is its list index. For
                // example, two prizes give " A[0] ×2 B[1] ×1". A null entry leaves a gap in the
                // numbering. The "[k]" form matches the tokens bindCommonMsg replaces with images
                // by index.
                builder.append(" ");
                builder.append(StringUtils2.safeString(content.prizeList.get(k).prizeName));
                builder.append("[" + k + "]");
                builder.append(" ");
                builder.append("×");
                builder.append(content.prizeList.get(k).prizeNum);

            }
        }

    }

    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }


    public static class AlbumMsgHolder extends BaseMsgHolder {


        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Horizontal margins are zeroed only when layout params already exist at construction.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);

        }

        @Override
        public void applyTheme(boolean pc) {
            if (pc) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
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

    public static class ContentTextHolder2 extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        LinkClickSpan clipLink;

        public ContentTextHolder2(View itemView, LinkClickSpan.OnLinkClickListener listener) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fa_content_text);
            clipLink = new LinkClickSpan(listener,"");
        }

        @Override
        public void applyTheme(boolean pc) {
            if (pc) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public ContentHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fa_content_text);
        }


        @Override
        public void applyTheme(boolean pc) {
            // The parent theme is applied first, then the text colour is overridden.
            super.applyTheme(pc);
            if (pc) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }

    }


    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean pc) {
            if (pc) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class ChatItemHolder extends BaseMsgHolder {

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        public ChatItemHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        LongPressHelper touchListener;
        SpannableStringBuilder textBuilder;

        public BubbleMsgHolder(View itemView) {
            super(itemView);
            // The root view of this item must be a BubbleBgLinerLayout, or the cast fails.
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // The movement method handles span clicks, and the touch listener handles long presses
            // on the same text.
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);

        }

        @Override
        public void applyTheme(boolean pc) {
            if (pc) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }


    }

    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }
}
