/*
 * Delegate for a placeholder item. It supplies only the placeholder layout, skips all base binding
 * (time text and status icons) and returns null from createHolder, so no view lookups are made for
 * it.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;

/**
 * @desc 占位Item
 */

public class PlaceholderDelegate extends MsgDelegate<KuqunMsgEntityForUI> {
    public PlaceholderDelegate(Context context, MsgListCallback adapter) {
        super(context, adapter);
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_chat_item_placeholder;
    }

    @Override
    public void bindView(MsgHolder holder, KuqunMsgEntityForUI msg, int position) {

    }

    @Override
    public MsgHolder createHolder(View rootView) {
        return null;
    }
}
