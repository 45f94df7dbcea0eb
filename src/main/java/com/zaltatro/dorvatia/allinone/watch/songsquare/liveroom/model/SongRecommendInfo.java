/*
 * Holds one song-recommendation item, built either from a position alone or from a selection state
 * plus a user.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.entity.SongRecommendUserEntity;

public class SongRecommendInfo implements BaseMarker {

	/**
	 * Stays -1 when the two-argument constructor is used, so -1 marks an item that has no
	 * position.
	 */
	public int position = -1;
	public boolean selected;
	public SongRecommendUserEntity user;

	public SongRecommendInfo(int position) {
		this.position = position;
	}

	/**
	 * Leaves position at -1 and sets only selected and user.
	 */
	public SongRecommendInfo(boolean selected, SongRecommendUserEntity user) {
		this.selected = selected;
		this.user = user;
	}
}
