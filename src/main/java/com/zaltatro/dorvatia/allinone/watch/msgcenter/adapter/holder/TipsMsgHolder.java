/*
 * Shows a system tip in the common message row, using the message's own tips text, or a shared
 * unsupported-message text when that is empty. The chosen text is also written back into the
 * message entity's text content. Long-pressing the bubble opens the adapter's chat popup.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgUnsupportedTips;

/**
 * 提示消息Holder
 */

public class TipsMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {

    private TextView textView;

    public TipsMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup container) {
        View view = inflater.inflate(R.layout.fa_chat_msg_item_common, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindData(ChatMsgEntityForUI item) {
        bindMessage(item);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        this.textView = itemView.findViewById(R.id.chat_item_content);
        this.textView.setMaxWidth(getMaxBubbleWidth());
    }



    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.fa_chat_item_bubble_view && adapter != null) {
            adapter.showChatPopup(v, msg);
        }
        return super.onLongClick(v);
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI data) {
        super.bindMessage(data);
        // With null data the text view keeps the text from its previous bind.
        if (data != null) {
            String tips;
            // An empty or null tips field falls back to MsgUnsupportedTips.unsupportedTips.
            if(!TextUtils.isEmpty(data.tips)) {
                tips = data.tips;
            } else {
                tips = MsgUnsupportedTips.unsupportedTips;
            }
            // The entity's text content is overwritten so it matches what the row shows.
            data.setTextContent(tips);
            textView.setText(tips);
            textView.setTextColor(getTextColor());
        }
    }
}
