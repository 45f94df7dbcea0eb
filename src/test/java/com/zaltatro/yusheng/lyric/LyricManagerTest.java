package com.zaltatro.yusheng.lyric;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.ValuePair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    public void onEvent(ValuePair pair) {
        received.add(pair);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        LyricManager.getInstance().stop();
    }

    @Test
    public void aPartnersScoreSyncReachesTheRoomAsAScorePair() {
        EventBus.getDefault().register(this);

        LyricManager.getInstance().onRecvScoreSync("{\"score\":80,\"totalScore\":95,\"time\":12.345}");
        LyricManager.getInstance().onRecvScoreSync("not a sync message");

        assertEquals(1, received.size());
        assertEquals(80, received.get(0).value);
        assertEquals(95, received.get(0).total);
    }
}
