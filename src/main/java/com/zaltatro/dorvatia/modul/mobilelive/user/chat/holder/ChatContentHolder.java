/*
 * Row holder for a plain chat message. The constructor finds the content TextView, applyTheme
 * swaps the row background between the PC and mobile drawables, and bindContent sets the text,
 * size, color and top margin each time a row is bound.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * 对话消息
 */
public class ChatContentHolder extends MobileChatAdapter.BaseMsgHolder {

    public ChatContentHolder(View itemView) {
        super(itemView);
        contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
    }

    @Override
    public void applyTheme(boolean isPCStyle) {
        if(isPCStyle){
            itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
        }else{
            itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        }

    }

    public void bindContent(MobileChatAdapter adapter, String content, boolean forceLoud) {

        // The base size of 14 dip goes through MobileChatAdapter.mapGiftLevel together with
        // forceLoud, and the returned value, not 14 itself, becomes the text size.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                MobileChatAdapter.mapGiftLevel(14, forceLoud));
        contentView.setText(content);
        // With a null adapter the color is left untouched, so a recycled row keeps whatever color
        // its previous bind set.
        if(adapter != null) {
            contentView.setTextColor(adapter.getFontSizeLarge());
        }

        // The margin is written into the row's own layout params on every bind, which gives each
        // message a 4 dp gap above it. The cast requires the row to be laid out by a RecyclerView.
        int fourDPInPX = DisplayUtils.dpToPx(itemView.getContext(), 4.0F);
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        params.setMargins(0, fourDPInPX, 0, 0);
    }
}
