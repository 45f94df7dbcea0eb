/*
 * Marker interface that adds no members to PlayListComponent.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import com.zaltatro.dorvatia.modul.playlist.PlayListComponent;

public interface PlayTogetherRoomApi extends PlayListComponent {

}
