/*
 * Draws a gallery-gift chat line in two passes. showContent first draws the text with the default
 * gift icon; then, when the entity has a picture URL, an async load redraws the line with the
 * loaded bitmap. boundEntity records which entity the row last drew, and the load callback
 * compares against it, so a late picture is dropped once the row has drawn another message.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.MessageTextHolder;

/**
 * Chat row for a lit gallery gift: the entity's text with the gift picture in place of its "[0]"
 * marker. The default gift icon stands there until the picture has loaded.
 */
public class GalleryGiftObtainViewHolder extends MessageTextHolder {
    private static final String GIFT_MARK = "[0]";

    public GalleryGiftObtainViewHolder(View itemView) {
        super(itemView);
    }

    public static GalleryGiftObtainViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
        return new GalleryGiftObtainViewHolder(itemView);
    }

    public void bind(final GalleryGiftObtainEntity entity, final boolean darkTheme) {
        // An entity without text, or a layout without the text view, leaves the row untouched and
        // starts no picture load.
        if (entity == null || TextUtils.isEmpty(entity.content) || textView == null) {
            return;
        }
        textView.setTextColor(textView.getResources().getColor(darkTheme ? R.color.white : R.color.fa_c_666666));
        // First pass: the default icon at size 11 fills the marker at once, so the line is
        // complete even if the picture never loads.
        showContent(entity, BitmapSpanHelper.createIconSpan(itemView.getContext(), R.drawable.fa_gift_default, 11));
        String img = entity.img;
        // A picture URL with a "{size}" token is requested at size 64.
        String imgUrl = !TextUtils.isEmpty(img) && img.contains("{size}") ? img.replace("{size}", String.valueOf(64)) : img;
        // With no URL, the default icon stays.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageLoader.with2(itemView.getContext()).load(imgUrl).callback(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                // The row may have been rebound to another message while the picture loaded.
                if (!(result instanceof Bitmap) || getBoundEntity() != entity) {
                    return;
                }
                showContent(entity, BitmapSpanHelper.createIconSpan(itemView.getContext(), new BitmapDrawable(itemView.getResources(), (Bitmap) result), 11));
            }
        }).start();
    }

    /**
     * The entity the row last drew with showContent; both passes write it.
     */
    private GalleryGiftObtainEntity boundEntity;

    private GalleryGiftObtainEntity getBoundEntity() {
        return boundEntity;
    }

    private void showContent(GalleryGiftObtainEntity entity, SpannableString giftIcon) {
        boundEntity = entity;
        // The builder is reused across binds, so its spans and text are cleared before the new
        // line is appended.
        builder.clearSpans();
        builder.clear();
        builder.append(entity.content);
        // Only the first "[0]" is replaced, and text without the marker is shown as is, with no
        // icon. For "lit [0] now", start is 4, and characters 4 to 7 become the icon.
        int start = entity.content.indexOf(GIFT_MARK);
        if (start >= 0) {
            builder.replace(start, start + GIFT_MARK.length(), giftIcon);
        }
        textView.setText(builder);
    }
}
