/*
 * Builds a chat-list row reading "<name>参与了高光时刻录制", adding the participant count when it is
 * positive, and switches between a dark and a normal look. create inflates the shared
 * viewer-message layout, and the private constructor finds its text and background views. bind
 * fills the reused builder and then hands the theme flag to setSelected.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.viewholder;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseJoinRecordMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;

/**
 * Chat row (view type 145) of a user who joined the recording of a highlight scene (cmd 303305):
 * "<name>参与了高光时刻录制", with the number of users taking part so far.
 */
public class HighLightScenseViewHolder extends BaseMessageHolder {

    private final TextView messageView;
    private final View backgroundView;
    /** Reused across binds, so every bind starts by clearing it. */
    private final SpannableStringBuilder content = new SpannableStringBuilder();

    public static HighLightScenseViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_mblive_viewer_message_item, parent, false);
        return new HighLightScenseViewHolder(itemView);
    }

    private HighLightScenseViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.fx_mobile_live_message_content_tv);
        backgroundView = itemView.findViewById(R.id.fx_mobile_live_message_layout);
    }

    public void bind(HighLightScenseJoinRecordMsg msg, boolean darkTheme) {
        // With a null message or content the row keeps whatever an earlier bind set, since nothing
        // is cleared before this return.
        if (msg == null || msg.getContent() == null) {
            return;
        }
        HighLightScenseJoinRecordMsg.Content data = msg.getContent();
        // The builder is shared across binds, so clearing it first keeps the previous row's text
        // out.
        this.content.clear();
        this.content.append(data.getName()).append("参与了高光时刻录制");
        // A count of 0 or less leaves the count part out; a count of 5 appends "，已有5人参与".
        if (data.getCount() > 0) {
            this.content.append("，已有").append(Integer.toString(data.getCount())).append("人参与");
        }
        messageView.setText(this.content);
        // darkTheme is passed as the selected flag, so selected here means the dark look.
        setSelected(darkTheme);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            backgroundView.setBackgroundResource(R.drawable.fx_mobile_live_game_bg);
        } else {
            backgroundView.setBackgroundResource(R.drawable.fx_layer_mobile_live_chat_item_background);
        }
        // The text style follows the same flag as the background so the two stay matched.
        TextStyleHelper.applyTextStyle(selected, messageView);
    }
}
