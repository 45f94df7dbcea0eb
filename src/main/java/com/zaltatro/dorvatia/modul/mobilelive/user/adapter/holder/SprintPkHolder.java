/*
 * Shows a fixed sprint PK start notice when the socket entity carries content, and hides the whole
 * row otherwise.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Sprint PK notice row (view type 89).
 */
public class SprintPkHolder extends MobileChatAdapter.BaseMsgHolder {

    public SprintPkHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    /**
     * Visibility is set both ways on every bind, so a row hidden for an empty entity shows again
     * when it is recycled for a valid one. GONE also takes the row out of the layout.
     */
    public void bind(SprintPkSocketEntity entity) {
        boolean valid = entity != null && entity.content != null;
        contentView.setText(valid ? "冲刺PK开始了，快来助力主播吧" : "");
        itemView.setVisibility(valid ? View.VISIBLE : View.GONE);
    }
}
