package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;

/**
 * A chat row of one text: system, lucky, guide and follower messages. The adapter builds the text
 * in builder, with the sender's name from helper, and sets it on textView.
 */
public class MessageTextHolder extends ViewerMessageAdapter.BaseMessageHolder {
    public TextView textView;
    public View backgroundView;
    public SpannableStringBuilder builder = new SpannableStringBuilder();
    public ViewerHelper helper;

    public MessageTextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.message_text);
        backgroundView = itemView.findViewById(R.id.message_bg);
    }

    public static MessageTextHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
        return new MessageTextHolder(itemView);
    }

    public void setHelper(ViewerHelper helper) {
        this.helper = helper;
    }
}
