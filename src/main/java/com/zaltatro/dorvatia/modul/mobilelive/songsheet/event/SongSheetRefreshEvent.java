package com.zaltatro.dorvatia.modul.mobilelive.songsheet.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The songs of the star's song sheets changed (played, downloaded or edited): the open song sheet
 * views redraw their rows.
 */
public class SongSheetRefreshEvent implements BaseMarker {
}
