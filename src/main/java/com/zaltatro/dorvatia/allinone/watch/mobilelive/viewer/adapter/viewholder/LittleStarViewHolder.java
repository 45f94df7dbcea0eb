/*
 * Builds the chat line for a star-gift message and styles it for the selected or unselected state.
 * bindGift rebuilds one reusable SpannableStringBuilder from the sender's name, an inline star
 * icon and the gift count, then sets colours and text. setSelected changes only the background and
 * text colour, so a selection change needs no rebind.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder;

/**
 * 小星星送礼消息 ViewHolder
 */
public class LittleStarViewHolder extends BaseMessageHolder {

    private TextView messageView;
    private View backgroundView;
    /**
     * Reused across binds of this holder; bindGift clears it first so text from an earlier message
     * never carries over.
     */
    private SpannableStringBuilder content = new SpannableStringBuilder();

    public static LittleStarViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_mblive_viewer_message_item, parent, false);
        return new LittleStarViewHolder(itemView);
    }

    private LittleStarViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.fx_mobile_live_message_content_tv);
        backgroundView = itemView.findViewById(R.id.fx_mobile_live_message_layout);

    }

    public void bindGift(LittleStarPublicEntity entity, boolean isSelected) {
        // A null entity or null content returns before any view is touched, so the item keeps what
        // it showed from its last bind.
        if (entity == null) return;
        LittleStarPublicEntity.Content content = entity.getContent();
        if (content == null) return;
        int giftCount = content.getStarGiftNum();
        this.content.clear();
        this.content.append(content.getUserName()).append("给主播送了星星");
        // Converted to pixels so the icon is a 16dp square at any screen density.
        int padding = DisplayUtils.dipToPx(itemView.getContext(), 16.0F);
        Drawable icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.fx_mobile_live_chat_little_star);
        // When the drawable cannot be loaded, both spaces and the placeholder are skipped and the
        // line goes straight to the count.
        if (icon != null) {
            this.content.append(" ");
            // pos is the index the one-character placeholder will take, and the ImageSpan covers
            // exactly that one character: with a 10-character prefix plus the space, pos is 11 and
            // the icon draws over index 11 only.
            int pos = this.content.length();
            this.content.append("*");
            icon.setBounds(0, 0, padding, padding);
            ImageSpan span = new ImageSpan(icon);
            this.content.setSpan(span, pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.content.append(" ");
        }
        this.content.append("x").append(Integer.toString(giftCount));
        /*自己送出超过99颗星星时追加评语*/
        if (content.isSelf()) {
            // Counts from 100 to 499 get the first remark, 500 and above get the second, and 99 or
            // fewer get none; messages not sent by this user get no remark at any count.
            if (giftCount > 99 && giftCount <= 499) {
                this.content.append("，铁粉一往情深！");
            } else if (giftCount > 499) {
                this.content.append("，真爱粉豪气逼人！");
            }
        }
        // Same colour choices as setSelected; a change to one must be made in both.
        if (isSelected) {
            backgroundView.setBackgroundResource(R.drawable.fx_mobile_live_game_bg);
            messageView.setTextColor(this.messageView.getResources().getColor(R.color.fx_mb_live_chat_text_color_selected));
        } else {
            backgroundView.setBackgroundResource(R.drawable.fx_layer_mobile_live_chat_item_background);
            messageView.setTextColor(this.messageView.getResources().getColor(R.color.fx_mobile_live_chat_text_color));
        }
        messageView.setText(this.content);
        // Runs after the text and colours are set and passes the selection on to TextStyleHelper.
        applySelectedState(messageView, isSelected);
    }


    @Override
    public void setSelected(boolean selected) {

        if (selected) {
            backgroundView.setBackgroundResource(R.drawable.fx_mobile_live_game_bg);
            messageView.setTextColor(this.messageView.getResources().getColor(R.color.fx_mb_live_chat_text_color_selected));
        } else {
            backgroundView.setBackgroundResource(R.drawable.fx_layer_mobile_live_chat_item_background);
            messageView.setTextColor(this.messageView.getResources().getColor(R.color.fx_mobile_live_chat_text_color));
        }
    }

    private void applySelectedState(TextView messageView, boolean isSelected) {
        TextStyleHelper.applyTextStyle(isSelected, messageView);
    }
}
