package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.DiversionAwardPromptMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetFxAppGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideSendGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileIdentifySingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongGiftNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerSpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SendRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarTaskFinishMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarTaskUpdateMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerCallbacks;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Binds each kind of live-room socket message into its own row holder. Most holders own a
 * SpannableStringBuilder that is cleared and refilled on every bind. A null holder or message
 * makes the bind method return without changes.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private ViewerCallbacks.ViewerEventListener<MobileSocketEntity> itemClickListener;
    private boolean darkTheme;
    private AwardClickListener awardClickListener;
    private TextMeasurer textMeasurer;
    protected int textColor;
    protected int secondaryTextColor;
    protected int tertiaryTextColor;
    protected int extraTextColor;
    private int textColor2;
    public boolean enabled = false;
    private Context context;
    private Context appContext;
    private List<MobileSocketEntity> messages;

    /**
     * Shows the prize prompt with a leading and a trailing icon. Clicking the title passes the
     * award id to awardClickListener, if one is set.
     */
    private void bindDiversionAward(AwardPromptHolder holder, final DiversionAwardPromptMsg msg) {
        if (holder == null || msg == null) {
            return;
        }

        Resources res = context.getApplicationContext().getResources();
        String prizeName = msg.getPrizeName();

        String originalString =  res.getString(ResourceIds.StringIds.diversionAwardPrompt, prizeName);

        // A new listener is set on every bind, replacing the one from the row's previous message.
        // It captures this msg's award id.
        holder.titleText .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awardClickListener != null) {
                    awardClickListener.onTextClick(msg.getAwardId());
                }
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The leading icon is created at size 14 and the trailing icon at 11, the same sizes the
        // other bind methods use.
        builder.append(BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.giftTipIcon, 14)).append(" ");

        builder.append(originalString);

        SpannableString levelSpan = BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.awardTailIcon, 11);
        builder.append(levelSpan).append(" ");

        holder.titleText.setText(builder);
        // Style is applied after setText so it acts on the spanned text just set.
        applyTextStyle(holder.titleText);
    }

    private void bindAlbumSales(LabelHolder holder, AlbumSalesMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        String tag = "";
        // Only levels 1 and 2 have their own tag. Every other value, including 0 or negatives,
        // gets the third tag.
        if(msg.content.level == 1){
            tag = "\u767d\u91d1";
        } else if(msg.content.level == 2) {
            tag = "\u94bb\u77f3";
        }else{
            tag = "\u91d1\u94bb";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\u606d\u559c\u4e3b\u64ad\u7684\u300a" + msg.content.albumName + "\u300b\u4e13\u8f91\u672c\u5468\u9500\u91cf\u7a81\u7834"+ msg.content.albumLevelNum+"\u5f20,\u6210\u4e3a\u5468"+tag+"\u5531\u7247");
        holder.labelText.setText(builder);
        applyTextStyle(holder.labelText);
    }

    private void bindStarTaskUpdate(final BaseViewerHolder baseHolder, final StarTaskUpdateMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        // With no gap text there is nothing to show, so the holder is left as it was.
        if (TextUtils.isEmpty(msg.content.gap)) {
            return;
        }

        applyDefaultStyle(baseHolder.backgroundView, baseHolder.nameView);
        String originalString =  "\u8ddd\u79bb\u5b8c\u6210\u672c\u9636\u6bb5\u661f\u5149\u6311\u6218\u8fd8\u5dee" + msg.content.gap + "\uff0c\u5feb\u6765\u652f\u6301\u4e3b\u64ad\u5427";

        SpannableStringBuilder builder = new SpannableStringBuilder(originalString);
        // The tail icon follows the theme: the light icon when darkTheme is false, the dark one
        // otherwise.
        int drawableRes = !darkTheme ? ResourceIds.DrawableRes.tailIconLight : ResourceIds.DrawableRes.tailIconDark;
        SpannableString giftSpan = BitmapSpanHelper.createIconSpan(context, drawableRes, 11);
        builder.append(" ").append(giftSpan).append(" ");
        baseHolder.nameView.setText(builder);
        applyTextStyle(baseHolder.nameView);
        baseHolder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));

        baseHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult2(msg);
                }
            }
        });
    }

    private void bindStarTaskFinish(final BaseViewerHolder baseHolder, final StarTaskFinishMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        // The row is skipped only when both title and content are empty. If one of them is set,
        // the two are joined with the separator.
        if (TextUtils.isEmpty(msg.content.content) && TextUtils.isEmpty(msg.content.title)) {
            return;
        }

        applyDefaultStyle(baseHolder.backgroundView, baseHolder.nameView);
        String originalString =  msg.content.title + "\uff0c" + msg.content.content;
        baseHolder.nameView.setText(originalString);
        applyTextStyle(baseHolder.nameView);
        baseHolder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }

    /**
     * Binds only FlowFission messages of type 1 that have content.
     */
    private void bindFlowFission(final BaseViewerHolder baseHolder, final FlowFissionMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        if (TextUtils.isEmpty(msg.content.content)) {
            return;
        }

        // Only type 1 is shown. For any other type, or empty content, the method returns and the
        // holder is left as it was.
        if (msg.content.type != 1) {
            return;
        }

        applyDefaultStyle(baseHolder.backgroundView, baseHolder.nameView);

        String originalString =  msg.content.content;
        baseHolder.nameView.setText(originalString);
        applyTextStyle(baseHolder.nameView);
        baseHolder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }

    private void bindFxAppGiftGuide(GiftGuideHolder holder, final GetFxAppGiftGuideMsg msg) {
        if (msg == null || holder == null || msg.content == null) {
            return;
        }

        SpannableStringBuilder builder = holder.textBuilder;
        // The holder's builder is reused, so it is emptied before the icon, tips and tail are
        // appended.
        builder.clear();
        builder.append(BitmapSpanHelper.createIconSpan(context, ResourceIds.DrawableRes.giftTipIcon, 14)).append(" ");
        builder.append(msg.content.tips);
        // This row always uses the light tail icon, whatever darkTheme is.
        SpannableString giftSpan = BitmapSpanHelper.createIconSpan(context, ResourceIds.DrawableRes.tailIconLight, 11);
        builder.append(" ").append(giftSpan);
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
        holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.giftGuideBackground);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is read when the click happens, not at bind time. The watchWord is
                // appended as the token query parameter exactly as it is.
                String baseUrl = BaseHttpRequest.getStaticRequestProtocol().getUrl(HttpRequestType.fxAppGiftGuideUrl);
                StringBuilder sb = new StringBuilder(baseUrl);

                sb.append("?").append("token=").append(msg.content.watchWord);

                DorvatiaRouter.showBrowserPage(context, sb.toString());
            }
        });
    }

    /**
     * Builds the red packet line. The detail text depends on b: 3 and 2 use c with their own
     * suffix, and any other value uses d to two decimals.
     */
    private void bindSendRedPacket(RedPacketHolder holder, final SendRedPacketMsg msg) {
        // Returns before touching the holder unless content is present, b and c are non-zero, d is
        // not 0.0 and a is non-null. The checks run left to right, so content is tested for null
        // before its fields are read.
        if (msg == null || msg.content == null || msg.content.b == 0 || msg.content.c == 0 || 0.0 ==  msg.content.d || msg.content.a == null) {
            return;
        }

        SpannableStringBuilder builder = holder.textBuilder;
        // The builder belongs to the holder and is reused when the row is recycled. Spans and text
        // are both dropped here so nothing from a previous message stays in front of the new one.
        builder.clearSpans();
        builder.clear();

        builder.append(BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.redPacketIcon, 14)).append(" ");
        String redPacketContent = context.getResources().getString(ResourceIds.StringIds.redPacketMessageFormat);
        String detail = null;
        if (msg.content.b == 3) {
            detail = msg.content.c + context.getResources().getString(ResourceIds.StringIds.redPacketSuffixTypeThree);
        } else if (msg.content.b == 2) {
            detail = msg.content.c + context.getResources().getString(ResourceIds.StringIds.redPacketSuffixTypeTwo);
        } else {
            // The fixed locale keeps the decimal point a '.', whatever the device settings. For
            // example, 3.5 prints as "3.50".
            detail =  String.format(Locale.SIMPLIFIED_CHINESE, "%.2f",msg.content.d) + context.getResources().getString(ResourceIds.StringIds.redPacketAmountSuffix);
        }
        // The format string gets two arguments in this order: a first, then the detail text chosen
        // above.
        builder.append(String.format(Locale.SIMPLIFIED_CHINESE, redPacketContent, msg.content.a, detail));
        SpannableString packetSpan = BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.tailIconLight, 11);
        builder.append(" ").append(packetSpan).append(" ");
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);

    }

    private void bindGetRedPacket(HighlightHolder holder, final GetRedPacketMsg msg) {
        if (msg == null || msg.content == null || msg.content.a == null) {
            return;
        }
        holder.textView.setText(msg.content.a);
        applyTextStyle(holder.textView);
    }

    /**
     * Builds the gift guide line from the star's name and level. The wording depends on isChorus,
     * and the icons follow darkTheme.
     */
    private void bindGuideSendGift(final GuideGiftHolder holder, final MobileGuideSendGiftEntity entity) {
        // 送礼引导
        if (holder == null || entity == null) {
            return ;
        }
        SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        builder.append(BitmapSpanHelper.createIconSpan(appContext, darkTheme ? ResourceIds.DrawableRes.guideGiftIconDark : ResourceIds.DrawableRes.guideGiftIconLight, 14)).append(" ");
        builder.append(entity.starNickName).append(" ")
                .append(entity.isChorus ? "\u5728\u5408\u5531\u4e2d\u8fbe\u5230\u4e86" : "\u6f14\u5531\u8fbe\u5230\u4e86").append(entity.level).append("\u7ea7\uff0c\u9001\u70b9\u82b1\u82b1\u652f\u6301\u4e00\u4e0b\u5427 ");
        SpannableString giftSpan = BitmapSpanHelper.createIconSpan(appContext, darkTheme ? ResourceIds.DrawableRes.tailIconDark : ResourceIds.DrawableRes.tailIconLight, 11);
        builder.append(giftSpan).append(" ");

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        // The colour is set after applyTextStyle, so the theme colour here decides the final text
        // colour.
        holder.nameView.setTextColor(darkTheme ? textColor2 : textColor);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The click looks up the item at the holder's current position rather than the
                    // entity captured at bind time, because the holder may since have been rebound
                    // to another row. The range check covers a position of -1 or one past a
                    // shrunken list.
                    int position = holder.getPosition();
                    if (position >= 0 && position < messages.size()) {
                        Object o = messages.get(position);
                        if (o instanceof MobileGuideSendGiftEntity) {
                            MobileGuideSendGiftEntity entity = (MobileGuideSendGiftEntity) o;
                            itemClickListener.onResult2(entity);
                            // The statistics event is only sent for chorus entries, after the
                            // listener has already been notified.
                            if (entity.isChorus) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("actorid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                                hashMap.put("roomid", String.valueOf(LiveRoomInOneStaticCache.getLiveRoomId()));
                                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_Chorus_User_Gift_click.getKey(), hashMap);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the gift notice twice: once at once without an icon, then again when the gift image
     * load finishes.
     */
    private void bindSongGiftNotice(final BaseViewerHolder holder, final MobileSongGiftNoticeMsg msg) {
        if (holder == null || msg == null) {
            return ;
        }
        // The first pass shows the message without a gift icon, so the row has text while the
        // image loads. The callback below rebuilds the same text with the icon in place.
        final SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        builder.append(msg.senderName);
        builder.append(" ").append("\u9001\u51fa");
        builder.append(" ").append("\u00d7").append(String.valueOf(msg.giftNum)).append("\uff0c\u652f\u6301\u4e86 ").append(msg.singerName)
                .append(" \u6f14\u5531\u7684\u300a").append(msg.songName).append("\u300b");

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));

        String giftImgUrlTemp = msg.giftImageUrl;
        // The image URL may carry a "{size}" placeholder, which is replaced with 64. For example,
        // "gift_{size}.png" becomes "gift_64.png". A null or empty URL is passed on unchanged.
        if (!TextUtils.isEmpty(giftImgUrlTemp) && giftImgUrlTemp.contains("{size}")) {
            giftImgUrlTemp = giftImgUrlTemp.replace("{size}", String.valueOf(64));
        }

        final String giftImgUrl = giftImgUrlTemp;

        ImageLoader.with2(context).buildRequest(giftImgUrl).callback(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                showGiftBitmap(bitmap);
            }

            public void showGiftBitmap(Bitmap bitmap) {
                final SpannableStringBuilder giftBuilder = holder.titleText;
                giftBuilder.clear();
                giftBuilder.append(msg.senderName);
                giftBuilder.append(" ").append("\u9001\u51fa ");
                // When no bitmap arrives, a default gift icon takes its place, so the text reads
                // the same either way.
                if (bitmap != null) {
                    // Both spans are sized from the text view's paint so the icon lines up with
                    // the surrounding text.
                    TextPaint paint = holder.nameView.getPaint();
                    BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), bitmap);
                    SpannableString giftSpan = BitmapSpanHelper.createDrawableSpan(drawable, paint);
                    giftBuilder.append(giftSpan).append(" ");
                } else {
                    TextPaint paint = holder.nameView.getPaint();
                    SpannableString giftSpan = BitmapSpanHelper.createPaintIconSpan(appContext, ResourceIds.DrawableRes.defaultGiftIcon, paint);
                    giftBuilder.append(giftSpan).append(" ");
                }

                giftBuilder.append("\u00d7").append(String.valueOf(msg.giftNum)).append("\uff0c\u652f\u6301\u4e86")
                    .append(msg.singerName).append("\u6f14\u5531\u7684\u300a").append(msg.songName).append("\u300b");

                holder.nameView.setText(giftBuilder);
                applyTextStyle(holder.nameView);
                holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
            }
        }).execute();
    }

    private void bindIdentifySing(BaseViewerHolder holder, final MobileIdentifySingMsg msg) {
        if (holder == null || msg == null) {
            return;
        }

        // The view is null-checked before use. When it is null, nothing is bound.
        if(holder.nameView!=null) {
            holder.nameView.setText("\u7cfb\u7edf\u6b63\u5728\u8bc6\u522b\u827a\u4eba\u662f\u5426\u771f\u5531...");
            applyTextStyle(holder.nameView);
        }
    }

    private void bindSongNotice(BaseViewerHolder holder, final MobileSongNoticeMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        final SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        // The user must be set and the colour chosen before getNameSpan, because the span is built
        // from the helper's state at that moment.
        holder.helper.setUser(msg.content.userId, msg.content.nickName);

        holder.helper.setNameColor(darkTheme ? appContext.getResources().getColor(ResourceIds.ColorIds.nicknameDark) :
                appContext.getResources().getColor(ResourceIds.ColorIds.nicknameLight));
        builder.append(holder.helper.getNameSpan()).append(" ");

        // Both branches share the same opening text. Only the tail differs, depending on
        // isCanLike.
        if (msg.isCanLike()) {
            // 点赞
            builder.append("\u6f14\u5531\u7684").append("\u300a").append(msg.content.songName).append("\u300b")
                    .append("\u6700\u7ec8\u5f97\u5206\u4e3a").append(msg.content.level).append("\u3002")
                    .append("\u5171\u6536\u5230\u7c89\u4e1d\u6253\u8d4f").append(String.valueOf(msg.content.coin))
                    .append("\u661f\u5e01\u7684\u793c\u7269\uff0c\u5feb\u4e3aTA\u70b9\u4e2a\u8d5e\u5427\uff01");

        } else {
            builder.append("\u6f14\u5531\u7684").append("\u300a").append(msg.content.songName).append("\u300b")
                    .append("\u6700\u7ec8\u5f97\u5206\u4e3a").append(msg.content.level).append("\u3002")
                    .append("\u5171\u6536\u5230\u7c89\u4e1d\u6253\u8d4f").append(String.valueOf(msg.content.coin)).append("\u661f\u5e01\u7684\u793c\u7269\uff0c")
                    .append("\u7531\u4e8e\u5206\u6570\u8fc7\u4f4e\uff0c\u672c\u6b21\u6f14\u5531\u4e0d\u80fd\u70b9\u8d5e");
        }

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }

    private void bindSingSupportChat(BaseViewerHolder holder, final MobileSingSupportChatMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        final SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        // The same order applies here: set the user, then the colour, then take the name span.
        holder.helper.setUser(msg.content.userId, msg.content.nickName);

        holder.helper.setNameColor(darkTheme ? appContext.getResources().getColor(ResourceIds.ColorIds.nicknameDark) :
                appContext.getResources().getColor(ResourceIds.ColorIds.nicknameLight));
        builder.append(holder.helper.getNameSpan()).append(" ");

        // 点赞
        String singerName = !TextUtils.isEmpty(msg.content.singerName) ?
                msg.content.singerName : LiveRoomInOneStaticCache.getNickName() != null ? LiveRoomInOneStaticCache.getNickName() : "";
        builder.append("\u4e3a").append(singerName).append("\u6f14\u5531\u7684")
                .append("\u300a").append(msg.content.songName != null ? msg.content.songName : "")
                .append("\u300b").append("\u70b9\u4e861\u4e2a\u8d5e ");
        TextPaint textPaint = holder.nameView.getPaint();
        SpannableString likeSpan = BitmapSpanHelper.createPaintIconSpan(appContext, ResourceIds.DrawableRes.likeIcon, textPaint);
        builder.append(likeSpan).append(" ");

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }

    /**
     * Binds the follower message with a level drawable that is either loaded or null, depending on
     * lite mode and rich level.
     */
    private void bindStarFollowerSp(BaseViewerHolder baseHolder, final MobileStarFollowerSpMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        // In lite mode the drawable is never loaded, whatever the rich level.
        if (FactoryProvider.isLiteMode()) {
            bindStarFollowerSpMsg(baseHolder, msg, null);
        } else {
            // Only rich levels of 30 and above load a level drawable. Lower levels bind at once
            // with a null drawable.
            if (msg.content.richLevel >= 30) {
                final BaseViewerHolder holder = baseHolder;
                // Rich level drawable is loaded off the main thread, then bound on the main thread
                Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                    @Override
                    public void call(Subscriber<? super LevelListDrawable> subscriber) {
                        LevelListDrawable srcDrawable = RichLevelUtils.getRichLevelDrawable(context, msg.content.richLevel);
                        subscriber.onNext(srcDrawable);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<LevelListDrawable>() {
                            @Override
                            public void call(LevelListDrawable levelListDrawable) {

                                // This runs on the main thread because of observeOn above, so it
                                // is allowed to touch the holder's views.
                                bindStarFollowerSpMsg(holder, msg, levelListDrawable);
                            }
                        });
            } else {
                bindStarFollowerSpMsg(baseHolder, msg, null);
            }
        }
    }

}
