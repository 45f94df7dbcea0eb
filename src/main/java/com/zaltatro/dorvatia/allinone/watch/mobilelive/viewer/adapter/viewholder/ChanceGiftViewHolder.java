/*
 * Binds a chat row announcing a chance-gift win. Each bind starts an asynchronous load of the gift
 * picture. When the bitmap, or nothing, comes back, the callback builds the sentence with the gift
 * image inline and a tail icon at the end. boundMsg records which message the row currently shows,
 * so a late callback for a message the row no longer shows is dropped. A click hands the message
 * from the latest bind to the supplied callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;

public class ChanceGiftViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    /**
     * The message passed to the most recent bindChanceGift call. It is compared by identity, not
     * equals, both at bind time and when the image callback runs.
     */
    private ChanceGiftSocketMsg boundMsg;

    public ChanceGiftViewHolder(View itemView) {
        super(itemView);
    }

    public void bindChanceGift(final boolean isPlaying, final ChanceGiftSocketMsg msg, final ViewerEventListener.Callback2<MobileSocketEntity> callback) {
        // The text is cleared only when the row now shows another message, so a rebind of the
        // same message keeps its text until the image arrives.
        if (boundMsg != msg) {
            boundMsg = msg;
            nameView.setText("");
        }
        // The load starts on every bind, including rebinds of the same message. The placeholder is
        // the same default gift icon that is used when the result is null.
        ImageLoader.with2(nameView.getContext()).buildRequest(ImageUrlUtils.toImageUrl(msg.giftUrl))
                .placeholder(R.drawable.gift_default_icon).setCallback(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                // The cast assumes the loader delivers a Bitmap. A null result falls back to
                // the default gift icon.
                bindGiftBitmap((Bitmap) result);
            }

            public void bindGiftBitmap(Bitmap giftBitmap) {
                // This guards against view recycling: if the row was rebound to another message
                // before this load finished, boundMsg no longer matches and the stale result is
                // discarded.
                if (boundMsg != msg) {
                    return;
                }
                SpannableString login = giftBitmap == null
                        ? BitmapSpanHelper.createIconSpan(nameView.getContext(), R.drawable.gift_default_icon, 14)
                        : BitmapSpanHelper.createIconSpan(nameView.getContext(),
                        new BitmapDrawable(nameView.getContext().getResources(), giftBitmap), 14);
                SpannableStringBuilder builder = new SpannableStringBuilder();

                // The two branches differ only in the phrase between the sent gift name and the
                // won gift name, and isHeadAward selects the head-award wording. For example, a
                // giftNum of 3 ends the gift part with "x3".
                if(msg.isHeadAward) {
                    builder.append("恭喜 ").append(msg.userName).append(" 赠送").append("【").append(msg.sendGiftName).append("】")
                            .append("暴击获得头奖 ")
                            .append(msg.giftName + " ").append(login).append("x" + msg.giftNum + ",我也要玩");
                }else {
                    builder.append("恭喜 ").append(msg.userName).append(" 赠送").append("【").append(msg.sendGiftName).append("】")
                            .append("获得 ")
                            .append(msg.giftName + " ").append(login).append("x" + msg.giftNum + ",我也要玩");
                }

                // The tail icon variant follows isPlaying as it was captured at bind time, not the
                // playing state when the image arrives.
                int giftRes = isPlaying ? R.drawable.chat_tail_icon_selected : R.drawable.chat_tail_icon_normal;
                SpannableString iconSpan = BitmapSpanHelper.createIconSpan(nameView.getContext(), giftRes, 11);
                builder.append(" ").append(iconSpan);
                nameView.setText(builder);
                applyTextStyle(isPlaying, nameView);
            }
        }).load();
        if (nameView != null) {
            // Each bind installs a new listener that replaces the old one, so a click always
            // reports the msg from the latest bind. With a null callback the click does nothing.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onResult2(msg);
                    }
                }
            });
        }

    }

    private void applyTextStyle(boolean isPlaying, TextView textView) {
        TextStyleHelper.applyTextStyle(isPlaying, textView);
    }
}
