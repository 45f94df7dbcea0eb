/*
 * Checks how MusicWrapperFactory.createWrapper maps a KGMusic download state to
 * getIsDownloadOrCache: DOWNLOAD_FILE gives 2, DOWNLOAD_CACHED gives 1 and state 0 gives 0. It
 * also checks that the wrapper keeps the Initiator passed in, with its page path.
 */
package com.zaltatro.framework.service;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicWrapperFactoryTest {

    /**
     * Sets only the download state on the song, so each case differs in that alone; the Initiator
     * from espCreate(1024L) carries the page path read back later.
     */
    private static KGMusicWrapper wrap(int downloadState) {
        KGMusic music = new KGMusic();
        music.setDownloadState(downloadState);
        return MusicWrapperFactory.createWrapper(music, Initiator.espCreate(1024L).carryPagePath("KuqunVipMusicHelper"));
    }

    @Test
    public void aWholeLocalFilePlaysAsDownloadAndTheWrapperKeepsTheStartingPage() {
        KGMusicWrapper wrapper = wrap(KGMusic.DOWNLOAD_FILE);

        assertEquals(2, wrapper.getIsDownloadOrCache());
        assertEquals("KuqunVipMusicHelper", wrapper.getInitiator().peekPagePath());
    }

    @Test
    public void aCachedSongPlaysAsCacheAndANetSongAsNeither() {
        assertEquals(1, wrap(KGMusic.DOWNLOAD_CACHED).getIsDownloadOrCache());
        // State 0 is neither a local file nor a cache, so the wrapper reports 0.
        assertEquals(0, wrap(0).getIsDownloadOrCache());
    }
}
