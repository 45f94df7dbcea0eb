package com.zaltatro.dorvatia.modul.mystarbeans.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the star-beans pages that the star's beans may have changed (posted when a party-room live
 * is about to start), so they load the balance again.
 */
public class StarBeansEvent implements BaseMarker {
}
