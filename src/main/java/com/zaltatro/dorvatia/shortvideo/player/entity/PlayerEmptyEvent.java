/*
 * Event with no fields, so its type alone carries the meaning.
 */
package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlayerEmptyEvent implements BaseMarker {
}
