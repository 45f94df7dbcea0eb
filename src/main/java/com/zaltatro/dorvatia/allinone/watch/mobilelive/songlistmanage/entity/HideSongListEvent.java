package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the open song list panel to close (after a short delay, so the tap that led here ends
 * first).
 */
public class HideSongListEvent implements BaseMarker {
}
