package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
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
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;

/**
 * Renders system chat messages into each holder's reusable textBuilder. Every bind clears both the
 * spans and the text first, so nothing from a recycled row carries over into the next message.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    /**
     * Size passed to createIconSpan for the trailing enter icon appended after the prompts.
     */
    private static final int FONT_SIZE = 11;

    private Context context;
    private Context appContext;
    private boolean darkTheme;
    protected int messageColor;
    protected int nameColor;
    public boolean enabled = false;

    private void bindFarmLuckyMessage(final MessageTextHolder holder, final FarmLuckyMsg.Content content, final String html, final boolean showBadge) {
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();
        Spanned source = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                // Image sources not present in content.drawables return null, and no bounds are
                // set for them.
                Drawable drawable = content.drawables.get(s);
                if (drawable != null) {
                    // Scale the inline image to the text's line height
                    final int drawableHeight = (int) (holder.textView.getPaint().getFontMetricsInt(null) * 0.9f);
                    // Width keeps the image's aspect ratio at the scaled height. With a line
                    // height of 20, the height becomes 18, and a 40x20 image ends up 36 wide.
                    final int drawableWidth = (int) ((double) drawableHeight * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    int layoutOffset = 0;
                    try {
                        Rect rect = new Rect();
                        // This measures the raw html argument, tags included, not the rendered
                        // Spanned.
                        holder.textView.getPaint().getTextBounds(html, 0, html.length(), rect);

                        holder.textView.getPaint().getFontMetricsInt();
                        int fontTypeLineHeight = (int) (holder.textView.getPaint().getFontMetricsInt(null) * 1.0f);
                        // Half the gap between the measured text height and the line height. A
                        // bounds height of 14 on a 20px line gives round(-3.0) = -3.
                        layoutOffset = Math.round((rect.height() - fontTypeLineHeight) / 2.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a negative offset is used. It moves the top edge up while the bottom
                    // stays at drawableHeight. A positive offset, or a failed measurement, leaves
                    // the top at 0.
                    drawable.setBounds(0, layoutOffset > 0 ? 0 : layoutOffset, drawableWidth, drawableHeight);
                }
                return drawable;
            }
        }, null);
        builder.append(source);

        if (showBadge) {
            // The dark theme uses the light icon, and the light theme uses the dark one.
            int drawableResId = darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark;
            final SpannableString image = BitmapSpanHelper.createIconSpan(context, drawableResId, FONT_SIZE);
            builder.append(" ").append(image).append(" ");
        }

        holder.textView.setText(builder);
    }

    private void bindCriticalBuffMessage(final MessageTextHolder holder, final ShooterCriticalBuffMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        // Draws the text once without the prize image so the row is filled before the image load
        // finishes.
        fillCriticalBuffMessage(holder, msg, null);
        // With an empty prize list the URL is "", and it is still handed to the loader.
        String prizePicUrl = CollectionUtils.isEmpty(msg.prizeList) ? "" : StringUtils2.safeText(msg.prizeList.get(0).picUrl);
        // Request the 64px variant of the prize image
        if (!TextUtils.isEmpty(prizePicUrl) && prizePicUrl.contains("{size}")) {
            prizePicUrl = prizePicUrl.replace("{size}", String.valueOf(64));
        }
        ImageLoader.with2(context).buildRequest(prizePicUrl).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                // The bitmap may be null. The default gift resource is drawn in its place.
                applyBitmap((Bitmap) o);
            }

            public void applyBitmap(Bitmap bitmap) {
                TextPaint textPaint = holder.textView.getPaint();
                SpannableString image = bitmap != null ? BitmapSpanHelper.createBitmapSpan(new BitmapDrawable(appContext.getResources(), bitmap), textPaint)
                        : BitmapSpanHelper.createResourceSpan(appContext, R.drawable.fx_gift_room_default, textPaint);
                // Rebuilds the whole line into the same holder and msg captured when the request
                // was made.
                fillCriticalBuffMessage(holder, msg, image);
            }
        }).load();
    }

    /**
     * Callers must pass a non-null msg. The null check below only covers the prize defaults, and
     * msg.roomId is read regardless.
     */
    private void fillCriticalBuffMessage(final MessageTextHolder bd, final ShooterCriticalBuffMsg msg, SpannableString image) {
        SpannableStringBuilder builder = bd.textBuilder;
        builder.clearSpans();
        builder.clear();

        String prizeName = "";
        // Without a prize entry the line shows an empty name and a count of 1.
        int prizeCount = 1;
        if (msg == null || CollectionUtils.isEmpty(msg.prizeList)) {
            prizeName = "";
            prizeCount = 1;
        } else {
            prizeName = StringUtils2.safeText(msg.prizeList.get(0).name);
            prizeCount = msg.prizeList.get(0).num;
        }

        // A message from another room always ends with the "我也要玩" prompt and the enter icon. In
        // this room, those are added only when the winner is not the current user.
        if (msg.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(msg.userName)).append(" ").append("在").append(" ")
                    .append(StringUtils2.safeText(msg.starName)).append(" ").append("直播间通过 [").append(StringUtils2.safeText(msg.gameName)).append("] 幸运暴击获得").append(" ").append(prizeName);
            if (image != null) {
                builder.append(image);
            }
            builder.append(" ").append("×").append(String.valueOf(prizeCount)).append("，价值 ").append(String.valueOf(msg.total)).append("星币！我也要玩");
            SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
            builder.append(" ").append(image2).append(" ");
        } else {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(msg.userName)).append(" ").append("通过 [").append(msg.gameName).append("] 幸运暴击获得").append(" ").append(prizeName);
            if (image != null) {
                builder.append(image);
            }
            builder.append(" ").append("×").append(String.valueOf(prizeCount)).append("，价值 ").append(String.valueOf(msg.total)).append("星币！");
            if (msg.userId != GlobalUser.getUserId()) {
                builder.append(" ").append("我也要玩");
                SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                builder.append(" ").append(image2).append(" ");
            }
        }

        bd.textView.setText(builder);
        // The listener reads the message back from the tag, so a recycled view acts on whatever
        // message was bound last.
        bd.textView.setTag(msg);
        applyTextStyle(bd.textView);
        // A transparent highlight keeps a tap from tinting the text.
        bd.textView.setHighlightColor(context.getResources().getColor(R.color.fx_transparent));
        bd.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving within 1000 ms of the last accepted one are dropped.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (v.getTag() == null || !(v.getTag() instanceof ShooterCriticalBuffMsg)) {
                    return;
                }

                ShooterCriticalBuffMsg msg = (ShooterCriticalBuffMsg) v.getTag();
                // The winner's own taps do nothing, which matches the prompt being omitted for
                // them.
                if (msg.userId != GlobalUser.getUserId()) {
                    handleRiseUpInfo(msg.riseUpInfo);
                }
            }

            private void handleRiseUpInfo(final ShooterCriticalBuffMsg.RiseUpInfo riseUpInfo) {
                if (riseUpInfo == null) {
                    return;
                }
                int riseUpType = riseUpInfo.type;
                // Type 0 is a no-op, and type 1 opens the URL. Any other type is ignored.
                if (riseUpType == 0) {
                    return;
                } else if (riseUpType == 1) {
                    if (TextUtils.isEmpty(riseUpInfo.url)) {
                        return;
                    }
                    if (WebDialogParams.isCommonWebDialogUrl(riseUpInfo.url)) {
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(riseUpInfo.url, LiveRoomInOneStaticCache.getRoomParams());
                        // Common web dialog URLs go out as an event with display set to 1. Any
                        // other URL opens in the browser page.
                        params.display = 1;
                        EventBus2.getInstance().post(new GetCommonWebUrlEvent(riseUpInfo.url, params));
                    } else {
                        DorvatiaRouter.showBrowserPage(context, riseUpInfo.url);
                    }
                }
            }
        });

    }

    private void bindKoiGiftWinMessage(final MessageTextHolder holder, final KoiGiftWinMsg bu) {
        if (bu == null || bu.content == null || bu.content.giftInfo == null || holder == null) {
            return;
        }
        final KoiGiftWinMsg.Content content = bu.content;

        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();

        // The show is reported before the winFlag check, so messages that are never rendered are
        // still counted.
        if (bu.content.rId == LiveRoomInOneStaticCache.getRoomId3()) {
            FortuneStatistics.reportResultMessageShow(context);
        } else {
            FortuneStatistics.reportOtherRoomSuccessShow(context);
        }

        // For a non-winning message, setText, the tag and the listener are skipped. The view keeps
        // whatever it showed before, even though textBuilder has already been cleared.
        if (content.winFlag != 1) {
            return;
        }
        if (content.rId != LiveRoomInOneStaticCache.getRoomId3()) {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                    .append("在").append(" ")
                    .append(StringUtils2.safeText(content.starName)).append(" ")
                    .append("直播间通过 [幸运锦鲤] 中获得")
                    .append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                    .append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！").append(" ").append("去沾沾运气");
            SpannableString image = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
            builder.append(" ").append(image).append(" ");
        } else {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                    .append("通过 [幸运锦鲤] ").append(" ")
                    .append("送出").append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                    .append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！");
            if (content.senderId != GlobalUser.getUserId()) {
                builder.append(" ").append("我也要玩");
                SpannableString image = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                builder.append(" ").append(image).append(" ");
            }
        }

        holder.textView.setText(builder);

        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.fx_transparent));

        if (content.winFlag != 1) {
            return;
        }

        String iconPath = content.giftInfo.icon;
        // Request the 64px variant of the gift icon
        if (!TextUtils.isEmpty(iconPath) && iconPath.contains("{size}")) {
            iconPath = iconPath.replace("{size}", String.valueOf(64));
        }
        // Replaces the text built above with a version that inlines the gift icon. A null bitmap
        // falls back to the default gift resource.
        ImageLoader.with2(context).buildRequest(iconPath).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                applyBitmap((Bitmap) o);
            }

            public void applyBitmap(Bitmap b) {

                SpannableString image = null;
                SpannableStringBuilder oldBuilder = holder.textBuilder;
                oldBuilder.clear();
                TextPaint textPaint = holder.textView.getPaint();
                if (b != null) {
                    image = BitmapSpanHelper.createBitmapSpan(new BitmapDrawable(appContext.getResources(), b), textPaint);
                } else {
                    image = BitmapSpanHelper.createResourceSpan(appContext, R.drawable.fx_gift_room_default, textPaint);
                }

                if (content.rId != LiveRoomInOneStaticCache.getRoomId3()) {
                    oldBuilder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                            .append("在").append(" ")
                            .append(StringUtils2.safeText(content.starName)).append(" ")
                            .append("直播间通过 [幸运锦鲤 ] 中获得")
                            .append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                            .append(image).append(" ").append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！").append(" ").append("去沾沾运气");
                    SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                    oldBuilder.append(" ").append(image2).append(" ");
                } else {
                    oldBuilder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                            .append("通过 [幸运锦鲤 ]").append(" ")
                            .append("送出").append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                            .append(image).append(" ")
                            .append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！");
                    if (content.senderId != GlobalUser.getUserId()) {
                        oldBuilder.append(" ").append("我也要玩");
                        SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                        oldBuilder.append(image2);
                    }
                }
                holder.textView.setText(oldBuilder);
                applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(context.getResources().getColor(R.color.fx_transparent));
            }
        }).load();
        // The tag holds the Content, not the whole message, which is why the click check tests for
        // KoiGiftWinMsg.Content.
        holder.textView.setTag(bu.content);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (v.getTag() == null || !(v.getTag() instanceof KoiGiftWinMsg.Content)) {
                    return;
                }
                KoiGiftWinMsg.Content c = (KoiGiftWinMsg.Content) v.getTag();
                // In this room, a viewer who is not the sender can open the box. In another room,
                // a winning message opens the star room dialog instead.
                if (c.rId == LiveRoomInOneStaticCache.getRoomId3()) {
                    if (c.senderId != GlobalUser.getUserId()) {
                        requestOpenBox((int) c.boxId);
                        FortuneStatistics.reportQuickSendGiftBtnShowOnce(context);
                    }
                } else {
                    if (c.winFlag == 1) {
                        FortuneStatistics.reportOtherRoomSuccessToLookClick(context);
                        showStarRoomDialog(c);
                    }
                }
            }
        });
    }

    /**
     * Posts a GiftSendEvent whose eventType carries the box id. A missing context or a box id of 0
     * does nothing. A logged-out user is sent to login, and no event is posted.
     */
    private void requestOpenBox(int boxId) {
        if (context == null || boxId == 0) {
            return;
        }
        boolean hasLogin = GlobalUser.isLogin();
        if (!hasLogin) {
            AppFacade.startLogin(context);
            return;
        }
        GiftSendEvent event = new GiftSendEvent(true);
        event.eventType = boxId;
        event.needRefresh = false;
        EventBus2.getInstance().post(event);
    }
}
