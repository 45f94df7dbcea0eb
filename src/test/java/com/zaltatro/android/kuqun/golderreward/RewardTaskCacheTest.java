/*
 * Exercises the shared RewardTaskCache instance in two ways. First, how it decides that a serving
 * host's time has ended, using the server time carried forward by the looper clock. Second, how it
 * filters and caps the host tip events it posts on the default EventBus. tearDown resets the time
 * state and clears the posted keys, because the instance outlives each test.
 */
package com.zaltatro.android.kuqun.golderreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity;
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo;
import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity.StarInfoEntity;
import com.zaltatro.android.kuqun.golderreward.model.RewardAnchorTipsHolder;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardTaskCacheTest {

    /**
     * An EventBus subscriber that records each RewardAnchorTipsHolder it receives, in the order
     * they arrive.
     */
    public static class Tips {
        public final List<RewardAnchorTipsHolder> seen = new ArrayList<>();

        public void onEvent(RewardAnchorTipsHolder holder) {
            seen.add(holder);
        }
    }

    /**
     * Builds a tip for the given task with a star whose kugouId is the host id.
     */
    private static RewardAnchorHorTipsEntity tip(long taskId, long starKugouId) {
        RewardAnchorHorTipsEntity entity = new RewardAnchorHorTipsEntity();
        entity.taskId = taskId;
        entity.starInfo = new StarInfoEntity();
        entity.starInfo.kugouId = starKugouId;
        return entity;
    }

    @After
    public void tearDown() {
        RewardTaskCache.instance.reset();
        RewardTaskCache.instance.clearPostedKeys();
    }

    /**
     * The assertions fit an end at 10000 + 5000 = 15000. With the server time at 12000, 2 s later
     * gives 14000, which is not ended. One more second reaches 15000, which counts as ended.
     */
    @Test
    public void aServingHostsTimeEndsByTheServerClockCarriedForwardOnTheDevice() {
        RewardTaskInfo task = new RewardTaskInfo();
        task.setStatusStartTime(10000L);
        task.setStarEndTimeConfig(5000L);
        RewardTaskCache.instance.setServerTime(12000L);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(RewardTaskCache.instance.isStarEnded(task));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(RewardTaskCache.instance.isStarEnded(task));
        // A null task is reported as not ended, rather than raising an error.
        assertFalse(RewardTaskCache.instance.isStarEnded(null));
    }

    @Test
    public void eachTaskAndHostTipIsPostedOnceAndAtMostFourUntilTheKeysAreCleared() {
        Tips tips = new Tips();
        EventBus.getDefault().register(tips);
        try {
            RewardTaskCache cache = RewardTaskCache.instance;
            // Trace of the posts. (1,100) is posted, and the repeat (1,100) is dropped. (1,101) is
            // posted because the host differs. The tip with no star is dropped. (2,100) and
            // (3,100) are posted, giving four. (4,100) is dropped at that cap. The second holder's
            // id is the host 101.
            cache.postStarTipsEvent(tip(1, 100));
            cache.postStarTipsEvent(tip(1, 100));
            cache.postStarTipsEvent(tip(1, 101));
            RewardAnchorHorTipsEntity noStar = tip(5, 0);
            noStar.starInfo = null;
            cache.postStarTipsEvent(noStar);
            cache.postStarTipsEvent(tip(2, 100));
            cache.postStarTipsEvent(tip(3, 100));
            cache.postStarTipsEvent(tip(4, 100));
            assertEquals(4, tips.seen.size());
            assertEquals(101L, tips.seen.get(1).id);

            // Clearing the keys lifts both the duplicate filter and the cap, so (4,100) now makes
            // a fifth event.
            cache.clearPostedKeys();
            cache.postStarTipsEvent(tip(4, 100));
            assertEquals(5, tips.seen.size());
        } finally {
            // Unregistered in finally so a failed assertion does not leave the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(tips);
        }
    }
}
