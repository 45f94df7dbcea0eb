/*
 * Event with no fields, so its class is its whole content.
 */
package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlayerSignalEvent implements BaseMarker {
}
