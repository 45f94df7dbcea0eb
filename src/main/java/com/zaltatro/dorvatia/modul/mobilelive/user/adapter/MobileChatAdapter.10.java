package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.SceneState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.AutoGuessChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds live-room chat rows. clickState is shared by every row: it is 0 when idle, becomes 1 after
 * a first tap on an auto-guess row, and stays 1 until sendAutoGuess runs and resets it.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    private Context context;
    protected int itemType;
    protected int textColor;
    private boolean nightMode;
    public int clickState = 0;

    public interface ActionListener {
        void onAction(String data);

        void onActionWithData(String action, Object d);
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {

        /**
         * Zeroes the horizontal margins from the inflated layout. This is skipped when the view
         * has no layout params yet.
         */
        public AlbumMsgHolder(final View itemView) {
            super(itemView);
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (null != params) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            contentView = itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean isLandscape) {
            if (isLandscape) {
                //横屏
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {

        public SysMsgHolder(final View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class RedPacketViewHolder extends BaseMsgHolder {
        /**
         * One builder per holder is reused across binds, so every fill clears both spans and text
         * before appending.
         */
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public RedPacketViewHolder(final View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isLandscape) {
            if (isLandscape) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setShadowLayer(1, 0, 1, R.color.fa_black);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            //主题设置
            TextStyleHelper.applyTheme(isLandscape, contentView);
        }
    }

    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(final View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public SimpleTextViewHolder(final View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isLandscape) {
            if (isLandscape) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public ContentHolder(final View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean isLandscape) {
            // Base theming runs first, so the text colour chosen below is the one that remains.
            super.applyTheme(isLandscape);
            if (isLandscape) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        public BubbleMsgHolder(final View itemView) {
            super(itemView);
            // The row's root view must be a BubbleBgLinerLayout or this cast throws.
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            contentView = itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);
        }


        @Override
        public void applyTheme(boolean isLandscape) {
            if (isLandscape) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    /**
     * Builds plain text and turns each "[i]" placeholder into an image tag. It shows the text with
     * default gift drawables, then swaps in each prize picture as it loads. The text names the
     * star's room unless content.roomId equals getRoomId3(); in that case it reads as this room.
     */
    private void showFarmLuckyMsg(final RedPacketViewHolder holder, final FarmLuckyMsg msg, boolean largeText) {
        if (holder == null || msg == null) {
            return;
        }
        final FarmLuckyMsg.Content content = msg.content;
        if (content == null) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        if (content.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            builder.append("恭喜").append(" ").append(StringUtils2.nullToEmpty(content.userName)).append(" ").append("在").append(" ")
                    .append(StringUtils2.nullToEmpty(content.starName)).append(" ").append("直播间在 [")
                    .append(StringUtils2.nullToEmpty(content.gameName)).append("] 中施肥植物，幸运的获得了");
            appendPrizeText(content, builder);
            builder.append("，价值 ").append(content.total).append("星币！");
        } else {
            builder.append("恭喜本直播间的").append(" ").append(StringUtils2.nullToEmpty(content.userName)).append(" ").append("在 [")
                    .append(content.gameName).append("] 中施肥植物，幸运的获得了");
            appendPrizeText(content, builder);
            builder.append("，价值 ").append(content.total).append("星币！");
        }
        //将图片转成img标签
        List<String> picUrlList = new ArrayList<>();
        // Only pictures of non-null prize entries are collected, in list order.
        if (content.prizeList != null) {
            int size = content.prizeList.size();
            for (int i = 0; i < size; i++) {
                if (content.prizeList.get(i) != null) {
                    picUrlList.add(content.prizeList.get(i).prizePic);
                }
            }
        }
        // The tag records which content this view currently shows. The image callbacks compare
        // against it so a recycled view is not repainted with another message's pictures.
        holder.contentView.setTag(content);
        // Encoding runs before img tags are added. htmlEncode escapes <, >, & and quotes but not
        // brackets, so the "[i]" placeholders survive and the inserted tags stay unescaped.
        String msgStr = TextUtils.htmlEncode(builder.toString());
        if (picUrlList.size() > 0) {
            for (int i = 0; i < picUrlList.size(); i++) {
                // A default drawable is stored under key "i" first, so the ImageGetter has
                // something to draw before the download finishes.
                content.drawables.put(String.valueOf(i), holder.contentView.getResources().getDrawable(R.drawable.fa_gift_default));
                // Example: "[0]" becomes " <img src='0'/> ", and the ImageGetter later looks up
                // the drawable stored under "0".
                msgStr = msgStr.replace("[" + i + "]", " <img src='" + i + "'/> ");
            }
        }
        final String finalMsgStr = msgStr;
        setHtmlContent(holder, content, finalMsgStr);
        if (picUrlList.size() > 0) {
            for (int i = 0; i < picUrlList.size(); i++) {
                final int index = i;
                ImageLoader.with2(context).buildRequest(picUrlList.get(i))
                        .addCallback(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                onBitmapLoaded((Bitmap) result);
                            }

                            public void onBitmapLoaded(Bitmap bitmap) {
                                // Updates only if the bitmap is usable and the view still shows
                                // this same content object.
                                if (bitmap != null && !bitmap.isRecycled() && holder.contentView.getTag() instanceof FarmLuckyMsg.Content && holder.contentView.getTag() == content) {
                                    // Replaces the default drawable under the same key, then
                                    // re-renders the saved html so the picture appears in place.
                                    content.drawables.remove(String.valueOf(index));
                                    content.drawables.put(String.valueOf(index), new BitmapDrawable(holder.contentView.getResources(), bitmap));
                                    setHtmlContent(holder, content, finalMsgStr);
                                }
                            }
                        }).start();
            }
        }
        holder.contentView.setText(builder);
        //主题设置
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks return early while tryAcquire300ms() returns true or clickState is not 1.
                // Otherwise all pending handler work, including a delayed sendAutoGuess, is
                // dropped before refreshLargeText().
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
    }

    /**
     * 替换占位符
     *
     * @param holder 控件对象
     * @param content 服务端对象
     * @param msgStr 拼接的文案
     */
    private void setHtmlContent(RedPacketViewHolder holder, FarmLuckyMsg.Content content, String msgStr) {
        final SpannableStringBuilder textBuilder = holder.textBuilder;
        textBuilder.clearSpans();
        textBuilder.clear();
        textBuilder.append(Html.fromHtml(msgStr, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = content.drawables.get(source);
                if (drawable != null) {
                    // Icon height is 90% of the paint's font line spacing, and the width keeps the
                    // drawable's aspect ratio. With spacing 40 and a 128×64 drawable, h = 36 and w
                    // = 72.
                    int h = (int) (holder.contentView.getPaint().getFontMetricsInt(null) * 0.9F);
                    int w = (int) ((double) h * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    int scaleStart = 1;
                    int bottom = h;
                    int top = 0;
                    int translateY = 0;
                    try {
                        Rect rect = new Rect();
                        holder.contentView.getPaint().getTextBounds(msgStr, 0, msgStr.length(), rect);
                        // scaleStart is 1, so top is the full line spacing. translateY is half the
                        // gap between the measured text height and that spacing. For text bounds
                        // 30 high against 40, round(-5.0) = -5.
                        top = (int) (holder.contentView.getPaint().getFontMetricsInt(null) * scaleStart);
                        translateY = Math.round((float) (rect.height() - top) / 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A negative offset becomes the top bound, raising the icon; a positive one is
                    // clamped to 0. If measuring throws, translateY stays 0.
                    drawable.setBounds(0, translateY > 0 ? 0 : translateY, w, bottom);
                }
                // Sources with no stored drawable return null.
                return drawable;
            }
        }, null));
        holder.contentView.setText(textBuilder);
    }

    /**
     * Shows the text at once without a picture, then rebuilds it when the first prize's image
     * arrives. It falls back to fa_gift_default when no bitmap comes back.
     */
    private void showShooterCriticalMsg(final RedPacketViewHolder holder, final ShooterCriticalBuffMsg msg, boolean largeText) {
        if (holder == null || msg == null) {
            return;
        }

        fillShooterCriticalText(holder, msg, null, largeText);

        String picUrl = "";
        if (msg != null && !CollectionUtils.isEmpty(msg.prizeList)) {
            picUrl = StringUtils2.nullToEmpty(msg.prizeList.get(0).b);
        }

        if (!TextUtils.isEmpty(picUrl) && picUrl.contains("{size}")) {
            // Image URLs may carry a "{size}" template, which is filled with 64; for example
            // "a/{size}.png" becomes "a/64.png".
            picUrl = picUrl.replace("{size}", String.valueOf(64));
        }
        ImageLoader.with2(context).buildRequest(picUrl)
                .addCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        SpannableString span;
                        TextPaint paint = holder.contentView.getPaint();
                        if (bitmap != null) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            span = BitmapSpanHelper.createSpan(drawable, paint);
                        } else {
                            span = BitmapSpanHelper.createSpan(context, R.drawable.fa_gift_default, paint);
                        }
                        // Large-text mode is read again from preferences when the image arrives,
                        // so a toggle made during the download is honoured.
                        boolean largeText = isLargeTextEnabled();
                        fillShooterCriticalText(holder, msg, span, largeText);
                    }
                }).start();
    }

    protected boolean isLargeTextEnabled() {
        // Reads the "large_text_state" preference, which is false when never set.
        return (boolean) SpUtils.get(AppContextHolder.getContext(), "large_text_state", false);
    }

    /**
     * With an empty prize list, the name stays empty and the count stays 1. The long form naming
     * the star's room is used when msg.starId differs from SessionState.getLoginTime(). A null
     * span leaves the picture out.
     */
    private void fillShooterCriticalText(RedPacketViewHolder holder, ShooterCriticalBuffMsg msg, SpannableString span, boolean largeText) {
        // 设置文本大小
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        // 获取礼物名称和数量
        String giftName = "";
        int giftNum = 1;

        if (msg != null && !CollectionUtils.isEmpty(msg.prizeList)) {
            giftName = StringUtils2.nullToEmpty(msg.prizeList.get(0).a);
            giftNum = msg.prizeList.get(0).c;
        }

        if (msg.starId != SessionState.getLoginTime()) {
            // 使用拼接方式构建字符串
            builder.append("恭喜")
                    .append(" ")
                    .append(StringUtils2.nullToEmpty(msg.userName))
                    .append(" ")
                    .append("在")
                    .append(" ")
                    .append(StringUtils2.nullToEmpty(msg.starName))
                    .append(" ")
                    .append("直播间通过 [")
                    .append(StringUtils2.nullToEmpty(msg.gameName))
                    .append("] 幸运暴击获得")
                    .append(" ")
                    .append(giftName);

            // 插入图片
            if (span != null) {
                builder.append(span);
            }

            builder.append(" ")
                    .append("×")
                    .append(String.valueOf(giftNum))
                    .append("，价值 ")
                    .append(String.valueOf(msg.total))
                    .append("星币！");
        } else {
            builder.append("恭喜")
                    .append(" ")
                    .append(StringUtils2.nullToEmpty(msg.userName))
                    .append(" ")
                    .append("通过 [")
                    .append(msg.gameName)
                    .append("] 幸运暴击获得")
                    .append(" ")
                    .append(giftName);

            if (span != null) {
                builder.append(span);
            }

            builder.append(" ")
                    .append("×")
                    .append(String.valueOf(giftNum))
                    .append("，价值 ")
                    .append(String.valueOf(msg.total))
                    .append("星币！");

        }
        holder.contentView.setText(builder);
        // 应用主题
        applyTextTheme(holder.contentView);
        // 设置点击事件
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
    }

    /**
     * 锦鲤礼物在墙中通知
     * @param holder 控件对象
     * @param msg 返回的数据体
     */
    private void showKoiGiftWinMsg(final RedPacketViewHolder holder, final KoiGiftWinMsg msg, boolean largeText) {
        // Text is built only when winFlag is 1. Any other value leaves the cleared builder, so the
        // row shows empty text.
        if (msg == null || msg.content == null || msg.content.giftInfo == null || holder == null) {
            return;
        }
        // 设置文字大小
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        KoiGiftWinMsg.Content content = msg.content;
        if (content.winFlag == 1) {
            // 构建消息内容
            if (content.rId != MobileLiveStaticCache.getRoomId5()) {
                // Outside the room from getRoomId5(), the text names the star's room and ends with
                // the blue row icon. Inside that room, it reads as a gift sent here.
                builder.append("恭喜")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.senderName))
                        .append(" ")
                        .append("在")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.starName))
                        .append(" ")
                        .append("直播间通过 [幸运锦鲤 ] 中获得")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                        .append(" ")
                        .append("×")
                        .append(String.valueOf(content.giftInfo.num))
                        .append("，价值 ")
                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                        .append("星币！");

                // 获取文本的Paint对象以控制样式
                TextPaint paint = holder.contentView.getPaint();
                // 获取图片Span对象
                SpannableString imageSpan = BitmapSpanHelper.createSpan(context, R.drawable.fa_sysmsg_row_icon_blue, paint);

                // 插入图片
                builder.append(" ").append(imageSpan);

            } else {
                builder.append("恭喜")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.senderName))
                        .append(" ")
                        .append("通过 [幸运锦鲤 ]")
                        .append(" ")
                        .append("送出")
                        .append(" ")
                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                        .append(" ")
                        .append("×")
                        .append(String.valueOf(content.giftInfo.num))
                        .append("，价值 ")
                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                        .append("星币！");
            }
            String picUrl = content.giftInfo.icon;
            if (!TextUtils.isEmpty(picUrl) && picUrl.contains("{size}")) {
                picUrl = picUrl.replace("{size}", String.valueOf(64));
            }
            ImageLoader.with2(context).buildRequest(picUrl)
                    .addCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onBitmapLoaded((Bitmap) result);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Once the picture loads, the whole sentence is rebuilt with the gift
                            // picture placed between the name and the count.
                            SpannableStringBuilder builder = holder.textBuilder;
                            builder.clear();
                            SpannableString span;
                            TextPaint paint = holder.contentView.getPaint();
                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                span = BitmapSpanHelper.createSpan(drawable, paint);
                            } else {
                                span = BitmapSpanHelper.createSpan(context, R.drawable.fa_gift_default, paint);
                            }
                            if (content.rId != MobileLiveStaticCache.getRoomId5()) {
                                builder.append("恭喜")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.senderName))
                                        .append(" ")
                                        .append("在")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.starName))
                                        .append(" ")
                                        .append("直播间通过 [幸运锦鲤 ] 中获得")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                                        .append(" ")
                                        .append(span)
                                        .append(" ")
                                        .append("×")
                                        .append(String.valueOf(content.giftInfo.num))
                                        .append("，价值 ")
                                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                                        .append("星币！");
                            } else {
                                builder.append("恭喜")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.senderName))
                                        .append(" ")
                                        .append("通过 [幸运锦鲤 ]")
                                        .append(" ")
                                        .append("送出")
                                        .append(" ")
                                        .append(StringUtils2.nullToEmpty(content.giftInfo.name))
                                        .append(" ")
                                        .append(span)
                                        .append(" ")
                                        .append("×")
                                        .append(String.valueOf(content.giftInfo.num))
                                        .append("，价值 ")
                                        .append(String.valueOf(content.giftInfo.getGiftValue()))
                                        .append("星币！");
                            }
                            holder.contentView.setText(builder);
                        }
                    }).start();
        }
        // Shows the text without the picture at once; the callback above replaces it when the
        // image loads.
        holder.contentView.setText(builder);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
        //主题设置
        applyTextTheme(holder.contentView);
    }

    /**
     * Nothing is shown for a null message or one whose isCanShow() is false; the text size is set
     * before that check.
     */
    private void showAutoGuessMsg(final RedPacketViewHolder holder, final AutoGuessChatMsg msg, boolean largeText) {
        // 设置文本大小
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));

        // 检查消息是否可见
        if (msg == null || !msg.isCanShow() || holder == null) {
            return;
        }

        // 获取构建器并清除旧数据
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        // 添加对应文本
        builder.append("已为您自动发起一场预言：");
        builder.append(msg.getTitle());
        String ClickLook = "点击查看";

        // 创建纯文本Span并设置属性
        ButtonSpan buttonSpan = new ButtonSpan(context, nightMode ? R.color.fa_FF5555 : R.color.fa_white, ClickLook, false);
        buttonSpan.setTextSize(DisplayUtils.dp2px(context, mapGiftLevel(11, largeText)));
        buttonSpan.setCornerRadius(DisplayUtils.dp2px(context, largeText ? 0.45f : 0.25f));
        buttonSpan.setTextColor(nightMode ? R.color.fa_white : R.color.fa_202020);
        buttonSpan.apply();
        buttonSpan.setHorizontalPadding(DisplayUtils.dp2px(context, mapGiftLevel(14, largeText)));
        buttonSpan.setVerticalPadding(DisplayUtils.dp2px(context, mapGiftLevel(9, largeText)));

        // 创建SpannableString并应用Span
        SpannableString spannableString = new SpannableString(ClickLook);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the button span.
        spannableString.setSpan(buttonSpan, 0, ClickLook.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 添加分隔符和按钮文本到构建器
        builder.append(" ");
        builder.append(spannableString);
        holder.contentView.setText(builder);
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap sets clickState to 1 and schedules sendAutoGuess 350 ms later. A
                // second tap inside that window, when tryAcquire300ms() returns false and
                // clickState is 1, cancels the pending send and calls refreshLargeText() instead.
                if (ClickThrottle.tryAcquire300ms() || (clickState != 1)) {
                    clickState = 1;
                    getHandler().postDelayed(() -> sendAutoGuess(msg), 350);
                    return;
                }
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
            }
        });
    }

    private void sendAutoGuess(AutoGuessChatMsg msg) {
        // Resets the shared state first, so later taps on other rows no longer act as second taps.
        clickState = 0;
        //跳转小程序
        SceneState sceneState = new SceneState();
        // Opens the mini program by posting a SceneState for the public-chat scene. The statistics
        // event carries getBeginKugouId().
        sceneState.setAppId(msg.getMiniAppId());
        sceneState.setSceneType(MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
        EventBus2.getInstance().post(sceneState);
        //打点
        StatisticsEvents.onEvent(context, "fx_game_yuyan_newauto_zhubo_click", "", String.valueOf(MobileLiveStaticCache.getBeginKugouId()));
    }
}
