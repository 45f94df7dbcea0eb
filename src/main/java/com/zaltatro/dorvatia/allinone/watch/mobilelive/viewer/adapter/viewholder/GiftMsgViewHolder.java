/*
 * Renders a gift-sending chat message into the shared titleText builder and shows it in nameView.
 * bindExternalGift copies an external gift message into a new MobileSendGiftChatMsg and hands it
 * to bindGiftMsg. bindGiftMsg builds the line in two passes: first with a default gift icon, then,
 * once the image loader returns the gift bitmap, it rebuilds the same line with the real image.
 * boundGiftMsg holds the most recently bound message, so a late bitmap for an earlier message is
 * dropped. Plant-zombies gifts and enabled gallery gifts get a trailing play icon and a click
 * action; other messages have their click listener cleared.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;

public class GiftMsgViewHolder extends ViewerMessageAdapter.BaseViewerHolder {

    /**
     * Taken from the inflated view in the constructor; used for icon spans, colors, the image
     * loader and launching the gallery page.
     */
    private final Context context;

    /**
     * Last message passed to bindGiftMsg; the image callback compares its own item against this by
     * identity to discard results that arrive after the holder was rebound.
     */
    private MobileSendGiftChatMsg boundGiftMsg;

    /**
     * Inflates with attachToRoot false: the parent only supplies layout params, and attaching the
     * row is left to the caller.
     */
    public static GiftMsgViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(AppResources.LayoutRes.item_gift_msg, parent, false);
        return new GiftMsgViewHolder(view);
    }

    private GiftMsgViewHolder(View view) {
        super(view);
        this.context = view.getContext();
    }

    /**
     * Appends the literal hint text, a space and an 11-size play icon; the selected flag picks the
     * selected variant of the icon so it matches the highlighted row.
     */
    private void appendPlayHint(boolean isSelected) {
        titleText.append("，我也要玩");

        int iconResId;
        if (!isSelected) {
            iconResId = AppResources.DrawableRes.play_hint_icon;
        } else {
            iconResId = AppResources.DrawableRes.play_hint_icon_selected;
        }
        SpannableString hintSp = BitmapSpanHelper.createIconSpan(nameView.getContext(),
                iconResId,
                11);
        titleText.append(" ")
                .append(hintSp);
    }

    /**
     * Places the entry name from FAConstant between the sender and the '送给' part, so a
     * plant-zombies gift reads as sender, this phrase, then receiver.
     */
    private void appendPassedBy() {
        titleText.append(" ")
                .append("通过")
                .append(" ")
                .append(FAConstant.getZombieKillerEntryName());
    }

    /**
     * Returns without touching the view on a null item or null content, so the row keeps whatever
     * it showed before.
     */
    public void bindExternalGift(final ExternalGiftMsg item, boolean isSelected) {
        if (item == null) {
            return;
        }
        ExternalGiftMsg.ExternalGiftMsgContent content = item.getContent();
        if (content == null) {
            return;
        }
        titleText.clearSpans();
        titleText.clear();

        // A fresh object is made on every call, so boundGiftMsg never matches an earlier bind of
        // the same external message, and any pending image result for that earlier bind is
        // discarded.
        MobileSendGiftChatMsg contert = new MobileSendGiftChatMsg();
        // If a getter throws, for example Integer.valueOf on a non-numeric gift count, the
        // exception is caught with no action. Fields set before it keep their values, later ones
        // keep the object's initial values, and the message is still bound.
        try {
            contert.senderName = content.getFromUserInfo().getStrNickName();
            contert.receiverName = content.getToUserInfo().getStrNickName();
            contert.giftNum = Integer.valueOf(content.getGiftNum());
            contert.giftName = content.getStrGiftName();
            contert.giftImageUrl = content.getStrGiftURL();
            // Marks the converted message as coming from the external source; only the fields
            // copied here are set from the content, so source, gift id and the gallery flag stay
            // at their initial values.
            contert.isFromExternal = 1;
            contert.price = content.getPrice();
            contert.specialType = content.getSpecialType();
        } catch (Exception e) {
        }

        bindGiftMsg(contert, isSelected);

    }

    /**
     * A null item returns before boundGiftMsg is updated, so a pending image callback for the
     * previous message can still apply to this row.
     */
    public void bindGiftMsg(final MobileSendGiftChatMsg item, boolean selected) {
        if (item == null) {
            return;
        }
        boundGiftMsg = item;
        titleText.clearSpans();
        titleText.clear();
        // Final copy so the anonymous image callback can use the selection state from bind time; a
        // later selection change is not seen by that callback.
        final boolean isSelected = selected;
        // The source-tag icon appears only when the message has a source whose showTags() is true
        // and the sender id differs from the current user's id, compared as strings after
        // appending an empty string to the cached id.
        if (item.source != null && item.source.showTags() &&
                !TextUtils.equals(item.senderkugouid, LiveRoomInOneStaticCache.getKugouId() + "")) {
            SpannableString fansIconSp = BitmapSpanHelper.createIconSpan(context,
                    AppResources.DrawableRes.source_tag_icon,
                    14);
            titleText.append(fansIconSp)
                    .append(" ");
        }

        boolean isDorvatiaZombie = false;//是否是僵尸杀手礼物
        // The sender and receiver part is written only when both names are non-empty; otherwise
        // the line starts directly with the gallery label or the gift name.
        if (!TextUtils.isEmpty(item.senderName) && !TextUtils.isEmpty(item.receiverName)) {
            // In party rooms and multi-mic mode, a message flagged isMultiUser shows the sender
            // with the all-mic label and no receiver. It skips the plant-zombies check entirely,
            // so it gets no play hint and no zombie click action.
            if(LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiMicMode()){
                if (item.isMultiUser) {//全麦上麦 送礼消息
                    titleText.append(item.senderName)
                            .append(" ")
                            .append("全麦送礼");
                }else {
                    titleText.append(item.senderName);
                    String panxingGiftName = FAConstant.getPlantZombiesGiftName();
                    if (!StringUtils.isEmpty(panxingGiftName) && !StringUtils.isEmpty(item.giftName) && panxingGiftName.equals(item.giftName)) {
                        isDorvatiaZombie = true;
                        appendPassedBy();
                        // The flag lives on the message object, so the display report fires once
                        // per message even when scrolling binds the same object again.
                        if(!item.isZombiesKillerGiftShowReport){
                            item.isZombiesKillerGiftShowReport = true;
                            ZombieKillerHelper.reportGiftMsgShow();
                        }
                    }else {
                        isDorvatiaZombie = false;
                    }
                    titleText
                            .append(" ")
                            .append("送给")
                            .append(" ")
                            .append(item.receiverName);
                }
            }else {
                titleText.append(item.senderName);
                String panxingGiftName = FAConstant.getPlantZombiesGiftName();
                if (!StringUtils.isEmpty(panxingGiftName) && !StringUtils.isEmpty(item.giftName) && panxingGiftName.equals(item.giftName)) {
                    isDorvatiaZombie = true;
                    appendPassedBy();
                    if(!item.isZombiesKillerGiftShowReport){
                        item.isZombiesKillerGiftShowReport = true;
                        ZombieKillerHelper.reportGiftMsgShow();
                    }
                }else {
                    isDorvatiaZombie = false;
                }
                titleText
                        .append(" ")
                        .append("送给")
                        .append(" ")
                        .append(item.receiverName);
            }
        }

        if (item.isWeekGalleryGift && FAConstant.isWeekGalleryGiftEnabled()) {
            titleText.append(" ").append("礼物展馆礼物");
        }

        // Worked layout for a normal room with sender A, receiver B, gift name Rose and count 3:
        // 'A 送给 B Rose [icon] ×3'.
        titleText.append(" ")
                .append(item.getGiftName());

        // Placeholder icon at size 14; the image callback replaces it with the downloaded gift
        // bitmap at the same size.
        SpannableString giftSp = BitmapSpanHelper.createIconSpan(context,
                AppResources.DrawableRes.gift_default_icon,
                14);
        titleText.append(" ")
                .append(giftSp)
                .append(" ");

        titleText.append("×" + item.giftNum);

        final boolean isPanxingGift = isDorvatiaZombie;

        // Click handling is chosen in priority order: plant-zombies gift first, then enabled
        // gallery gift. Otherwise the listener is cleared, so a reused row does not keep the
        // action of a previous message.
        if (isPanxingGift) {
            appendPlayHint(selected);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZombieKillerHelper.onGiftMsgClick();
                }
            });
        }else if (item.isWeekGalleryGift && FAConstant.isWeekGalleryGiftEnabled()) {
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null) {
                        return;
                    }
                    if (item == null) {
                        return;
                    }
                    // Opens the gift page for the current star user, passing this message's gift
                    // id.
                    GiftAppreciateViewHolder.openGiftPage(context, LiveRoomStateHelper.getStarUserId(), true, true, item.giftId);
                }
            });
            // Gallery gifts get only the icon, without the hint text that appendPlayHint adds.
            appendPlayIcon(selected);

        } else {
            nameView.setOnClickListener(null);
        }

        // The party color span runs from 0 to the full length and is set after all appends, so it
        // covers every segment, including the icon spans.
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            titleText.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorIds.party_mode_text)), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameView.setText(titleText);

        applyHighlight(selected, nameView);

        // Sets the color used when the text is highlighted, after the text and style are in place.
        nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.gift_msg_highlight));

        String giftURL = item.giftImageUrl;

        // 替换图片地址中的尺寸占位符
        giftURL = !TextUtils.isEmpty(giftURL) && giftURL.contains("{size}") ? giftURL.replace("{size}", String.valueOf(64)) : giftURL;
        // A '{size}' placeholder is replaced with 64 before loading, so '.../gift_{size}.png' is
        // requested as '.../gift_64.png'; URLs without it are requested as given. The result
        // arrives later through onResult.
        ImageLoader.with2(context).buildRequest(giftURL).addListener(new ImageLoadCallback() {

            @Override
            public void onResult(Object result) {
                // The loader result is cast to Bitmap; a null result leaves the default-icon line
                // in place.
                bindBitmap((Bitmap) result);
            }

            public void bindBitmap(Bitmap result) {
                // Drops the bitmap when this holder has since been bound to a different message
                // object.
                if (result == null || boundGiftMsg != item) {
                    return;
                }
                // Rebuilds the whole line with the same rules as the first pass rather than
                // editing it in place, because the default icon span sits in the middle of the
                // text. This pass neither reports the zombie display again nor changes the click
                // listener set earlier.
                titleText.clear();
                if (item.source != null && item.source.showTags() &&
                        !TextUtils.equals(item.senderkugouid, LiveRoomInOneStaticCache.getKugouId() + "")) {
                    SpannableString fansIconSp = BitmapSpanHelper.createIconSpan(context,
                            AppResources.DrawableRes.source_tag_icon,
                            14);
                    titleText.append(fansIconSp)
                            .append(" ");
                }
                boolean isDorvatiaZombie = false;
                if (!TextUtils.isEmpty(item.senderName) && !TextUtils.isEmpty(item.receiverName)) {
                if(LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiMicMode()){
                    if (item.isMultiUser) {//全麦上麦 送礼消息
                        titleText.append(item.senderName)
                                .append(" ")
                                .append("全麦送礼");
                    }else {
                        titleText.append(item.senderName);
                        String panxingGiftName = FAConstant.getPlantZombiesGiftName();
                        if (!StringUtils.isEmpty(panxingGiftName) && !StringUtils.isEmpty(item.giftName) && panxingGiftName.equals(item.giftName)) {
                            isDorvatiaZombie = true;
                            appendPassedBy();
                        }
                        titleText
                                .append(" ")
                                .append("送给")
                                .append(" ")
                                .append(item.receiverName);
                    }
                }else {
                    titleText.append(item.senderName);
                    String panxingGiftName = FAConstant.getPlantZombiesGiftName();
                    if (!StringUtils.isEmpty(panxingGiftName) && !StringUtils.isEmpty(item.giftName) && panxingGiftName.equals(item.giftName)) {
                        isDorvatiaZombie = true;
                        appendPassedBy();
                    }
                    titleText
                            .append(" ")
                            .append("送给")
                            .append(" ")
                            .append(item.receiverName);
                }
                }

                if (item.isWeekGalleryGift && FAConstant.isWeekGalleryGiftEnabled()) {
                    titleText.append(" ").append("礼物展馆礼物");
                }
                titleText.append(" ")
                        .append(item.getGiftName());

                // The bitmap is wrapped in a BitmapDrawable with the app resources, so the span
                // draws it at the same 14 size as the default icon.
                SpannableString giftSp = BitmapSpanHelper.createIconSpan(context,
                        new BitmapDrawable(context.getResources(), result),
                        14);
                titleText.append(" ")
                        .append(giftSp)
                        .append(" ");

                titleText.append("×" + item.giftNum);
                if (isDorvatiaZombie) {
                    // Uses isSelected as captured at bind time.
                    appendPlayHint(isSelected);
                } else if (item.isWeekGalleryGift && FAConstant.isWeekGalleryGiftEnabled()) {
                    appendPlayIcon(isSelected);
                }

                if(LiveRoomInOneStaticCache.isPartyRoom()) {
                    titleText.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorIds.party_mode_text)), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nameView.setText(titleText);

                applyHighlight(isSelected, nameView);

                nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.gift_msg_highlight));
            }

        }).load();
    }

    /**
     * Same selection-dependent icon as appendPlayHint, appended after a single space with no text.
     */
    private void appendPlayIcon(boolean isSelected) {
        int iconResId;
        if (!isSelected) {
            iconResId = AppResources.DrawableRes.play_hint_icon;
        } else {
            iconResId = AppResources.DrawableRes.play_hint_icon_selected;
        }
        SpannableString hintSp = BitmapSpanHelper.createIconSpan(nameView.getContext(),
                iconResId,
                11);
        titleText.append(" ")
                .append(hintSp);
    }

    /**
     * Adds nothing to the base behavior; the text's selection look comes from applyHighlight
     * during binding.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Single point where both binding passes apply TextStyleHelper to the message text.
     */
    private void applyHighlight(boolean selected, TextView textView) {
        TextStyleHelper.applyTextStyle(selected, textView);
    }
}
