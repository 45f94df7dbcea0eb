package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the play square that the game label config changed, so it shows or hides the label on
 * the play tab again.
 */
public class MiniProgramLabelEvent implements BaseMarker {
}
