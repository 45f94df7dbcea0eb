package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Shared lookups of the chat row holders: the text line of a row (the system-message or chat text
 * view of its layout, or a text view added to the row when the layout has none) and the text size
 * of the large-text setting.
 */
final class ChatHolderViews {

    private ChatHolderViews() {
    }

    static View inflateSysRow(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, parent, false);
    }

    static TextView findContent(View itemView) {
        View found = itemView.findViewById(R.id.fa_sys_msg);
        if (!(found instanceof TextView)) {
            found = itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }
        if (found instanceof TextView) {
            return (TextView) found;
        }
        if (itemView instanceof TextView) {
            return (TextView) itemView;
        }
        TextView textView = new TextView(itemView.getContext());
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(textView);
        }
        return textView;
    }

    static TextView addText(View itemView) {
        TextView textView = new TextView(itemView.getContext());
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(textView);
        }
        return textView;
    }

    static void applyTextSize(TextView textView, boolean largeText) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(14, largeText));
        }
    }

    static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
