/*
 * Builds a KGMusicWrapper from a song and its initiator, copying the initiator's page path and
 * state and marking the song's download state.
 */
package com.zaltatro.framework.service;

import android.os.Bundle;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

public class MusicWrapperFactory {
	public static String insertPlayKey = "isinsterplay";

	public static KGMusicWrapper createWrapper(KGMusic music, Initiator initiator) {
		return createWrapper(music,null,initiator);
	}

	/**
	 * The public overload always passes a null bundle, so the insert-play flag is set only when a
	 * bundle carries that key. initiator must not be null because peekPagePath is called on it.
	 */
	private static KGMusicWrapper createWrapper(KGMusic music,Bundle bundle,  Initiator initiator) {
		KGMusicWrapper wrapper = new KGMusicWrapper(music, initiator.peekPagePath());

		wrapper.getInitiator().update(initiator);
		if (bundle !=null && bundle.containsKey(insertPlayKey)){
			wrapper.setIsInsertPlay(bundle.getBoolean(insertPlayKey));
		}
		// A file download takes precedence: a song that is both file-downloaded and downloaded
		// gets 2, one that is only downloaded gets 1, and neither (or a null music) leaves the
		// wrapper's default.
		if (music != null) {
			if (music.isFileDownloaded()) {
				wrapper.setIsDownloadOrCache(2);
			} else if (music.isDownloaded()) {
				wrapper.setIsDownloadOrCache(1);
			}
		}
		return wrapper;
	}
}
