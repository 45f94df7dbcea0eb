/*
 * Exercises SongOperateQueue's two selections. Song ids report each change through the listener's
 * onChanged. Song entries become an edit body through toJson and stop at a limit reported through
 * onLimitReached. Listener only counts the two callbacks.
 */
package com.zaltatro.android.kuqun.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.player.bean.PlayerProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The group song list's selection (KuQunSonglistFragment) and the song edit request body that the
 * play list presenter builds from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SongOperateQueueTest {

    private static class Listener implements SongOperateQueue.OperateListener {
        int changed;
        int limits;

        @Override
        public void onChanged() {
            changed++;
        }

        @Override
        public void onLimitReached() {
            limits++;
        }
    }

    /**
     * Builds a song entry from PlayerProfile's fields: userId carries the type, nickname the
     * source and avatarUrl the destination, which the body names type, song_src and song_dst.
     */
    private static PlayerProfile profile(int type, String src, String dst) {
        PlayerProfile profile = new PlayerProfile();
        profile.userId = type;
        profile.nickname = src;
        profile.avatarUrl = dst;
        return profile;
    }

    @Test
    public void selectingSongsTellsThePageAndRemovesByIdNotByPosition() {
        Listener listener = new Listener();
        SongOperateQueue queue = new SongOperateQueue(listener);
        queue.addSongIds(new ArrayList<>(Arrays.asList(7, 0, 3)));
        queue.addSongId(1);
        // Removes the id 0, not the entry at index 0, so the ids become 7, 3, 1.
        queue.removeSongId(0);

        assertEquals(3, queue.getSongIdCount());
        assertTrue(queue.containsSongId(7));
        assertFalse(queue.containsSongId(0));
        assertEquals(Arrays.asList(7, 3, 1), queue.getSongIds());
        queue.clearSongIds();
        assertEquals(0, queue.getSongIdCount());
        // Four calls changed the ids (addSongIds, addSongId, removeSongId, clearSongIds), giving
        // four onChanged calls.
        assertEquals(4, listener.changed);
        assertEquals(0, listener.limits);
    }

    @Test
    public void theEditBodyListsEachSongAndTheQueueRefusesTheFiveHundredFirst() throws Exception {
        Listener listener = new Listener();
        SongOperateQueue queue = new SongOperateQueue(listener);
        // With no songs there is no body, and adding a null song leaves it that way.
        assertNull(queue.toJson());
        queue.addSong(null);
        assertNull(queue.toJson());
        queue.addSong(profile(0, "hash1", null));
        queue.addSong(profile(2, "hash2", "hash3"));

        JSONObject body = new JSONObject(queue.toJson());
        assertEquals(2, body.getInt("count"));
        JSONArray list = body.getJSONArray("operate_list");
        assertEquals(0, list.getJSONObject(0).getInt("type"));
        assertEquals("hash1", list.getJSONObject(0).getString("song_src"));
        // A null destination leaves song_dst out of its entry.
        assertFalse(list.getJSONObject(0).has("song_dst"));
        assertEquals("hash3", list.getJSONObject(1).getString("song_dst"));

        // The two songs above plus these 497 make 499, all accepted; the next add is refused and
        // reported once.
        for (int i = 3; i < 500; i++) {
            assertTrue(queue.addSong(profile(0, "h" + i, null)));
        }
        assertFalse(queue.addSong(profile(0, "over", null)));
        assertEquals(1, listener.limits);
        // Adding songs did not call onChanged.
        assertEquals(0, listener.changed);
        queue.clearSongs();
        assertFalse(queue.hasSongs());
    }
}
