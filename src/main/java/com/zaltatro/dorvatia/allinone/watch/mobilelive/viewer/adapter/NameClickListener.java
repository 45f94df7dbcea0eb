package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

/**
 * Told of a tap on a user's name in a chat line, with the name.
 */
public interface NameClickListener {
    void onNameClick(String userName);
}
