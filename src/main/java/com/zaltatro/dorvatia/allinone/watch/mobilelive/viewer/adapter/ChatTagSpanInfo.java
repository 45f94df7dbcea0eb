package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

/**
 * The click target of a tag (badge, level, plate) drawn in a chat line: which tag it is (key),
 * the callback the click goes to, and optional data of the tag (a level, a plate).
 */
public class ChatTagSpanInfo extends ViewerMessageAdapter.ActionClickListener {

    public ChatTagSpanInfo(String key, ViewerMessageAdapter.ActionCallback listener) {
        super(key, listener);
    }

    public ChatTagSpanInfo(String key, ViewerMessageAdapter.ActionCallback listener, Object payload) {
        super(key, listener, payload);
    }
}
