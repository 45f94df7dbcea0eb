package com.zaltatro.android.kuqun.kuqunchat.msglist;

/**
 * Marks a class that configures how the room's message list shows messages: which message types
 * map to which item views and which are hidden or blocked. MsgTypeFilter holds the room's
 * configuration in static tables and methods.
 */
public interface MsgViewConfig {
}
