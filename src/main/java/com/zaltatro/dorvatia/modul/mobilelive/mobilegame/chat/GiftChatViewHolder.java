/*
 * Renders one gift event as a chat-list row: an optional sender label, a fixed sent-text, the gift
 * name with its count and, for gifts converted from an external message, a value or free-item
 * suffix. bindExternalGift maps an ExternalGiftMsg into a MobileSendGiftChatMsg and passes it to
 * bindGift. bindGift sets the text at once, then loads the gift image asynchronously. When the
 * image arrives, the row is rebuilt with the icon placed between the sent-text and the count, but
 * only if the holder is still bound to the same gift object, which is kept in boundGift.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;

/**
 * Row holder whose spans are built through the helper inherited from BaseChatViewHolder; that one
 * helper is cleared and reused on every bind and on every image result.
 */
public class GiftChatViewHolder extends BaseChatViewHolder {
    private TextView contentView;
    /**
     * Last gift passed to bindGift, compared by reference in the image callback so that a result
     * for an earlier gift, arriving after the holder was recycled, is dropped.
     */
    private MobileSendGiftChatMsg boundGift;
    public GiftChatViewHolder(@NonNull View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.fx_mg_simple_chat_item_content);
    }

    /**
     * Inflates the row layout without attaching it to the parent, leaving attachment to the
     * RecyclerView.
     */
    public static GiftChatViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.fx_mobile_game_simple_chat_list_item, parent,false);
        return new GiftChatViewHolder(itemView);
    }

    public void bindExternalGift(ExternalGiftMsg entity) {
        if (entity == null) {
            return;
        }
        ExternalGiftMsg.ExternalGiftMsgContent content = entity.getContent();
        if (content == null) {
            return;
        }
        // The assignments below run in order inside one try block. If any getter or the count
        // conversion throws, the exception is swallowed and the later fields, including
        // isFromExternal, keep their defaults. The partly filled gift is still bound.
        MobileSendGiftChatMsg gift = new MobileSendGiftChatMsg();
        try {
            gift.senderName = content.getFromUserInfo().getStrNickName();
            gift.receiverName = content.getToUserInfo().getStrNickName();
            gift.giftNum = Integer.valueOf(content.getGiftNum());
            gift.giftName = content.getStrGiftName();
            gift.giftImageUrl = content.getStrGiftURL();
            // Marks the gift as external so bindGift appends the value or free-item suffix.
            gift.isFromExternal = 1;
            gift.price = content.getPrice();
            gift.specialType = content.getSpecialType();
        } catch (Exception e){

        }
        bindGift(gift);
    }

    public void bindGift(MobileSendGiftChatMsg gift) {
        if (gift == null) {
            return;
        }
        // Recorded before the asynchronous load starts so the image callback can tell whether this
        // holder has since been rebound.
        boundGift = gift;
        helper.clear();
        if (!TextUtils.isEmpty(gift.senderName)) {
            SpannableString ss = new SpannableString(String.format("%s%s", gift.senderName, ": "));
            ss.setSpan(helper.nameSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.append(ss);
        }
        SpannableString sentText = new SpannableString("送了");
        sentText.setSpan(helper.contentSpan(), 0, sentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.append(sentText);
        // Gift name, a literal x, then the count, with no spaces: a gift named Rose with giftNum 3
        // yields Rosex3.
        SpannableString countText = new SpannableString(String.format("%s%s%d", gift.getGiftName(), "x", gift.giftNum));
        countText.setSpan(helper.contentSpan(), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.append(countText);

        if(gift.isFromExternal==1){
            SpannableString specialType = null;
            // The total value is unit price times count, so price 10 and giftNum 3 put 30 in the
            // suffix; a price of zero or less selects the free-item suffix instead.
            if(gift.price>0){
                specialType = new SpannableString( "（价值"+(gift.price * gift.giftNum) +"星币）");
            }else {
                specialType = new SpannableString( "（免费道具）");
            }
            specialType.setSpan(helper.contentSpan(), 0, specialType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.append(specialType);
        }

        // The text is shown at once without the icon; the image result below replaces it.
        contentView.setText(helper.build());

        String url = gift.giftImageUrl;
        // A {size} placeholder in the URL is replaced with 64, so a template ending in
        // icon_{size}.png requests icon_64.png; URLs without the placeholder are used unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
        }
        AppLog.debug("hyh", "GiftChatViewHolder: bindData: giftUrl=" + url);

        ImageLoader.with2(itemView.getContext())
                .buildRequest(url)
                .addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        onBitmapLoaded((Bitmap) o);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) {
                            AppLog.debug("hyh", "GiftChatViewHolder: onResult: return");
                            return;
                        }
                        // The holder was rebound to another gift while this image loaded, so this
                        // result must not overwrite the newer row.
                        if (boundGift != gift) {
                            return;
                        }
                        helper.clear();
                        if (!TextUtils.isEmpty(gift.senderName)) {
                            SpannableString ss = new SpannableString(String.format("%s%s", gift.senderName, ": "));
                            ss.setSpan(helper.nameSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.append(ss);
                        }
                        BitmapDrawable drawable = new BitmapDrawable(itemView.getContext().getResources(), bitmap);
                        TextPaint paint = contentView.getPaint();
                        SpannableString icon = BitmapSpanHelper.createIconSpan(drawable, paint);

                        // Reuses the sent-text and count spans built in the first pass; the icon
                        // is inserted between them.
                        helper.append(sentText).append(icon).append(countText);
                        if(gift.isFromExternal==1){
                            SpannableString specialType = null;
                            if(gift.price>0){
                                specialType = new SpannableString( "（价值"+(gift.price * gift.giftNum) +"星币）");
                            }else {
                                specialType = new SpannableString( "（免费道具）");
                            }
                            specialType.setSpan(helper.contentSpan(), 0, specialType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.append(specialType);
                        }
                        contentView.setText(helper.build());
                    }
                }).start();
    }
}
