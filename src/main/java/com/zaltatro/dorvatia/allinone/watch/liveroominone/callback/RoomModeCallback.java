/*
 * Extends BrowserController with one hook that receives the new LiveRoomMode when a caller reports
 * a room mode change.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;

public interface RoomModeCallback extends BrowserController {
    void onRoomModeChanged(final LiveRoomMode mode);
}
