/*
 * Binds a FansChatMsg to a row holding an icon and a text. Only template and the first entry of
 * images are read; type, fansInfo, giftId and clickType play no part in what the row shows.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.FansChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

/**
 * Chat row of a fans team guide message (light-up guide, love-you gift guide, upgrade tip): the
 * message's first image, if it has one, and its text.
 */
public class FansChatViewHolder extends ViewerMessageAdapter.BaseMessageHolder {

    /**
     * FansLevelUpViewHolder reuses this layout id for its rows.
     */
    public static final int LAYOUT_ID = R.layout.mobilelive_fans_chat_item;

    protected final ImageView iconView;
    protected final TextView contentText;

    public FansChatViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.mobilelive_fans_chat_icon);
        contentText = (TextView) itemView.findViewById(R.id.mobilelive_fans_chat_text);
    }

    public void bind(FansChatMsg msg) {
        if (msg == null) {
            return;
        }
        if (contentText != null) {
            // The template is set as plain text, exactly as the message carries it.
            contentText.setText(msg.template);
        }
        if (iconView != null) {
            // A null or empty array gives null. For images {"", "b"} the result is "", which hides
            // the icon, because only index 0 is ever looked at.
            String image = msg.images != null && msg.images.length > 0 ? msg.images[0] : null;
            if (TextUtils.isEmpty(image)) {
                iconView.setVisibility(View.GONE);
            } else {
                // Visibility is set on every bind because rows are recycled and an earlier bind
                // may have hidden the icon.
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.with2(iconView.getContext()).load(image).into(iconView);
            }
        }
    }
}
