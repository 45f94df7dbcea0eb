package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.item;

/**
 * Told of a tap on a chat row, with the row's entity.
 */
public interface OnChatItemClickListener<T> {
    void onItemClick(T item);
}
