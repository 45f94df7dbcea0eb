/*
 * Exercises the process-wide KuqunSongManager queue and the favourite matching of FavStateHelper.
 * The first test queues three songs, checks their order and hashes, and sends cloud-music success
 * broadcasts that mark or unmark one song. It then clears the queue. The second inserts a
 * favourites row into the playlist database and checks which queued songs FavStateHelper marks.
 * setUp installs TestHost, and tearDown calls release on the manager.
 */
package com.zaltatro.android.kuqun.playlist.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.FavStateHelper;
import com.zaltatro.common.utils.PlaylistProvider;
import com.zaltatro.framework.database.PlaylistDbHelper;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group's play queue (PlaylistPresenter fills it): the songs in order with the last one's
 * hash, and the fav broadcast of the cloud music marking the queued songs it names.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSongManagerTest {

    /**
     * Only the hash is set; the mix id keeps its default of 0.
     */
    private static KGMusicFavWrapper song(String hash) {
        KGMusicFavWrapper wrapper = new KGMusicFavWrapper();
        wrapper.kgMusic = new KGMusic();
        wrapper.kgMusic.setHashValue(hash);
        return wrapper;
    }

    /**
     * A null flag leaves the flag extra out; the test shows this marks the song, while false
     * unmarks it.
     */
    private static void favBroadcast(String hash, Boolean flag) {
        Intent intent = new Intent("fxapp.android.intent.action.cloudmusic.success");
        intent.putExtra("fxapp.android.intent.action.cloudmusic.success.tag", hash);
        if (flag != null) {
            intent.putExtra("fxapp.android.intent.action.cloudmusic.success.flag", flag.booleanValue());
        }
        BroadcastUtil.sendBroadcast(intent);
        // The broadcast is handled on the main looper, so it is idled before the state is checked.
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // The manager is a shared instance from getInstance, so it is released after each test.
        KuqunSongManager.release();
    }

    @Test
    public void queuedSongsKeepTheirOrderAndAFavBroadcastMarksTheOneItNames() {
        KuqunSongManager manager = KuqunSongManager.getInstance();
        List<KGMusicFavWrapper> page = new ArrayList<>(Arrays.asList(song("h1"), song("h2"), song("h3")));
        manager.addToQueue(page, true);
        // The last hash is taken from the page's last song, h3.
        manager.updateLastHash(page);

        assertEquals(3, manager.getAllWrappers().size());
        assertEquals("h1", manager.getQueueFirstHash());
        assertEquals("h3", manager.getLastHashValue());
        // Nothing is marked fav yet, and the fav first hash is null.
        assertNull(manager.getFavFirstHash());

        // Only h2 is marked; h1 is untouched.
        favBroadcast("h2", null);
        List<KGMusicFavWrapper> all = manager.getAllWrappers();
        assertFalse(all.get(0).isFav);
        assertTrue(all.get(1).isFav);
        favBroadcast("h2", false);
        // The same list from before is checked, so the wrapper objects are changed in place, not
        // replaced.
        assertFalse(all.get(1).isFav);

        manager.clearQueues();
        assertEquals(0, manager.getAllWrappers().size());
        // Clearing also resets the last hash, and updating from an empty page leaves it null.
        assertNull(manager.getLastHashValue());
        manager.updateLastHash(new ArrayList<KGMusicFavWrapper>());
        assertNull(manager.getLastHashValue());
    }

    /** Songs without a mix id (0) are marked by their hash alone, not by another such song's mix id 0. */
    @Test
    public void aSongWithoutMixIdIsFavOnlyWhenTheFavouritesHoldItsHash() {
        ContentValues row = new ContentValues();
        // The row belongs to the playlist PlaylistProvider.getPlaylist() returns, with mix_id 0.
        row.put("playlist_id", PlaylistProvider.getPlaylist().getId());
        row.put("hash", "fav0");
        row.put("mix_id", 0);
        PlaylistDbHelper.getInstance().getWritableDatabase().insert(PlaylistDbHelper.TABLE_PLAYLIST_MUSIC, null, row);

        // Both songs have mix id 0: "other0" is not in the table and stays unmarked, while "FAV0"
        // matches the row "fav0" despite the different case.
        List<KGMusicFavWrapper> queue = Arrays.asList(song("other0"), song("FAV0"));
        FavStateHelper.updateFavStateList(queue);
        assertFalse(queue.get(0).isFav);
        assertTrue(queue.get(1).isFav);
    }
}
