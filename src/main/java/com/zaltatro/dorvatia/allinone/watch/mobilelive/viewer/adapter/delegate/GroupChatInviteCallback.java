package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.delegate;

/**
 * Callback that a chat adapter hands to its group chat invite rows. The rows only keep it; no
 * member of it is called yet.
 */
public interface GroupChatInviteCallback {
}
