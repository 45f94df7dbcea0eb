package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActivieLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGiftLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerSpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.IconImageSpan;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Renders live-room viewer messages into each holder's reused SpannableStringBuilder, prefixing
 * senders with a rich-level icon in one of three display modes.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private boolean darkTheme;
    private boolean isHighlightEnabled;
    protected int normalColor;
    protected int secondColor;
    protected int thirdColor;
    private int textColor2;
    public boolean enabled = false;
    private Context context;
    private Context appContext;

    /**
     * The drawable is only read in the non-bitmap modes; the legacy path uses it for rich level 30
     * and above.
     */
    private void bindStarFollowerSpMsg(MessageTextHolder holder, MobileStarFollowerSpMsg msg, LevelListDrawable drawable) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            // The holder's builder is shared across binds, so spans and text are both dropped
            // before rebuilding.
            ssb.clearSpans();
            ssb.clear();
            TextPaint mCurrentTextPaint = holder.textView.getPaint();
            ssb.append("恭喜 ").append(" ");
            // Levels 0 to 2 and the hidden-icon setting get no icon at all; the name follows "恭喜 "
            // directly.
            if (msg.content.richLevel > 2 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
                // Bitmap mode scales a bitmap to 14dp of the text view and never touches the
                // drawable argument.
                if (FactoryProvider.isBitmapIconMode()) {
                    ssb.append(BitmapSpanHelper.toImageSpan(RichLevelUtils.getScaledRichLevelImage(this.context,
                            msg.content.richLevel, holder.textView, DisplayUtils.dip2px(this.context, 14.0F)),
                            (IconImageSpan.Callback) null)).append(" ");
                } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.appContext, msg.content.richLevel, ssb, drawable, 14, mCurrentTextPaint);
                } else {
                    // At 30 and above the level span is built from the passed drawable; below that
                    // from a static image drawn with the view's paint.
                    if (msg.content.richLevel >= 30L) {
                        ssb.append(BitmapSpanHelper.toLevelSpan(this.appContext, drawable, 14)).append(" ");
                    } else {
                        ssb.append(BitmapSpanHelper.toPaintedSpan(RichLevelUtils.getRichLevelImage(this.context,
                                msg.content.richLevel), mCurrentTextPaint)).append(" ");
                    }
                }
            }

            // The sender name is styled by the holder's helper and always uses textColor2,
            // independent of the theme switch below.
            holder.helper.setUser(msg.content.userId, msg.content.senderName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText()).append(" ");

            ssb.append("成功开通星粉");
            int resId = RichLevelUtils.getStarFollowerSpIconId(this.appContext, msg.content.spType);
            ssb.append(BitmapSpanHelper.toResourceSpan(this.appContext, resId, mCurrentTextPaint)).append(" ");
            // A smaller spType gets the higher tier label. Any other value adds no tier text, only
            // the icon and the day count.
            if (msg.content.spType == 3) {
                ssb.append("初级加速器 ");
            } else if (msg.content.spType == 2) {
                ssb.append("中级加速器 ");
            } else if (msg.content.spType == 1) {
                ssb.append("高级加速器 ");
            }
            // For example, day 30 appends "30天!".
            ssb.append((msg.content.day + "天!"));
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
            // This message type alone also swaps the background and text color. The dark or light
            // choice follows darkTheme.
            if (this.darkTheme) {
                holder.backgroundView.setBackgroundResource(ResourceIds.DrawableRes.star_follower_sp_bg_dark);
                holder.textView.setTextColor(this.appContext.getResources().getColor(ResourceIds.ColorIds.star_follower_sp_text_dark));
            } else {
                holder.backgroundView.setBackgroundResource(ResourceIds.DrawableRes.star_follower_sp_bg);
                holder.textView.setTextColor(this.appContext.getResources().getColor(ResourceIds.ColorIds.star_follower_sp_text));
            }

        }
    }

    /**
     * Routes to bindStarFollowerUpgradeMsg, waiting for the level drawable first only when the
     * legacy path would need it.
     */
    private void bindStarFollowerMsg(MessageTextHolder holder, MobileStarFollowerMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            // Bitmap mode draws its own scaled image, so no drawable is loaded.
            if (FactoryProvider.isBitmapIconMode()) {
                this.bindStarFollowerUpgradeMsg(holder, msg, null);
            } else {
                if (msg.content.richLevel >= 30L) {
                    // high rich levels use a level drawable that is loaded off the main thread
                    Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                        @Override
                        public void call(Subscriber<? super LevelListDrawable> subscriber) {
                            LevelListDrawable level = RichLevelUtils.getRichLevelDrawable(ViewerMessageAdapter.this.context, msg.content.richLevel);
                            subscriber.onNext(level);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                        @Override
                        public void call(LevelListDrawable levelListDrawable) {
                            // The holder is filled only after the drawable arrives on the main
                            // thread. Until then it keeps its previous contents.
                            ViewerMessageAdapter.this.bindStarFollowerUpgradeMsg(holder, msg, levelListDrawable);
                        }
                    });
                } else {
                    bindStarFollowerUpgradeMsg(holder, msg, null);
                }

            }
        }
    }

    /**
     * Builds "恭喜 [icon] name 升级为 [star icon] 星粉LV<level>!". Example: level 4 ends with "星粉LV4!".
     */
    private void bindStarFollowerUpgradeMsg(MessageTextHolder holder, MobileStarFollowerMsg msg, LevelListDrawable drawable) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            TextPaint mCurrentTextPaint = holder.textView.getPaint();
            ssb.append("恭喜").append(" ");
            if (msg.content.richLevel > 2 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
                if (FactoryProvider.isBitmapIconMode()) {
                    ssb.append(BitmapSpanHelper.toImageSpan(RichLevelUtils.getScaledRichLevelImage(this.context,
                            msg.content.richLevel, holder.textView, DisplayUtils.dip2px(this.context, 14.0F)),
                            (IconImageSpan.Callback) null)).append(" ");
                } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.appContext, msg.content.richLevel, ssb, drawable, 14, mCurrentTextPaint);
                } else {
                    if (msg.content.richLevel >= 30L) {
                        ssb.append(BitmapSpanHelper.toLevelSpan(this.appContext, drawable, 14)).append(" ");
                    } else {
                        ssb.append(BitmapSpanHelper.toPaintedSpan(RichLevelUtils.getRichLevelImage(this.context,
                                msg.content.richLevel), mCurrentTextPaint)).append(" ");
                    }
                }
            }

            holder.helper.setUser(msg.content.userId, msg.content.senderName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText()).append(" ");

            ssb.append("升级为");
            int resId = RichLevelUtils.getStarFollowerLevelIconId(this.appContext, msg.content.level);
            ssb.append(BitmapSpanHelper.toResourceSpan(this.appContext, resId, mCurrentTextPaint)).append(" ");
            ssb.append("星粉LV").append((msg.content.level + "!"));
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }

    /**
     * Builds "name" followed by the vote text. No level icon is shown for this type.
     */
    private void bindActiveLuckyMsg(MessageTextHolder holder, MobileActivieLuckyMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            // The sender id arrives as a string and is parsed before the name span is set up.
            long userId = NumberFormatUtils.parseLong(msg.content.fromUserId);
            holder.helper.setUser(userId, msg.content.fromNickName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText());
            ssb.append("通过送出礼物为艺人成功投了年度盛典幸运票" + msg.content.votes + "票");
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }

    /**
     * Example: importCount 12 and songName "X" give "已有12人被《X》吸引进房".
     */
    private void bindGuideMsg(MessageTextHolder holder, MobileGuideMsg msg) {
        if (msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            ssb.append("已有");
            ssb.append(String.valueOf(msg.content.importCount));
            ssb.append("人被《");
            ssb.append(msg.content.songName);
            ssb.append("》吸引进房");
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }

    /**
     * Empty or null content leaves the view untouched.
     */
    private void bindSystemMsg(MessageTextHolder holder, MobileSystemMsg msg) {
        if (holder != null && msg != null && !TextUtils.isEmpty(msg.content)) {
            // The color is only ever set here. For other commands, or when highlighting is off,
            // the view keeps its current text color.
            if (this.isHighlightEnabled && (msg.cmd == 801 || msg.cmd == 802)) {
                holder.textView.setTextColor(this.context.getResources().getColor(ResourceIds.ColorIds.system_msg_highlight_text));
            }

            // Command 99 is shown with a fixed prefix. Its content goes through String
            // concatenation, so spans are lost.
            if (msg.cmd == 99) {
                holder.textView.setText(("房间公告：" + msg.content));
                this.applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
            } else if (msg.cmd == 801 || msg.cmd == 400401) {
                if (FactoryProvider.isBitmapIconMode()) {
                    // Only builder content can be edited in place. Other CharSequence content is
                    // shown as is.
                    if (msg.content instanceof SpannableStringBuilder) {
                        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) msg.content;
                        String contentStr = spannableStringBuilder.toString();
                        // the level number sits between two '#' marks and is replaced by its icon
                        int start = contentStr.indexOf("#");
                        int end = contentStr.lastIndexOf("#");
                        AppLog.debug("star_level_icon", "ChatAdapter: bindSystemMessage: contentStr=" + contentStr + " ,start=" + start + " ,end=" + end);
                        // A single '#' gives the same first and last index, so at least two marks
                        // are required.
                        if (start != -1 && end != -1 && start != end) {
                            String useLvStr = contentStr.substring(start + 1, end);
                            AppLog.debug("star_level_icon", "ChatAdapter: bindSystemMessage: levelStr=" + useLvStr);
                            // Example: "…#25#…" yields "25". Text between the marks that is not an
                            // integer makes parseInt throw.
                            int useLevel = Integer.parseInt(useLvStr);
                            SpannableString span = BitmapSpanHelper.toImageSpan(RichLevelUtils.getScaledRichLevelImage(this.appContext,
                                    useLevel, holder.textView, DisplayUtils.dip2px(this.appContext, 14.0F)),
                                    (IconImageSpan.Callback) null);
                            if (LiveRoomInOneStaticCache.isLevelIconHidden()) {
                                // end + 1 makes the replaced range cover both marks as well as the
                                // number.
                                spannableStringBuilder.replace(start, end + 1, "");
                            } else {
                                // msg.content itself is changed, so a later bind finds no '#' and
                                // keeps the icon already in place.
                                spannableStringBuilder.replace(start, end + 1, span);
                            }

                            AppLog.debug("star_level_icon", "ChatAdapter: bindSystemMessage: spannable=" + spannableStringBuilder);
                        }

                        // The 801 and 400401 branch sets no highlight color, unlike the other
                        // branches.
                        holder.textView.setText(spannableStringBuilder);
                    } else {
                        holder.textView.setText(msg.content);
                    }
                } else {
                    holder.textView.setText(msg.content);
                }

                this.applyTextStyle(holder.textView);
            } else {
                // toString drops any spans the content carried.
                holder.textView.setText(msg.content.toString());
                this.applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
            }

        }
    }

    /**
     * Builds text1, then the styled name, then one body string with emoji conversion. text1 and
     * the name get no emoji conversion.
     */
    private void bindActMsg(MessageTextHolder holder, MobileActMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            MobileActMsg.Content content = msg.content;
            ssb.append(content.text1);
            holder.helper.setUser(content.userId, content.nickName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText()).append(" ");
            // String concatenation prints null fields as "null". The pieces are joined with no
            // separators, so each text field must carry its own spacing.
            String body = content.text2 + content.actName + content.awardName + content.currentPhase + content.text3 + content.nextPhase + content.text4 + content.giftName + content.giftNum + content.text5;
            ssb.append(
                    TextEmojiHelper.toEmojiSpannable(this.appContext, true, holder.textView, body)
            );

            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }

    /**
     * Same routing as bindStarFollowerMsg, keyed on content.richlevel, with bindGiftLuckContent as
     * the target.
     */
    private void bindGiftLuckMsg(MessageTextHolder holder, MobileGiftLuckMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            final MobileGiftLuckMsg.Content content = msg.content;
            if (FactoryProvider.isBitmapIconMode()) {
                this.bindGiftLuckContent(holder, msg, null);
            } else {
                if (content.richlevel >= 30L) {
                    // high rich levels use a level drawable that is loaded off the main thread
                    Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                        @Override
                        public void call(Subscriber<? super LevelListDrawable> subscriber) {
                            LevelListDrawable level = RichLevelUtils.getRichLevelDrawable(ViewerMessageAdapter.this.context, content.richlevel);
                            subscriber.onNext(level);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                        @Override
                        public void call(LevelListDrawable levelListDrawable) {
                            ViewerMessageAdapter.this.bindGiftLuckContent(holder, msg, levelListDrawable);
                        }
                    });
                } else {
                    this.bindGiftLuckContent(holder, msg, null);
                }
            }
        }
    }

    /**
     * No null checks here. Callers must have checked holder, msg and msg.content first.
     */
    private void bindGiftLuckContent(MessageTextHolder holder, MobileGiftLuckMsg msg, LevelListDrawable drawable) {
        SpannableStringBuilder ssb = holder.builder;
        ssb.clearSpans();
        ssb.clear();
        ssb.append("恭喜").append(" ");
        MobileGiftLuckMsg.Content content = msg.content;
        long userId = NumberFormatUtils.parseLong(content.userid);
        holder.helper.setUser(userId, content.nickname);
        holder.helper.setNameColor(this.textColor2);
        ssb.append(holder.helper.getNameText()).append(" ");
        // Example: giftname "A" and giftnum 3 give "从送出的幸运礼物A里总共获得3个A".
        String str = "从送出的幸运礼物" + content.giftname + "里总共获得" + content.giftnum + "个" + content.giftname;
        // Here the level icon comes after the name, whereas the star follower messages put it
        // before the name.
        if (content.richlevel > 2 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
            if (FactoryProvider.isBitmapIconMode()) {
                ssb.append(BitmapSpanHelper.toImageSpan(RichLevelUtils.getScaledRichLevelImage(this.context,
                        content.richlevel, holder.textView, DisplayUtils.dip2px(this.context, 14.0F)),
                        (IconImageSpan.Callback) null)).append(" ");
            } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                TextPaint paint = holder.textView.getPaint();
                ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.appContext, content.richlevel, ssb, drawable, 14, paint);
            } else {
                if (content.richlevel >= 30L) {
                    ssb.append(BitmapSpanHelper.toLevelSpan(this.appContext, drawable, 14)).append(" ");
                } else {
                    TextPaint paint = holder.textView.getPaint();
                    ssb.append(BitmapSpanHelper.toPaintedSpan(RichLevelUtils.getRichLevelImage(this.context,
                            content.richlevel), paint)).append(" ");
                }
            }
        }

        // The sentence is appended last, after any icon, even though it was built earlier.
        ssb.append(
                TextEmojiHelper.toEmojiSpannable(this.context, true, holder.textView, str)
        );

        holder.textView.setText(ssb);
        this.applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
    }
}
