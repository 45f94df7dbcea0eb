/*
 * Shows a plain secondary text row: the base bindMessage fills it, and for supported chat types
 * the text is then recolored with the theme's SECONDARY_TEXT color.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

public class SecondaryTextHolder  extends BaseMsgViewHolder<ChatMsgEntityForUI> {
    private TextView tipsText;

    public SecondaryTextHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = inflater.inflate(AppResources.LayoutIds.secondary_text_item, parent, false);
        // The text view is looked up directly here, since createView does not call bindViews.
        tipsText = itemView.findViewById(AppResources.ViewIds.secondary_text);
        return itemView;
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        bindMessage(msg);
        // Runs after bindMessage, so the theme color is the last one applied to the text.
        setupRecallListener();
    }
    
    private void setupRecallListener() {
        if(ChatNavigator.isSupportedChatType(adapter.getChatType())){
            // Null only if bindData runs before createView.
            if(tipsText != null) {
                tipsText.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            }
        }
    }
}
