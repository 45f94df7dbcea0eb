/*
 * Returns the current playlist by delegating to PlaylistProvider.
 */
package com.zaltatro.android.kuqun.songlist;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.utils.PlaylistProvider;

public class PlaylistUtils {

	public static Playlist getCurrentPlaylist() {
		return PlaylistProvider.getPlaylist();
	}
}
