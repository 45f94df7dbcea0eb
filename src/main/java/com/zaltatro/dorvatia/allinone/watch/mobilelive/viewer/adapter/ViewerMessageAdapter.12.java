package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TouchLinkMovement;
import com.zaltatro.dorvatia.allinone.common.widget.LinkSpan;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.navigator.KucyRoomNavigator;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideSubscribeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.span.SpanCallback;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Binds the system, fleet, channel guide, follow guide, rich level, activity, shake and chat guide
 * rows. Every text row reuses its holder's spanBuilder, so each bind method empties it before
 * appending; otherwise text and spans from the row the holder showed before would remain.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private boolean darkMode;
    private AdapterListener listener;
    protected int primaryColor;
    protected int secondaryColor;
    protected int tertiaryColor;
    protected int accentColor;
    private int nameColor;
    private int guideTextColor;
    public boolean enabled = false;
    private Context context;
    private Context uiContext;

    private void bindSysMsg(BaseViewerHolder baseViewerHolder, MobileSysMsg mobileSysMsg) {
        if (baseViewerHolder == null || mobileSysMsg == null) {
            return;
        }
        String contentMsg = mobileSysMsg.getContentMsg();
        if (TextUtils.isEmpty(contentMsg)) {
            return;
        }
        baseViewerHolder.contentText.setText(contentMsg);
        applyTextStyle(baseViewerHolder.contentText);
    }

    private void bindKucyMarinesOpenMsg(BaseViewerHolder baseViewerHolder, final KucyMarinesOpenMsg kucyMarinesOpenMsg) {
        if (baseViewerHolder == null || kucyMarinesOpenMsg == null || kucyMarinesOpenMsg.content == null) {
            return;
        }
        final KucyMarinesOpenMsg.Content content = kucyMarinesOpenMsg.content;
        if (TextUtils.isEmpty(content.starNickName) || TextUtils.isEmpty(content.userNickName)) {
            return;
        }
        SpannableStringBuilder spannable = baseViewerHolder.spanBuilder;
        // Both the spans and the text are dropped because the builder belongs to the holder and is
        // rebuilt for every message it shows.
        spannable.clearSpans();
        spannable.clear();
        String message = "恭喜" + content.userNickName + (content.renewals ? " 续费" : " 开通") + content.starNickName + "的星际战队" + content.starTeamLevelName + "，成功登陆方舟号";
        // A logged-out user never counts as the star, so the button is shown and a tap leads to
        // login.
        boolean isStar = GlobalUser.isLogin() && content.starKugouId == GlobalUser.getKugouId();
        spannable.append((CharSequence) message).append((CharSequence) " ");
        if (!isStar) {
            // the "join" button is only offered to viewers, not to the star
            ButtonSpan buttonSpan = new ButtonSpan(this.uiContext, this.darkMode ? ResourceIds.ColorIds.joinButtonDark : ResourceIds.ColorIds.joinButtonAccent, "我也加入", false);
            buttonSpan.setTextSize(DisplayUtils.dp2px(this.uiContext, 10.0f));
            buttonSpan.setTextColorRes(this.darkMode ? ResourceIds.ColorIds.joinButtonAccent : ResourceIds.ColorIds.joinTextLight);
            SpannableString spannableString = new SpannableString("我也加入");
            // 4 is the length of "我也加入", so the button span covers the whole label. 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(buttonSpan, 0, 4, 33);
            spannable.append((CharSequence) " ");
            spannable.append((CharSequence) spannableString);
            // The listener sits on the whole text view, not on the button span, so a tap anywhere
            // on the row joins. Checks run in order: throttle, blocked interaction, login, then
            // navigation.
            baseViewerHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ViewerMessageAdapter.this.context == null || !ClickThrottle.canClick()) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isInteractionBlocked()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.uiContext);
                        return;
                    }
                    KucyRoomNavigator.openJoin(ViewerMessageAdapter.this.uiContext, LiveRoomStateHelper.getRoomType(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getUserKugouId(), LiveRoomStateHelper.getRoomTitle(), true, "30");
                    // The statistics event is sent only after navigation has started, so
                    // throttled, blocked and logged-out taps are never counted.
                    StatisticsEvents.onLiveRoomEvent(ViewerMessageAdapter.this.context, "fx_virtual_spacemarines_chengzhangjindu_wyjr_click", String.valueOf(kucyMarinesOpenMsg.content.starTeamLevel), "2");
                }
            });
        } else {
            // The listener is cleared because the holder is recycled; a star's row would otherwise
            // keep the join action from an earlier row.
            baseViewerHolder.contentText.setOnClickListener(null);
        }
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }

    private void bindOcGuideSubscribeMsg(FullRankItemHolder fullRankItemHolder, OcGuideSubscribeMsg ocGuideSubscribeMsg) {
        if (ocGuideSubscribeMsg == null || OfficialChannelHelper.getChannelInfo() == null) {
            return;
        }
        // Follow status 0 shows the subscribe prompt and hides the card. Any other value shows the
        // card and hides the prompt. 8 is View.GONE and 0 is View.VISIBLE.
        if (ocGuideSubscribeMsg.followstatus == 0) {
            fullRankItemHolder.cardView.setVisibility(8);
            fullRankItemHolder.rootView.setVisibility(0);
            String guidance = OfficialChannelHelper.getChannelInfo().getGuidance();
            String channelName = OfficialChannelHelper.getChannelInfo().getChannelName();
            // An empty guidance string from the channel info falls back to the built-in prompt
            // text.
            fullRankItemHolder.levelText.setText(TextUtils.isEmpty(guidance) ? "喜欢这个频道吗？赶紧订阅吧，有节目通知你哦！" : guidance);
            applyTextStyle(fullRankItemHolder.levelText);
            fullRankItemHolder.scoreText.setText(channelName);
            applyTextStyle(fullRankItemHolder.scoreText);
            TextStyleHelper.applyTheme(this.darkMode, fullRankItemHolder.tagText);
            ImageLoader.with(this.context).load(ImageUrlHelper.getSizedUrl(OfficialChannelHelper.getChannelInfo().getChannelPicture(), "200x200")).placeholder(ResourceIds.DrawableRes.channelAvatarDefault).into(fullRankItemHolder.crownIcon);
            return;
        }
        fullRankItemHolder.cardView.setVisibility(0);
        fullRankItemHolder.cardView.setBackgroundResource(this.darkMode ? ResourceIds.DrawableRes.followedCardBgDark : ResourceIds.DrawableRes.followedCardBgLight);
        applyTextStyle(fullRankItemHolder.rankNameText);
        fullRankItemHolder.rootView.setVisibility(8);
    }

    private void bindOcGuideFollowMsg(CompactRankItemHolder compactRankItemHolder, OcGuideFollowMsg ocGuideFollowMsg) {
        if (ocGuideFollowMsg != null) {
            // Same layout switch as the channel guide: status 0 shows the follow prompt and any
            // other value shows the card.
            if (ocGuideFollowMsg.followstatus == 0) {
                compactRankItemHolder.cardView.setVisibility(8);
                compactRankItemHolder.rootView.setVisibility(0);
                compactRankItemHolder.levelText.setText(ocGuideFollowMsg.starName);
                applyTextStyle(compactRankItemHolder.levelText);
                // The divider is shown only for authenticated singers.
                compactRankItemHolder.divider.setVisibility(ocGuideFollowMsg.isAuthSinger ? 0 : 8);
                compactRankItemHolder.scoreText.setText("喜欢我，就关注我吧。");
                applyTextStyle(compactRankItemHolder.scoreText);
                TextStyleHelper.applyTheme(this.darkMode, compactRankItemHolder.tagText);
                ImageLoader.with(this.context).load(ImageUrlHelper.getSizedUrl(ocGuideFollowMsg.userLogo, "85x85")).asCircle().placeholder(ResourceIds.DrawableRes.userAvatarDefault).into(compactRankItemHolder.crownIcon);
                return;
            }
            compactRankItemHolder.cardView.setVisibility(0);
            compactRankItemHolder.cardView.setBackgroundResource(this.darkMode ? ResourceIds.DrawableRes.followedCardBgDark : ResourceIds.DrawableRes.followedCardBgLight);
            applyTextStyle(compactRankItemHolder.rankNameText);
            compactRankItemHolder.rootView.setVisibility(8);
        }
    }

    private void bindBuyRichLevelMsg(final BaseViewerHolder baseViewerHolder, final MobileBuyRichLevelMsg mobileBuyRichLevelMsg) {
        if (baseViewerHolder == null || mobileBuyRichLevelMsg == null || mobileBuyRichLevelMsg.content == null) {
            return;
        }
        MobileBuyRichLevelMsg.Content content = mobileBuyRichLevelMsg.content;
        // In simple mode no drawable is loaded; showBuyRichLevelMsg then draws a plain level icon
        // and ignores the null drawable.
        if (FactoryProvider.isSimpleMode()) {
            showBuyRichLevelMsg(baseViewerHolder, mobileBuyRichLevelMsg, null);
            return;
        }
        // The 30 threshold must stay equal to the one in showBuyRichLevelMsg. That branch draws
        // the loaded drawable, while lower levels arrive with null and use the level image path.
        if (content.buyRichLevel >= 30) {
            // high levels use a drawable that is loaded off the main thread
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelDrawable(ViewerMessageAdapter.this.context, mobileBuyRichLevelMsg.content.buyRichLevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                @Override
                public void call(LevelListDrawable levelListDrawable) {
                    ViewerMessageAdapter.this.showBuyRichLevelMsg(baseViewerHolder, mobileBuyRichLevelMsg, levelListDrawable);
                }
            });
            return;
        }
        showBuyRichLevelMsg(baseViewerHolder, mobileBuyRichLevelMsg, null);
    }

    /**
     * The level badge is chosen in this order: simple mode icon, badge helper, loaded drawable for
     * level 30 and up, then plain level image. The badge helper receives the drawable even when it
     * is null, which happens for levels below 30 and in simple mode.
     */
    private void showBuyRichLevelMsg(BaseViewerHolder baseViewerHolder, MobileBuyRichLevelMsg mobileBuyRichLevelMsg, LevelListDrawable levelListDrawable) {
        if (baseViewerHolder == null || mobileBuyRichLevelMsg == null || mobileBuyRichLevelMsg.content == null) {
            return;
        }
        MobileBuyRichLevelMsg.Content content = mobileBuyRichLevelMsg.content;
        SpannableStringBuilder spannable = baseViewerHolder.spanBuilder;
        spannable.clearSpans();
        spannable.clear();
        spannable.append((CharSequence) "恭喜").append((CharSequence) " ");
        // The user must be set before getNameSpan is read, because the span is built from the
        // helper's current user and colour.
        baseViewerHolder.nameHelper.setUser(mobileBuyRichLevelMsg.content.userId, mobileBuyRichLevelMsg.content.senderName);
        baseViewerHolder.nameHelper.setNameColor(this.nameColor);
        spannable.append((CharSequence) baseViewerHolder.nameHelper.getNameSpan()).append((CharSequence) " ");
        spannable.append((CharSequence) "成功购买了财富等级").append((CharSequence) " ");
        if (FactoryProvider.isSimpleMode()) {
            spannable.append((CharSequence) BitmapSpanHelper.wrapLevelIcon(RichLevelUtils.getRichLevelIcon(this.context, content.buyRichLevel, baseViewerHolder.contentText, DisplayUtils.dp2px(this.context, 14.0f)), (SpanCallback) null)).append((CharSequence) " ");
        } else if (ViewerBadgeHelper.isEnabled()) {
            TextPaint paint = baseViewerHolder.contentText.getPaint();
            ViewerBadgeHelper.appendRichLevel(this.context, this.uiContext, content.buyRichLevel, spannable, levelListDrawable, 14, paint);
        } else if (content.buyRichLevel >= 30) {
            spannable.append((CharSequence) BitmapSpanHelper.fromDrawable(this.uiContext, levelListDrawable, 14)).append((CharSequence) " ");
        } else {
            TextPaint paint = baseViewerHolder.contentText.getPaint();
            spannable.append((CharSequence) BitmapSpanHelper.fromLevelImage(RichLevelUtils.getRichLevelImage(this.context, content.buyRichLevel), paint)).append((CharSequence) " ");
        }
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }

    private void bindLiveActChatMsg(final BaseViewerHolder baseViewerHolder, final MobileLiveActChatMsg mobileActChatMsg) {
        if (baseViewerHolder == null || mobileActChatMsg == null || mobileActChatMsg.content == null) {
            return;
        }
        final SpannableStringBuilder spannable = baseViewerHolder.spanBuilder;
        spannable.clearSpans();
        spannable.clear();
        final MobileLiveActChatMsg.Content content = mobileActChatMsg.content;
        // Each text piece is appended only when non-empty, so a missing part leaves no gap. The
        // parts are joined without separators, and the only space is the one after the name.
        if (!TextUtils.isEmpty(content.text1)) {
            spannable.append((CharSequence) content.text1);
        }
        baseViewerHolder.nameHelper.setUser(content.userId, content.nickName);
        baseViewerHolder.nameHelper.setNameColor(this.nameColor);
        spannable.append((CharSequence) baseViewerHolder.nameHelper.getNameSpan()).append((CharSequence) " ");
        if (!TextUtils.isEmpty(content.text2)) {
            spannable.append((CharSequence) content.text2);
        }
        if (!TextUtils.isEmpty(content.actName)) {
            spannable.append((CharSequence) content.actName);
        }
        if (!TextUtils.isEmpty(content.awardName)) {
            spannable.append((CharSequence) content.awardName);
        }
        if (!TextUtils.isEmpty(content.currentPhase)) {
            spannable.append((CharSequence) content.currentPhase);
        }
        if (!TextUtils.isEmpty(content.text3)) {
            spannable.append((CharSequence) content.text3);
        }
        if (!TextUtils.isEmpty(content.nextPhase)) {
            spannable.append((CharSequence) content.nextPhase);
        }
        if (!TextUtils.isEmpty(content.text4)) {
            spannable.append((CharSequence) content.text4);
        }
        if (!TextUtils.isEmpty(content.giftName)) {
            spannable.append((CharSequence) content.giftName);
        }
        if (!TextUtils.isEmpty(content.giftNum)) {
            spannable.append((CharSequence) content.giftNum);
        }
        if (!TextUtils.isEmpty(content.text5)) {
            spannable.append((CharSequence) content.text5);
        }
        final String link = content.link;
        if (!TextUtils.isEmpty(link)) {
            // the link covers everything after the nickname
            int start = 0;
            if (!TextUtils.isEmpty(content.nickName)) {
                // Start is the first index of the nickname plus its length. Example: text1 "恭喜" (2
                // chars) and nickname "Tom" give 2 + 3 = 5. With an empty nickname start stays 0
                // and the link covers the whole text.
                start = spannable.toString().indexOf(content.nickName) + content.nickName.length();
            }
            // End is the full length, so the link runs through text5.
            int end = spannable.toString().length();
            if (start >= 0) {
                LinkSpan linkSpan = new LinkSpan(new LinkSpan.LinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        if (!TextUtils.isEmpty(url) && ViewerMessageAdapter.this.context != null && ClickThrottle.canClick()) {
                            DorvatiaRouter.startBrowser(ViewerMessageAdapter.this.context, url);
                        }
                    }
                }, link);
                // The link takes the current text colour, so it looks like the surrounding text.
                linkSpan.setLinkColor(baseViewerHolder.contentText.getCurrentTextColor());
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannable.setSpan(linkSpan, start, end, 33);
            }
        }
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        // Multi-line layout and the touch movement method are needed for the LinkSpan to receive
        // taps; without the movement method the link is drawn but not clickable.
        baseViewerHolder.contentText.setSingleLine(false);
        baseViewerHolder.contentText.setMovementMethod(TouchLinkMovement.create());
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }

    private void bindShakeMsg(final BaseViewerHolder baseViewerHolder, final MobileShakeMsg mobileShakeMsg) {
        if (baseViewerHolder == null || mobileShakeMsg == null) {
            return;
        }
        SpannableStringBuilder spannable = baseViewerHolder.spanBuilder;
        spannable.clearSpans();
        spannable.clear();
        spannable.append((CharSequence) "恭喜").append((CharSequence) " ");
        baseViewerHolder.nameHelper.setUser(mobileShakeMsg.userId, mobileShakeMsg.sendername);
        // Shake rows use their own name colours instead of nameColor, picked by dark mode.
        baseViewerHolder.nameHelper.setNameColor(this.darkMode ? this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameDark) : this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameLight));
        spannable.append((CharSequence) baseViewerHolder.nameHelper.getNameSpan()).append((CharSequence) " ");
        // Only the first entry of the gift name and gift count lists is shown.
        String message = "在 [摇一摇] 中获得 " + mobileShakeMsg.giftname.get(0) + " ×" + mobileShakeMsg.giftNum.get(0) + "，价值" + mobileShakeMsg.worthCoin + "星币。";
        spannable.append((CharSequence) TextEmojiHelper.parseEmoji(this.context, true, baseViewerHolder.contentText, message));
        // The text-only version is shown at once. It stays if giftimg is null, its first entry is
        // empty, or the image fails to load.
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
        if (mobileShakeMsg.giftimg != null) {
            String giftImage = mobileShakeMsg.giftimg.get(0);
            if (TextUtils.isEmpty(giftImage)) {
                return;
            }
            // once the gift image is loaded, the message is rebuilt with the image inline
            ImageLoader.with(this.uiContext).load(giftImage).listener(new ImageLoadCallback() {
                @Override
                public void onResult(Object obj) {
                    showGiftBitmap((Bitmap) obj);
                }

                @Override
                public void onError(boolean z) {
                    // On error the text-only version set above stays on screen.
                    super.onError(z);
                }

                // Rebuilds the whole row from the shared builder, with the name and colour set
                // again, so the text stays consistent with the first version except for the inline
                // image.
                public void showGiftBitmap(Bitmap bitmap) {
                    SpannableStringBuilder spannable2 = baseViewerHolder.spanBuilder;
                    spannable2.clearSpans();
                    spannable2.clear();
                    spannable2.append((CharSequence) "恭喜").append((CharSequence) " ");
                    baseViewerHolder.nameHelper.setUser(mobileShakeMsg.userId, mobileShakeMsg.sendername);
                    baseViewerHolder.nameHelper.setNameColor(ViewerMessageAdapter.this.darkMode ? ViewerMessageAdapter.this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameDark) : ViewerMessageAdapter.this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameLight));
                    spannable2.append((CharSequence) baseViewerHolder.nameHelper.getNameSpan()).append((CharSequence) " ");
                    spannable2.append((CharSequence) ("在 [摇一摇] 中获得" + mobileShakeMsg.giftname.get(0)));
                    // A null bitmap gives the same text without an image.
                    if (bitmap != null) {
                        spannable2.append((CharSequence) " ");
                        // The gift image is drawn inline at size 14, the same size used for the
                        // level drawables.
                        spannable2.append((CharSequence) BitmapSpanHelper.fromDrawable(ViewerMessageAdapter.this.uiContext, new BitmapDrawable(ViewerMessageAdapter.this.uiContext.getResources(), bitmap), 14)).append((CharSequence) " ");
                    }
                    spannable2.append((CharSequence) (" ×" + mobileShakeMsg.giftNum.get(0) + "，价值" + mobileShakeMsg.worthCoin + "星币。"));
                    baseViewerHolder.contentText.setText(spannable2);
                    ViewerMessageAdapter.this.applyTextStyle(baseViewerHolder.contentText);
                    baseViewerHolder.contentText.setHighlightColor(ViewerMessageAdapter.this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
                }
            }).request();
        }
    }

    private void bindChatGuideMsg(ChatGuideHolder chatGuideHolder, MobileChatGuideMsg mobileChatGuideMsg) {
        if (chatGuideHolder == null || mobileChatGuideMsg == null) {
            return;
        }
        MobileChatGuideMsg.Content content = mobileChatGuideMsg.content;
        if (content == null) {
            return;
        }
        // Type 2 and any unknown type share the default icon and text. Type 3 picks a shorter
        // string on screens narrower than 720 px. Type 4 fills the nickname into a format string.
        // Type 6 uses the other string with the dark or light icon.
        int noticeType = content.noticeType;
        int iconRes;
        String string;
        if (2 == noticeType) {
            iconRes = ResourceIds.DrawableRes.chatGuideIconDefault;
            string = this.context.getString(ResourceIds.StringIds.chatGuideDefault);
        } else if (3 == noticeType) {
            iconRes = this.darkMode ? ResourceIds.DrawableRes.chatGuideIconDark : ResourceIds.DrawableRes.chatGuideIconLight;
            // Width is compared in pixels, as returned by getScreenWidth.
            string = DisplayUtils.getScreenWidth(this.context) < 720 ? this.context.getString(ResourceIds.StringIds.chatGuideShort) : this.context.getString(ResourceIds.StringIds.chatGuideLong);
        } else if (4 == noticeType) {
            String nickname = content.nickname;
            iconRes = ResourceIds.DrawableRes.chatGuideIconNickname;
            string = String.format(this.context.getResources().getString(ResourceIds.StringIds.chatGuideNickname), nickname);
        } else if (6 == noticeType) {
            iconRes = this.darkMode ? ResourceIds.DrawableRes.chatGuideIconDark : ResourceIds.DrawableRes.chatGuideIconLight;
            string = this.context.getString(ResourceIds.StringIds.chatGuideOther);
        } else {
            iconRes = ResourceIds.DrawableRes.chatGuideIconDefault;
            string = this.context.getString(ResourceIds.StringIds.chatGuideDefault);
        }
        SpannableStringBuilder spannable = chatGuideHolder.spanBuilder;
        spannable.clear();
        spannable.clearSpans();
        // The icon is always the first element, followed by a space and then the text.
        spannable.append((CharSequence) BitmapSpanHelper.fromResource(this.context, iconRes, 14)).append((CharSequence) " ");
        spannable.append((CharSequence) string);
        if (4 == noticeType) {
            // 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The colour spans from 0 to the current
            // length, so it covers the icon and the nickname text.
            spannable.setSpan(new ForegroundColorSpan(this.guideTextColor), 0, spannable.length(), 18);
        }
        // The arrow is appended only for type 3, at size 11, after the text. Types 3 and 4 never
        // both apply, so the arrow is never inside the colour span.
        if (3 == noticeType) {
            SpannableString arrowSpan = BitmapSpanHelper.fromResource(this.context, this.darkMode ? ResourceIds.DrawableRes.chatGuideArrowDark : ResourceIds.DrawableRes.chatGuideArrowLight, 11);
            spannable.append((CharSequence) " ").append((CharSequence) arrowSpan);
        }
        chatGuideHolder.contentText.setText(spannable);
        applyTextStyle(chatGuideHolder.contentText);
        chatGuideHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }
}
