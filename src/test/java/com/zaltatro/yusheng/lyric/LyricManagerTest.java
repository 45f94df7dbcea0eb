/*
 * Feeds chorus score messages and lyric download results into the lyric manager singleton and
 * reads the outcome from EventBus events and getLyricIndex. Lyric fetches go through a fake KRC
 * protocol placed into the manager's private field by reflection. Teardown undoes the
 * registration, the manager state and the field, because the singleton outlives each test.
 */
package com.zaltatro.yusheng.lyric;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.ValuePair;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The chorus score sync of the KTV room: the partner's message (score, total, time in seconds)
 * reaches the room's page as a score pair; a message that is not one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricManagerTest {

    private final List<ValuePair> received = new ArrayList<>();

    /**
     * EventBus delivers ValuePair events to this public onEvent method once the test registers the
     * instance.
     */
    public void onEvent(ValuePair pair) {
        received.add(pair);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering keeps later tests' events out of this instance's list. Stopping the
        // manager and clearing the protocol resets the shared singleton.
        EventBus.getDefault().unregister(this);
        LyricManager.getInstance().stop();
        setKrcProtocol(null);
    }

    /**
     * Writes the singleton's private krcProtocol field directly; null restores the unset state.
     */
    private static void setKrcProtocol(IFAKrcProtocol protocol) throws Exception {
        Field field = LyricManager.class.getDeclaredField("krcProtocol");
        field.setAccessible(true);
        field.set(LyricManager.getInstance(), protocol);
    }

    @Test
    public void aPartnersScoreSyncReachesTheRoomAsAScorePair() {
        EventBus.getDefault().register(this);

        // The valid message yields one pair with value 80 and total 95. The non-JSON text adds
        // nothing, so exactly one event is expected.
        LyricManager.getInstance().onRecvScoreSync("{\"score\":80,\"totalScore\":95,\"time\":12.345}");
        LyricManager.getInstance().onRecvScoreSync("not a sync message");

        assertEquals(1, received.size());
        assertEquals(80, received.get(0).value);
        assertEquals(95, received.get(0).total);
    }

    @Test
    public void aLateLyricOfThePreviousSongLeavesTheCurrentSongsOffset() throws Exception {
        TestHost.install();
        final List<IFAKrcProtocol.KrcCallback> downloads = new ArrayList<>();
        // Only fetchLyrics is recorded. The test therefore relies on loadLyric fetching through
        // it, with one callback per call in call order.
        setKrcProtocol(new IFAKrcProtocol() {
            public void cancelAll() {
            }

            public void downloadKrc(long songId, String keyword, long duration, String hash, KrcCallback callback) {
            }

            public void fetchLyrics(String keyword, long duration, String hash, KrcCallback callback) {
                downloads.add(callback);
            }

            public void fetchLyricsWithSuffix(String keyword, long duration, String hash, String krcId, KrcCallback callback) {
            }

            public void searchLyrics(int dataFrom, String keyword, long duration, String hash, String krcId, String songId, KrcCallback callback) {
            }
        });
        LyricManager manager = LyricManager.getInstance();
        // Clears anything a previous test left in the singleton.
        manager.stop();

        manager.loadLyric("LATEHASHA", "SongA", "SingerA", 200000, 0);
        manager.loadLyric("LATEHASHB", "SongB", "SingerB", 180000, 0);
        // Song A's result arrives after song B was requested. Its last argument (300) must not
        // reach getLyricIndex, which stays 0.
        downloads.get(0).onSuccess("[0,1000]a".getBytes(), IFAKrcProtocol.ContentType.lrc, "", 300);
        assertEquals(0, manager.getLyricIndex());

        // Song B's own result sets getLyricIndex to its last argument, 120.
        downloads.get(1).onSuccess("[0,1000]b".getBytes(), IFAKrcProtocol.ContentType.lrc, "", 120);
        assertEquals(120, manager.getLyricIndex());
    }
}
