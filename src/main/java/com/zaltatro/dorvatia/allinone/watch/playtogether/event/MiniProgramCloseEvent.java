package com.zaltatro.dorvatia.allinone.watch.playtogether.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A mini program opened from the play square was closed; the square pages re-read whether the
 * square is suspended (MPSquareConfigManager.isSuspended). Carries no fields.
 */
public class MiniProgramCloseEvent implements BaseMarker {
}
