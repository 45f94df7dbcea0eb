package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the open song list panel to close at once.
 */
public class CloseSongListEvent implements BaseMarker {
}
