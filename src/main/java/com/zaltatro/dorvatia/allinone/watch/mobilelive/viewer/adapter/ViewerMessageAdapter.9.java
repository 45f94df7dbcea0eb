package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.ColorDrawableSpan;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ExtSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableImageSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableNameSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

/**
 * RecyclerView adapter for viewer chat rows. Binding builds one spannable from badges, name,
 * separator, body and ext spans, with async loads patching it afterwards.
 */
public class ViewerMessageAdapter
  extends RecyclerView.Adapter
{
  private Context context;
  private Context appContext;
  protected int mode;
  protected int textColor;
  protected int answerColor;
  protected int vipTextColor;
  protected int itemPadding;
  protected int avatarSize;
  protected int bubblePaddingH;
  protected int bubblePaddingV;
  protected int itemMarginV;
  protected int itemCount;
  private int lastPosition;
  private int pendingCount;
  private int extraOffset;
  /**
   * Minimum week VIP level that switches chat nick and body colors; fixed at 2.
   */
  private int columnCount = 2;
  private int defaultBgColor;
  private int receiverBgColor;
  public boolean enabled = false;
  private ActionCallback accompanyInfo;
  private boolean compactMode = false;
  private LiveRoomType roomType;
  private boolean darkTheme;

  private void bindChatMessage(ChatMessageHolder holder, MobileChatMsg message, LevelListDrawable levelDrawable) {
        MobileChatMsg.Content content = message.content;
        // The builders belong to the holder and are reused on every bind. Both spans and text must
        // be cleared, or a recycled row would show the previous message's prefix and body.
        SpannableStringBuilder span1 = holder.prefixBuilder;
        span1.clearSpans();
        span1.clear();
        SpannableStringBuilder span2 = holder.bodyBuilder;
        span2.clearSpans();
        span2.clear();
        ExtInfo extInfo;
        // The binary ext form wins when present. The URL-encoded string is the fallback, and
        // either parse may give null, so every later use checks extInfo.
        if (message.extByteString != null) {
            extInfo = ExtInfo.fromBytes(message.extByteString);
        } else {
            extInfo = ExtInfo.fromUrlEncoded(message.ext);
        }

        int nickColor = avatarSize;
        int bodyColor = textColor;
        int richLevel = 0;
        if (extInfo != null) {
            richLevel = extInfo.getWeekVipLevel();
        }
        // The prefix icon is added only when the sender is not the current Kugou id.
        if (content.senderkugouid != LiveRoomInOneStaticCache.getKugouId2()) {
            SpannableString ephone = BitmapSpanHelper.createIconSpan(appContext, R.drawable.chat_msg_prefix_icon, 14);
            span1.append(ephone);
            span1.append(" ");
        }
        // In simplified mode only the rich level and the plate or intimacy badges are drawn. Star
        // VIP, star-king name and week VIP icons are skipped, and so is the bubble later on.
        if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            ViewerBadgeHelper.appendRichLevelIcon(context, appContext, content.senderrichlevel, span1, levelDrawable, 14, accompanyInfo);
            IntimacyVo closeIntimacy = extInfo != null ? extInfo.getIntimacyVo() : null;
            int intimacy = extInfo != null ? extInfo.getIntimacy() : 0;
            ViewerBadgeHelper.appendPlateOrIntimacy(context, holder.textView, closeIntimacy, intimacy, span1, 14, accompanyInfo);
        } else if (message.sinfo != null && StarDiamondHelper.isStarDiamondVip(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
            SpannableString starDiamondVipIcon = BitmapSpanHelper.createIconSpan(appContext, R.drawable.star_diamond_vip_icon, 14);
            span1.append(starDiamondVipIcon);
            span1.append(" ");
            bodyColor = itemPadding;
            nickColor = bodyColor;
        } else {
            SpannableString string;
            ActionClickListener listener;
            // Rich level icons start at level 3. Levels 0 to 2 show none.
            if (content.senderrichlevel > 2) {
                if (FactoryProvider.isRichLevelIconMode()) {
                    string = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelDrawableWithView(context, content.senderrichlevel, holder.textView, DisplayUtils.dpToPx(context, 14)), new ActionClickListener("RICHLEVEL", accompanyInfo));
                    span1.append(string);
                    span1.append(" ");
                } else {
                    Drawable richLeveImage = RichLevelUtils.getRichLevelDrawable(context, content.senderrichlevel);
                    // From level 30 the drawable passed in by the caller is used instead of the
                    // one looked up by level.
                    if (content.senderrichlevel >= 30L) {
                        listener = new ActionClickListener("RICHLEVEL", accompanyInfo);
                        string = BitmapSpanHelper.createIconSpan(appContext, levelDrawable, 14, (ClickableImageSpan.OnSpanClickListener) listener);
                        span1.append(string);
                        span1.append(" ");
                    } else {
                        listener = new ActionClickListener("RICHLEVEL", accompanyInfo);
                        string = BitmapSpanHelper.createIconSpan(appContext, richLeveImage, 14, listener);
                        span1.append(string);
                        span1.append(" ");
                    }
                }
            }
            // A star-king name replaces the SVIP level icon; only one of the two is shown. Flag 17
            // is SPAN_INCLUSIVE_EXCLUSIVE, covering the whole name.
            if (message.sinfo != null && message.sinfo.svip > 0) {
                if (!TextUtils.isEmpty(message.sinfo.skname)) {
                    SpannableString starKingName = new SpannableString(message.sinfo.skname);
                    ActionClickListener clickListener = new ActionClickListener("STARVIP", accompanyInfo);
                    ClickableNameSpan nameSpan = new ClickableNameSpan(appContext, message.sinfo.skname);
                    nameSpan.listener = clickListener;
                    starKingName.setSpan(nameSpan, 0, starKingName.length(), 17);

                    span1.append(starKingName);
                    span1.append(" ");
                } else if (!StarDiamondHelper.isStarDiamondVip(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
                    SpannableString vipInfo;
                    ActionClickListener clickListener = new ActionClickListener("STARVIP", accompanyInfo);
                    // In large SVIP mode, levels 6 and up all share one drawable. This reassigns
                    // the levelDrawable parameter for the rest of the method.
                    if (FactoryProvider.isLargeSvipMode() && message.sinfo.svipl >= 6L) {
                        levelDrawable = RichLevelUtils.getSvipDrawable(appContext);
                        vipInfo = BitmapSpanHelper.createIconSpan(appContext, levelDrawable, 14, (ClickableImageSpan.OnSpanClickListener) clickListener);
                        span1.append(vipInfo);
                        span1.append(" ");
                    } else {
                        vipInfo = BitmapSpanHelper.createIconSpan(appContext, RichLevelUtils.getSvipLevelDrawable(message.sinfo.svipl), 14, clickListener);
                        span1.append(vipInfo);
                        span1.append(" ");
                    }
                }
            }
            if (LiveRoomStateHelper.isNormalRoom() && extInfo != null) {
                final IntimacyVo intimacyVo = extInfo.getIntimacyVo();
                if (intimacyVo != null && intimacyVo.isShowPlate()) {
                    // The offset is taken before the placeholder space so the async plate lands in
                    // front of that space. Text appended later, such as the nickname and body,
                    // shifts right when the plate is inserted.
                    int iconStart = span1.length();
                    span1.append(" ");
                    // In Kucy mode a positive guard level is passed straight through as the guard
                    // type. Otherwise the type is derived from the little, month and year guard
                    // flags.
                    boolean isGuardNameplate = KucyModeHelper.isKucyModeOn() && intimacyVo.guardLevel > 0;
                    int guradType;
                    if (isGuardNameplate) {
                        guradType = intimacyVo.guardLevel;
                    } else {
                        guradType = FansStatHelper.getGuardType(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard());
                    }
                    FansPlateHelper.createRequest(holder.itemView.getContext(), intimacyVo.plateId, intimacyVo.level, guradType, intimacyVo.nameplate, holder.textView)
                            .setGuardStyle(isGuardNameplate)
                            .loadSpan(new FansPlateHelper.SpanCallback() {
                                @Override
                                public void onSpanReady(SpannableStringBuilder plateSpan) {
                                    // Copies all of the plate span except its last character into
                                    // the recorded offset, then resets the text so the view picks
                                    // up the change.
                                    span1.replace(iconStart, iconStart, plateSpan, 0, plateSpan.length() - 1);
                                    holder.textView.setText(span1);
                                }
                            });
                }
            }
            // columnCount (2) is the week VIP threshold here. For example, week level 2 or more
            // switches both the nick and body colors, while level 1 only adds the VIP icon below.
            if (extInfo != null && richLevel >= columnCount) {
                nickColor = answerColor;
            }
            if (extInfo != null && richLevel >= columnCount) {
                bodyColor = vipTextColor;
            }
            if (richLevel > 0) {
                int iconRes = RichLevelUtils.getVipIconResource(appContext, richLevel);
                listener = new ActionClickListener("VIP", accompanyInfo);
                SpannableString svipIcon = BitmapSpanHelper.createIconSpan(appContext, iconRes, 14, listener, "VIP");
                span1.append(svipIcon);
                span1.append(" ");
            }
        }

        boolean shouldLoadBubble = false;
        String uRLBubbleBottomRightIcon = "";
        // Bubbles need a positive bubble id and a room without the special flag. Simplified mode
        // also suppresses them.
        if (extInfo != null && extInfo.getBubbleId() > 0 && !LiveRoomInOneStaticCache.isSpecialRoomFlag()) {
            if (!ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                ChatBubbleEntity bubbleEntity = BubbleConfigHelper.getInstance().getBubbleEntity(extInfo.getBubbleId());
                if (bubbleEntity != null) {
                    int nightMode = NightModeManager.getInstance().getCurrentMode();
                    ChatBubbleEntity.ChatBubbleEntityStyle bubbleStyle = BubbleConfigHelper.findBubbleStyle(nightMode, bubbleEntity.styles);
                    if (bubbleStyle != null && !TextUtils.isEmpty(bubbleStyle.styleContent)) {
                        ChatBubbleEntity.BubbleContent bubbleStyleContent = ChatBubbleEntity.getContent(bubbleStyle.styleContent);
                        if (bubbleStyleContent != null) {
                            shouldLoadBubble = true;
                            holder.bubbleLayout.setBubbleEnabled(true);
                            // Each bubble color falls back to its resource default when the
                            // configured string does not parse.
                            holder.bubbleLayout.setBubbleColor(ColorUtils2.parseColorOrDefault(bubbleStyleContent.backgroundColor, R.color.bubble_default_bg));
                            holder.bubbleLayout.setBorderColors(ColorUtils2.parseColorOrDefault(bubbleStyleContent.borderTopColor, R.color.bubble_default_color),
                                    ColorUtils2.parseColorOrDefault(bubbleStyleContent.borderBottomColor, R.color.bubble_default_color),
                                    DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 1.0F));
                            holder.bubbleLayout.setCornerRadius(DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 11.0F));
                            // Bubble id 1 keeps the level-based text colors. Only higher ids may
                            // override body and nick colors, and only with non-blank values.
                            if (extInfo.getBubbleId() > 1) {
                                if (!StringUtils2.isBlankText((CharSequence) bubbleStyleContent.textColor)) {
                                    bodyColor = ColorUtils2.parseColorOrDefault(bubbleStyleContent.textColor, R.color.bubble_default_color);
                                }
                                if (!StringUtils2.isBlankText((CharSequence) bubbleStyleContent.nickColor)) {
                                    nickColor = ColorUtils2.parseColorOrDefault(bubbleStyleContent.nickColor, R.color.bubble_default_color);
                                }
                            }
                            if (!TextUtils.isEmpty(bubbleStyleContent.bottomRightIcon)) {
                                uRLBubbleBottomRightIcon = bubbleStyleContent.bottomRightIcon;
                            }
                            String URLBubbleTopLeftIcon = bubbleStyleContent.topLeftIcon;
                            // The top-left icon is loaded asynchronously at 22dp square and handed
                            // to the bubble layout whenever it arrives.
                            ImageLoader.with2(holder.bubbleLayout.getContext())
                                    .buildRequest(URLBubbleTopLeftIcon)
                                    .setSize(DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F))
                                    .setListener(new ImageLoadCallback<Bitmap>() {
                                        @Override
                                        public void onResult(Bitmap result) {
                                            if (holder.bubbleLayout != null) {
                                                holder.bubbleLayout.setTopLeftIcon(result);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }
                }
            }
        }

        holder.nameHelper.setNameColor(nickColor);
        holder.nameHelper.setBold(true);
        holder.nameHelper.setNameWidth(lastPosition);
        String message1 = message.content.chatmsg;
        holder.nameHelper.bindSender(message.content.senderid, message.content.sendername);
        span1.append(holder.nameHelper.getNameText());
        // Compact mode uses a single space between name and message instead of " : ".
        String string = " : ";
        if (compactMode) {
            string = " ";
        }
        SpannableString mycolon = new SpannableString(string);
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        mycolon.setSpan(new ShadeForegroundColorSpan(nickColor, darkTheme, lastPosition), 0, mycolon.length(), 18);
        span1.append(mycolon);
        SpannableString message2;
        // A mention of the current user is styled separately in the prefix. Any other mention is
        // folded into the message text as "@name " so it takes the body styling. Both cases are
        // skipped when text mentions are disabled for the room.
        if (!TextUtils.isEmpty(content.receivername) && !LiveRoomInOneStaticCache.isTextMentionDisabled()) {
            String string1 = "@" + message.content.receivername;
            if (content.receiverid == GlobalUser.getUserId()) {
                SpannableStringBuilder spb = new SpannableStringBuilder(string1);
                int color = defaultBgColor;
                // The receiver background color applies only to week VIP senders outside
                // simplified mode.
                if (extInfo != null && richLevel > 0 && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    color = receiverBgColor;
                }
                BackgroundColorSpan colorSpan1 = new BackgroundColorSpan(color);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to the mention does not
                // inherit its colors.
                spb.setSpan(colorSpan1, 0, spb.length(), 33);
                spb.setSpan(new ForegroundColorSpan(pendingCount), 0, spb.length(), 33);
                span1.append(spb);
                span1.append(" ");
                bindMentionSpan(span1, holder, content, pendingCount, true);
            } else {
                message1 = string1 + " " + message1;
            }

        }
        SpannableStringBuilder material = new SpannableStringBuilder();
        message2 = TextEmojiHelper.buildEmojiText(appContext, richLevel > 0, holder.textView, message1);
        message2.setSpan(new ShadeForegroundColorSpan(bodyColor, darkTheme, lastPosition), 0, message2.length(), 18);
        material.append(message2);
        bindMentionSpan(material, holder, message.content, bodyColor, true);
        span2.append(material);
        ExtSpanHelper.appendExtSpans(appContext, span2, extInfo);
        // -2 is WRAP_CONTENT. Height, padding, line spacing, margins and the divider and badge
        // visibility are reset on every bind because recycled holders may carry another layout's
        // values.
        holder.textView.getLayoutParams().height = -2;
        holder.textView.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.bubbleLayout.getLayoutParams();
        holder.textView.setLineSpacing(0.0F, 1.0F);
        holder.dividerView.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);
        lp.topMargin = 0;
        lp.leftMargin = 0;
        holder.bubbleLayout.setPadding(bubblePaddingH, bubblePaddingV, bubblePaddingH, bubblePaddingV);
        // span2 is copied into span1 here. Anything appended to span2 afterwards is not part of
        // span1.
        span1.append(span2);
        holder.textView.setText(span1);
        if (shouldLoadBubble && !TextUtils.isEmpty(uRLBubbleBottomRightIcon)) {
            // Two trailing spaces reserve room; once the icon loads, one is swapped for a transparent span of the icon's width
            int placeHolderStrLen;
            SpannableStringBuilder ssb = span2;
            if (!compactMode) ssb = span1;
            placeHolderStrLen = ssb.length();
            ssb.append(" ").append(" ");
            // The bind time is stored on the text view so a late icon result from an earlier bind
            // of this recycled holder is dropped. A missing tag lets the result through.
            final long requestTime = System.currentTimeMillis();
            holder.textView.setTag(R.id.bubble_icon_request_tag, requestTime);
            final SpannableStringBuilder finalSsb = ssb;
            final int finalBubbleBottomRightStrLen = placeHolderStrLen;
            ImageLoader.with2(holder.bubbleLayout.getContext())
                    .buildRequest(uRLBubbleBottomRightIcon)
                    .setSize(DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F))
                    .setListener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap result) {
                            if (result == null)
                                return;
                            if (holder.textView.getTag(R.id.bubble_icon_request_tag) != null && requestTime != (long) holder.textView.getTag(R.id.bubble_icon_request_tag)) {
                                return;
                            }
                            try {
                                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                                // The transparent drawable is only as wide as the loaded bitmap,
                                // so it takes up the icon's width on the line. The bubble layout
                                // draws the bitmap itself.
                                colorDrawable.setBounds(0, 0, result.getWidth(), 2);
                                SpannableString targetSpan = new SpannableString("气泡");
                                ColorDrawableSpan colorDrawableSpan = new ColorDrawableSpan(colorDrawable);
                                targetSpan.setSpan(colorDrawableSpan, 0, targetSpan.length(), 33);
                                // If both placeholder spaces are still at the end, the first one
                                // becomes the spacer. Otherwise, if the text still ends in a
                                // space, that last space becomes the spacer. If neither holds, the
                                // text changed and the icon is not applied.
                                if (finalBubbleBottomRightStrLen + 2 == finalSsb.length()) {
                                    finalSsb.replace(finalBubbleBottomRightStrLen, finalBubbleBottomRightStrLen + 1, targetSpan);
                                    holder.textView.setText(finalSsb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setIconBitmap(result);
                                    }
                                } else if (finalSsb.toString().endsWith(" ")) {
                                    finalSsb.replace(finalSsb.length() - 1, finalSsb.length(), targetSpan);
                                    holder.textView.setText(finalSsb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setIconBitmap(result);
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                    }).start();
        }
        TextStyleHelper.applyTextStyle(darkTheme, holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.chat_highlight_color));
        // Both branches set the same margins: horizontal itemCount, top itemMarginV, and bottom
        // itemMarginV only in compact mode. Only PC rooms reassign the params to the view, while
        // other rooms change them in place.
        boolean noInsertScreenContenFlag = (roomType == LiveRoomType.PC);
        if (!noInsertScreenContenFlag) {
            RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemLp.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
        } else {
            RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemLp.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
            holder.itemView.setLayoutParams(itemLp);
        }
    }
    
}
