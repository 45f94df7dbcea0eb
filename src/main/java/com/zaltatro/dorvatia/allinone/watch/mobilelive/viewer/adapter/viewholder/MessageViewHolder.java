/*
 * Shows a plain chat message from an MPStreamMessage in the shared viewer message layout.
 * bindMessage copies the message text into a reusable SpannableStringBuilder, applies selected or
 * unselected colours and sets the text. setSelected repeats just the colour step, so a selection
 * change needs no rebind.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.socket.MPStreamMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder;

public class MessageViewHolder extends BaseMessageHolder {

    private TextView messageView;
    private View backgroundView;
    /**
     * Cleared at the start of every bind that passes the checks, so it holds only the current
     * message's text.
     */
    private SpannableStringBuilder content = new SpannableStringBuilder();

    public static MessageViewHolder create(ViewGroup parent) {
        // Inflated against the parent but not attached, because RecyclerView adds item views
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_mblive_viewer_message_item, parent, false);
        return new MessageViewHolder(itemView);
    }

    private MessageViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.fx_mobile_live_message_content_tv);
        backgroundView = itemView.findViewById(R.id.fx_mobile_live_message_layout);
    }

    public void bindMessage(MPStreamMessage message, boolean isSelected) {
        if (message == null) return;
        MPStreamMessage.Content content = message.content;
        // Null content or empty text returns early without clearing the builder or touching views,
        // so the item keeps its previous text and colours.
        if (content == null || TextUtils.isEmpty(content.content)) return;
        this.content.clear();
        this.content.append(content.content);

        // These branches match setSelected exactly; a colour change must be made in both places.
        if (isSelected) {
            backgroundView.setBackgroundResource(R.drawable.fx_mobile_live_game_bg);
            messageView.setTextColor(this.messageView.getResources().getColor(R.color.fx_mb_live_chat_text_color_selected));
        } else {
            backgroundView.setBackgroundResource(R.drawable.fx_layer_mobile_live_chat_item_background);
            messageView.setTextColor(this.messageView.getResources().getColor(R.color.fx_mobile_live_chat_text_color));
        }
        messageView.setText(this.content);
        // Called after the text is set, handing the selection to TextStyleHelper.applyTextStyle.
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
