/*
 * Chat row for a song-order message, reusing the red packet row's views and setting only the text
 * and size.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.util.TypedValue;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class OrderSongHolder extends MobileChatAdapter.RedPacketViewHolder {
    public OrderSongHolder(View itemView) {
        super(itemView);
    }

    /**
     * The shown text depends on orderType, which is passed to the content's getMessage.
     */
    public void bind(OrderSongMsg entity, boolean forceLoud) {
        // Null input leaves a recycled row's previous text in place.
        if (entity == null || entity.content == null) {
            return;
        }
        contentView.setText(entity.content.getMessage(entity.orderType));
        // Same size rule as plain chat rows: base 14 dip mapped through mapGiftLevel with
        // forceLoud.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                MobileChatAdapter.mapGiftLevel(14, forceLoud));
    }
}
