package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.delegate.GroupChatInviteCallback;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Group chat invite row (view type 140); keeps the invite callback the adapter had when it was
 * created.
 */
public class GroupChatInviteItemHolder extends MobileChatAdapter.BaseMsgHolder {

    private GroupChatInviteCallback callback;

    public GroupChatInviteItemHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public void setCallback(GroupChatInviteCallback callback) {
        this.callback = callback;
    }

    public GroupChatInviteCallback getCallback() {
        return callback;
    }
}
