/*
 * Binds a plain text message into the base message layout. The text view is cached in createView,
 * so bindData must follow it.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;

/**
 * 文本类
 */
public class TextMessageViewHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {

    private TextView textView;

    public TextMessageViewHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(AppResources.ResourceIds.LayoutRes.item_text_msg, parent, false);
        textView = view.findViewById(AppResources.ResourceIds.IdRes.msg_text);
        return view;
    }

    /**
     * The base binding runs first, then the theme color, then the text. Text is set when
     * content is non-empty and cleared otherwise.
     */
    @Override
    public void bindData(ChatMsgEntityForUI entity) {
        bindMessage(entity);
        setupRecallListener();
        // The entity is used here without a null check, so bindData expects a non-null message.
        String content = entity.getTextContent();
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }

    /**
     * Only sets the text color. Under the custom theme textView takes SECONDARY_TEXT; otherwise
     * its color is left as is. The null check covers a call made before createView.
     */
    private void setupRecallListener() {
        if (ChatNavigator.isCustomTheme(adapter.getChatType())) {
            if (textView != null) {
                textView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            }

        }

    }
}
