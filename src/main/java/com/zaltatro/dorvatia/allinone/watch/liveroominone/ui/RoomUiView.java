package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

/**
 * The room UI that a RoomViewProvider creates for an activity.
 */
public interface RoomUiView {
}
