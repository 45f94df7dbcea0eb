package com.zaltatro.android.kuqun.event;

/**
 * Bus event of a room state change; GolderRewardTipController receives it, and nothing in the tree
 * posts it yet.
 */
public class KuqunStateEvent {
}
