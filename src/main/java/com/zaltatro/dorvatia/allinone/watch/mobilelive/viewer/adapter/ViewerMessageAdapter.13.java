package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.ClickableMovementMethod;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.LinkSpan;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds live-room chat messages into rows. Each holder reuses its own text builder and link span
 * across binds.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    public boolean enabled = false;
    protected int mode;
    private Context context;

    private int textColor2;
    private int highlightColor;
    protected int fourthItemType;
    private MessageActionListener messageActionListener;
    private Context appContext;
    private boolean darkTheme;

    /**
     * Renders a clip-doll message as the sender's name followed by gift text, where the gift text
     * links to mobileLink.
     */
    private void bindClipDollMsg(SelectableItemHolder holder, MobileClipDollMsg msg) {
        if (msg == null || msg.content == null) {
            return;
        }
        SpannableStringBuilder ssb = holder.titleText;
        // titleText belongs to the holder and is reused across binds, so old spans and text must
        // go before appending.
        ssb.clearSpans();
        ssb.clear();
        MobileClipDollMsg.Content content = msg.content;
        int isRealGift = content.isRealGift;
        long senderUserId = NumberFormatUtils.toLong(content.userId);
        holder.helper.setUser(senderUserId, content.senderName + " : ");
        holder.helper.setColor(textColor2);
        ssb.append(holder.helper.build()).append(" ");
        String giftName = "";
        // This default is used when the message carries no receiver name.
        String receiverName = "艺人";
        if (!TextUtils.isEmpty(content.giftName)) {
            giftName = content.giftName;
        }
        if (!TextUtils.isEmpty(content.receiverName)) {
            receiverName = content.receiverName;
        }
        // When isRealGift is 1, the text omits the receiver name.
        if (isRealGift == 1) {
            ssb.append(context.getString(AppResources.StringIds.clipDollRealGift, giftName));
        } else {
            ssb.append(context.getString(AppResources.StringIds.clipDollGift, receiverName, giftName));
        }
        String starLink = content.mobileLink;
        // 发送者名字之后的文字绑定链接
        int index = ssb.toString().indexOf(content.senderName) + content.senderName.length() + 2;
        int length = ssb.toString().length();
        if (index >= 0) {
            // The LinkSpan instance is owned by the holder. Setting it again moves it to the new
            // range instead of adding a second span.
            LinkSpan span = holder.inputFilter;
            span.setUnderlined(true);
            span.setUrl(starLink);
            span.setLinkColor(holder.nameView.getCurrentTextColor());
            ssb.setSpan(span, index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.nameView.setText(ssb);
        applyTextStyle(holder.nameView);
        // Multi-line text and ClickableMovementMethod are needed for taps to reach the LinkSpan.
        holder.nameView.setSingleLine(false);
        holder.nameView.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    /**
     * Renders a template message with inline images loaded asynchronously, and routes taps by
     * clickType.
     */
    private void bindCommonChatMsg(final BaseViewerHolder holder, final CommonChatContentMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        try {
            // The tag is set before the image loads start, because their callbacks and the click
            // handler read it back to find the message on screen.
            holder.nameView.setTag(msg);
            if (!TextUtils.isEmpty(msg.template)) {
                String template = msg.template;
                String[] images = msg.images;
                if (images != null && images.length > 0) {
                    for (int i = 0; i < images.length; i++) {
                        // A placeholder is stored for every index before rendering, so the
                        // ImageGetter finds a drawable for each img tag until the real bitmap
                        // arrives.
                        msg.drawables.put(String.valueOf(i), appContext.getResources().getDrawable(AppResources.DrawableRes.imagePlaceholder));
                        // Each "[i]" marker becomes an img tag whose src is the index, matching
                        // the keys put into msg.drawables. String.replace swaps every occurrence
                        // of the marker.
                        template = template.replace("[" + i + "]", "<img src='" + i + "'/> ");
                    }
                }
                setRichText(holder, msg, template);
                if (images != null && images.length > 0) {
                    for (int i = 0; i < images.length; i++) {
                        final int position = i;
                        // The substituted template is captured so each late bitmap re-renders the
                        // whole text with the same img tags.
                        final String richText = template;
                        ImageLoader.with2(context).buildRequest(images[i]).addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                showBitmap((Bitmap) result);
                            }


                            public void showBitmap(Bitmap bitmap) {
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return;
                                }
                                // Rows are recycled, so by the time an image arrives this holder
                                // may show another message. The bitmap is applied only if the tag
                                // is still this exact msg object.
                                if ((holder.nameView.getTag() instanceof CommonChatContentMsg) && holder.nameView.getTag() == msg) {
                                    msg.drawables.remove(String.valueOf(position));
                                    msg.drawables.put(String.valueOf(position), new BitmapDrawable(appContext.getResources(), bitmap));
                                    setRichText(holder, msg, richText);
                                }
                            }
                        }).load();
                    }
                }
                // Statistics are only reported when the context is an Activity.
                if (context instanceof Activity) {
                    msg.checkNeedStatistic(context, true);
                }
            }
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks refused by the throttle are dropped.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    // The click reads the message from the view's tag rather than the captured
                    // msg, so it acts on whatever message the row currently shows.
                    if (!(v.getTag() instanceof CommonChatContentMsg)) {
                        return;
                    }
                    final CommonChatContentMsg tag = (CommonChatContentMsg) v.getTag();
                    if (tag.clickType == 1 && !TextUtils.isEmpty(tag.url)) {
                        String url = tag.url;
                        if (tag.useCommonParams) {
                            // "&" is used when the URL already has a query. For example, "a?x=1"
                            // becomes "a?x=1&roomId=...".
                            url += url.contains("?") ? "&" : "?";
                            url += "roomId=" + LiveRoomInOneStaticCache.getRoomId3() + "&starKugouId=" + LiveRoomInOneStaticCache.getKugouId2();
                        }
                        DorvatiaRouter.showBrowserPage(context, url);
                    } else if (tag.clickType == 2 && !TextUtils.isEmpty(tag.url)) {
                        String url = tag.url;
                        if (tag.useCommonParams) {
                            url += url.contains("?") ? "&" : "?";
                            url += "roomId=" + LiveRoomInOneStaticCache.getRoomId3() + "&starKugouId=" + LiveRoomInOneStaticCache.getKugouId2();
                        }
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getWebDialogOption());
                        // Web dialogs opened from chat always get display = 1.
                        params.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                    } else if (tag.clickType == 3 && tag.jumpRoomId > 0L) {
                        //前往直播间
                        if (tag.jumpRoomId == LiveRoomInOneStaticCache.getRoomId3()) {
                            FxToast.show(appContext, "你已经在该直播间哦", 1);
                            return;
                        }
                        String starName = tag.starName;
                        if (TextUtils.isEmpty(starName)) {
                            // The room id is shown when the star name is empty.
                            starName = String.valueOf(tag.jumpRoomId);
                        }
                        DialogUtils3.showConfirmDialog(context, "是否前往 " + starName + " 直播间？", "马上前往", "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                                try {
                                    MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(0L, tag.jumpRoomId, "", "");
                                    long kugouId = LiveRoomInOneStaticCache.getKugouId2();
                                    long roomId = LiveRoomInOneStaticCache.getRoomId3();
                                    // Every room type other than MOBILE is recorded as PC.
                                    LiveRoomType roomType = LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? LiveRoomType.MOBILE : LiveRoomType.PC;
                                    String nickname = LiveRoomInOneStaticCache.getNickName();
                                    String userLogo = LiveRoomInOneStaticCache.getUserLogo();
                                    // In an official channel, the channel's name and picture stand
                                    // in for the last room's nickname and avatar.
                                    if (LiveRoomInOneStaticCache.isOfficialChannel()) {
                                        nickname = OfficialChannelHelper.getCurrentChannel().getChannelName();
                                        userLogo = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                                    }
                                    ((Activity) context).finish();
                                    FALiveRoomRouter.obtain().setLastRoomKugouId(kugouId).setLastRoomId(roomId).setLastRoomType(roomType).setLastRoomNickName(nickname).setLastRoomAvatar(userLogo).setLiveRoomListEntity(entity).enter(context);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else if (tag.clickType == 4) {
                        GiftSendEvent event = new GiftSendEvent(null, 11);
                        // The gift id is carried in the times field, narrowed to int.
                        event.times = (int) tag.giftId;
                        EventBus2.getDefault().post(event);
                    } else if (tag.clickType == 5) {
                        FansTeamHelper.openFansTeam(context, LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarNickName(), LiveRoomStateHelper.getStarLogo(), LiveRoomStateHelper.getRoomId(), true);
                    } else if (tag.clickType == 6) {
                        FansTeamHelper.openFansTeam(context, LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarNickName(), LiveRoomStateHelper.getStarLogo(), LiveRoomStateHelper.getRoomId(), true, false);
                    }
                    if (context instanceof Activity) {
                        // Statistics are reported with false on click, and with true at bind.
                        msg.checkNeedStatistic(context, false);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the holder's text from HTML, sizing each inline image to the line, then adds an
     * optional arrow and highlight colour.
     */
    private void setRichText(final BaseViewerHolder holder, final CommonChatContentMsg msg, final String content) {
        SpannableStringBuilder ssb = holder.titleText;
        ssb.clearSpans();
        ssb.clear();
        ssb.append(Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String id) {
                Drawable drawable = msg.drawables.get(id);
                if (drawable != null) {
                    int height = DisplayUtils.dip2px(context, 14f);
                    // Width keeps the image's aspect ratio at a 14dp height. For example, a 28x14
                    // image with height 42px gives width 42 * 28 / 14 = 84.
                    int width = (int) ((double) height * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    //获取文字绘制高度
                    int drawTotationY = 0;
                    try {
                        Rect bounds = new Rect();
                        // The height is measured over the raw content string passed in, including
                        // its markup.
                        holder.nameView.getPaint().getTextBounds(content, 0, content.length(), bounds);
                        float textHeight = bounds.height(); // 文字内容的高度
                        float drawabelHeight = holder.nameView.getPaint().getFontMetricsInt(null) * 1.0f;
                        // 高度差的一半值，就是y轴的偏移
                        drawTotationY = Math.round((textHeight - drawabelHeight) / 2.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //设置绘制区域
                    drawable.setBounds(0, drawTotationY > 0 ? 0 : drawTotationY, width, height);
                }
                return drawable;
            }
        }, null));
        // The arrow goes after the HTML text and is padded by a space on each side.
        if (msg.needShowArrow()) {
            int drawableId;
            if (msg.colorStyle == 1) {
                drawableId = darkTheme ? AppResources.DrawableRes.arrowHighlightDark : AppResources.DrawableRes.arrowHighlight;
            } else {
                drawableId = darkTheme ? AppResources.DrawableRes.arrowDark : AppResources.DrawableRes.arrowLight;
            }
            SpannableString arrow = BitmapSpanHelper.createImageSpan(context, drawableId, 11);
            ssb.append(" ").append(arrow).append(" ");
        }
        if (msg.colorStyle == 1) {
            // The colour span is set after the arrow is appended, so it covers the arrow too. It
            // is INCLUSIVE_INCLUSIVE, which is why every bind starts with clearSpans.
            ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.nameView.setText(ssb);
    }

    private void appendPrizeList(FarmLuckyMsg.Content content, StringBuilder sbuilder) {
        // Nothing is appended when the content, list or builder is null, or the list is empty.
        if (content == null || ListUtils.isEmpty(content.prizeList) || sbuilder == null) return;
        int size = content.prizeList.size();
        for (int i = 0; i < size; i++) {
            // Null prizes are skipped, but the marker still uses the prizeList index i.
            if (null != content.prizeList.get(i)) {
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(content.prizeList.get(i).prizeName));
                //这个位置写入序号
                sbuilder.append("[" + i + "]");
                sbuilder.append(" ");
                sbuilder.append("×");
                sbuilder.append(content.prizeList.get(i).prizeNum);
            }
        }
    }

    /**
     * Builds a farm-lucky announcement with prize pictures inline, and opens the message link on
     * tap for users other than the winner.
     */
    private void bindFarmLuckyMsg(BaseViewerHolder holder, FarmLuckyMsg message) {
        if (holder == null || message == null) {
            return;
        }
        final FarmLuckyMsg.Content farmLuckyContent = message.content;
        if (farmLuckyContent != null) {
            StringBuilder sbuilder = new StringBuilder();
            boolean showBtn = true;
            // A win in another room names the star and always ends with "我也要玩". A win in this room
            // drops the star name.
            if (farmLuckyContent.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                sbuilder.append("恭喜");
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(farmLuckyContent.userName));
                sbuilder.append(" ");
                sbuilder.append("在");
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(farmLuckyContent.starName));
                sbuilder.append(" ");
                sbuilder.append("直播间在 [");
                sbuilder.append(StringUtils2.format(farmLuckyContent.gameName));
                sbuilder.append("] 中施肥植物，幸运的获得了");
                appendPrizeList(farmLuckyContent, sbuilder);
                sbuilder.append("，价值 ");
                sbuilder.append(farmLuckyContent.total);
                sbuilder.append("星币！我也要玩");
            } else {
                sbuilder.append("恭喜本直播间的");
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(farmLuckyContent.userName));
                sbuilder.append(" ");
                sbuilder.append("在 [");
                sbuilder.append(StringUtils2.format(farmLuckyContent.gameName));
                sbuilder.append("] 中施肥植物，幸运的获得了");
                appendPrizeList(farmLuckyContent, sbuilder);
                sbuilder.append("，价值 ");
                sbuilder.append(farmLuckyContent.total);
                sbuilder.append("星币！");
                // When the winner is the current user, there is no button and no "我也要玩" suffix,
                // and the click handler ignores the tap.
                if (farmLuckyContent.userId == GlobalUser.getKugouId()) {
                    showBtn = false;
                }
                if (farmLuckyContent.userId != GlobalUser.getKugouId()) {
                    sbuilder.append(" ");
                    sbuilder.append("我也要玩");
                }
            }
            List<String> picList = new ArrayList<>();
            if (null != farmLuckyContent.prizeList) {
                int size = farmLuckyContent.prizeList.size();
                for (int i = 0; i < size; i++) {
                    if (farmLuckyContent.prizeList.get(i) != null) {
                        picList.add(farmLuckyContent.prizeList.get(i).prizePic);
                    }
                }
            }
            // The tag is set before the picture loads, which compare it by identity when they
            // finish.
            holder.nameView.setTag(farmLuckyContent);
            String content = sbuilder.toString();
            if (picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    farmLuckyContent.drawables.put(String.valueOf(i), appContext.getResources().getDrawable(AppResources.DrawableRes.imagePlaceholder));
                    // Unlike the chat template, the img tag here is padded by a space on both
                    // sides.
                    content = content.replace("[" + i + "]", " <img src='" + i + "'/> ");
                }
            }
            final String richText = content;
            bindFarmLuckyMessage(holder, farmLuckyContent, content, showBtn);
            if (picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    final int position = i;
                    final boolean showBtnTemp = showBtn;
                    ImageLoader.with2(context).buildRequest(picList.get(i)).addListener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            showBitmap((Bitmap) result);
                        }

                        public void showBitmap(Bitmap bitmap) {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            if ((holder.nameView.getTag() instanceof FarmLuckyMsg.Content) && holder.nameView.getTag() == farmLuckyContent) {
                                farmLuckyContent.drawables.remove(String.valueOf(position));
                                farmLuckyContent.drawables.put(String.valueOf(position), new BitmapDrawable(appContext.getResources(), bitmap));
                                bindFarmLuckyMessage(holder, farmLuckyContent, richText, showBtnTemp);
                            }
                        }
                    }).load();
                }
            }
            applyTextStyle(holder.nameView);
            holder.nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.chatHighlight));
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (null != v.getTag() && v.getTag() instanceof FarmLuckyMsg.Content) {
                        FarmLuckyMsg.Content tag = (FarmLuckyMsg.Content) v.getTag();
                        if (tag.userId != GlobalUser.getKugouId()) {
                            onContentClick(tag);
                        }
                    }
                }

                private void onContentClick(FarmLuckyMsg.Content msg) {
                    //未登录
                    if (!GlobalUser.isLoggedIn() && appContext != null) {
                        AppFacade.startLogin(appContext);
                        return;
                    }

                    if (msg == null) {
                        return;
                    }
                    // Only type 0 with a link acts. Common web-dialog URLs go to a dialog through
                    // the event bus, and other links open a browser page.
                    if (msg.type == 0 && !TextUtils.isEmpty(msg.link)) {
                        //自定义跳转
                        if (WebDialogParams.isCommonWebDialogUrl(msg.link)) {
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(msg.link, LiveRoomInOneStaticCache.getWebDialogOption());
                            params.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(msg.link, params));
                        } else {
                            DorvatiaRouter.showBrowserPage(context, msg.link);
                        }
                    }
                }
            });
        }
    }

}
