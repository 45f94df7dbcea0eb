/*
 * Shows a sprint PK gift guide row by copying the message's contentMsg into the content view.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Sprint PK gift guide row (view type 90): the guide's message text.
 */
public class SprintPkGuideHolder extends MobileChatAdapter.BaseMsgHolder {

    public SprintPkGuideHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    /**
     * A null message sets empty text, so a recycled row never keeps the text of its previous
     * message.
     */
    public void bind(SprintPkGiftGuideMsg msg) {
        contentView.setText(msg != null ? ChatHolderViews.nonNull(msg.contentMsg) : "");
    }
}
