package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the play square config has been loaded, so the pages showing it read it again.
 */
public class MPSquareConfigUpdateEvent implements BaseMarker {
}
