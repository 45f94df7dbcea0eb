/*
 * Binds a recommendation's text into the row's name view, styles it for the chat theme, and makes
 * a tap hand the whole message to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllRecomSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;

/**
 * Row of a room recommendation sent to every room: its text; a tap hands the message to the
 * click callback, which opens the recommended room.
 */
public class AllRecomViewHolder extends ViewerMessageAdapter.BaseViewerHolder {

    public AllRecomViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(boolean darkTheme, final AllRecomSocketMsg msg, final ViewerEventListener.Callback2<MobileSocketEntity> listener) {
        // A missing message, missing content or missing name view leaves the row as it was: no
        // text change and no new click handler.
        if (msg == null || msg.content == null || nameView == null) {
            return;
        }
        nameView.setText(msg.content.content);
        TextStyleHelper.applyTextStyle(darkTheme, nameView);
        // Each bind that gets this far replaces the previous click handler, so a tap reports the
        // message of the latest such bind.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult2(msg);
                }
            }
        });
    }
}
