/*
 * Renders a gift-naming notice row in this order: the template text before an {img} marker, the
 * gift icon loaded from the message's image URL, the text after the marker or a fixed fallback,
 * and a tag icon whose drawable depends on selection. The row text is written only from the image
 * callback. The holder remembers the last bound message so that callbacks from an earlier binding
 * of this recycled row are ignored. Clicking the row hands the message to the supplied callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftNamingSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;

public class GiftNamingViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    /**
     * Last bound message. The image callback compares it by identity to ignore late results for a
     * message this row no longer shows.
     */
    private GiftNamingSocketMsg boundMsg;

    public GiftNamingViewHolder(View view) {
        super(view);
    }

    /**
     * The text is set only once the gift icon bitmap arrives. If the load fails or yields null,
     * nameView shows only the template head text.
     */
    public void bindGiftNaming(boolean selected, final GiftNamingSocketMsg msg, final ViewerEventListener.Callback2<MobileSocketEntity> listener) {
        // Stored before the checks, so binding a null or non-matching message still turns earlier
        // pending image callbacks into no-ops.
        this.boundMsg = msg;
        if (msg == null || this.nameView == null) {
            return;
        }
        // Only messages whose actionid is giftNaming are rendered; any other message leaves
        // nameView as it was and sets no click listener.
        if (!TextUtils.equals("giftNaming", msg.content.actionid)) {
            return;
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // The template text surrounds an {img} placeholder for the gift icon
        final String[] templateParts = msg.content.data.msgTemplate.split("\\{img\\}");
        if (templateParts.length > 0) {
            builder.append((CharSequence) templateParts[0]);
            builder.append((CharSequence) " ");
        }
        // The builder and the split parts are shared with this callback, which appends the icon
        // and tail text to the head already built.
        ImageLoader.with2(this.nameView.getContext()).load(ImageUrlUtils.getFullUrl(msg.content.data.img)).placeholder(AppResources.DrawableRes.giftIconDefault).listener(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                onBitmapReady((Bitmap) result);
            }

            @Override
            public void onError(boolean canceled) {
                onBitmapReady(null);
            }

            public void onBitmapReady(Bitmap bitmap) {
                if (GiftNamingViewHolder.this.boundMsg != msg) {
                    return;
                }
                if (bitmap == null) {
                    GiftNamingViewHolder.this.nameView.setText(builder);
                    GiftNamingViewHolder.this.applyTextStyle(selected, GiftNamingViewHolder.this.nameView);
                    return;
                }
                SpannableString imgSpan = BitmapSpanHelper.createIconSpan(GiftNamingViewHolder.this.nameView.getContext(), new BitmapDrawable(GiftNamingViewHolder.this.nameView.getContext().getResources(), bitmap), 14);
                builder.append((CharSequence) imgSpan);
                builder.append((CharSequence) " ");
                String[] parts = templateParts;
                // Without text after the marker, a fixed fallback text is appended in its place.
                if (parts.length > 1) {
                    builder.append((CharSequence) parts[1]);
                } else {
                    builder.append((CharSequence) "冠名资格");
                }
                // The tag drawable follows the selection state captured at bind time; selected
                // rows get the selected tag variant.
                int tagRes = selected ? AppResources.DrawableRes.giftNamingTagSelected : AppResources.DrawableRes.giftNamingTag;
                SpannableString tagSpan = BitmapSpanHelper.createIconSpan(GiftNamingViewHolder.this.nameView.getContext(), tagRes, 14);
                builder.append(" ");
                builder.append((CharSequence) tagSpan);
                GiftNamingViewHolder.this.nameView.setText(builder);
                GiftNamingViewHolder giftNamingViewHolder = GiftNamingViewHolder.this;
                giftNamingViewHolder.applyTextStyle(selected, giftNamingViewHolder.nameView);
            }
        }).submitDirect();
        // The click listener is set as soon as the load is submitted, before any text appears. It
        // forwards msg to the listener when one was given.
        View view = this.nameView;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    ViewerEventListener.Callback2 callback2 = listener;
                    if (callback2 != null) {
                        callback2.onResult2(msg);
                    }
                }
            });
        }
    }

    /**
     * Applies the shared selection-dependent text style to nameView after each text update.
     */
    private void applyTextStyle(boolean selected, TextView nameView) {
        TextStyleHelper.applyTextStyle(selected, nameView);
    }
}
