/*
 * Exercises UserDiscountManager's static per-user state. A received discount is stored for one
 * user id, queried, spent through markDiscountUsed with its gift id, and dropped when another user
 * id asks to refresh. A nested Events subscriber records each UserDiscountEvent posted on the
 * default EventBus. The second test covers an answer with no active discount. There,
 * requestSecondRefresh returns a live rx Subscription only for the user the answer belongs to, and
 * null for another id.
 */
package com.zaltatro.android.kuqun.kuqunchat.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDiscountManagerTest {

    /**
     * The class and its onEvent method are public so EventBus can find and call them once the
     * instance is registered.
     */
    public static class Events {
        public final List<UserDiscountEvent> seen = new ArrayList<>();

        public void onEvent(UserDiscountEvent event) {
            seen.add(event);
        }
    }

    /**
     * Builds an info with only status and gift id set. The first test uses status 1 for a held
     * discount, the second uses status 0.
     */
    private static UserDiscountInfo discount(int status, int giftId) {
        UserDiscountInfo info = new UserDiscountInfo();
        info.setStatus(status);
        info.setGiftId(giftId);
        return info;
    }

    @Test
    public void aKnownDiscountIsOnlyTheSignedInUsersIsSpentOnItsGiftAndIsDroppedOnAnAccountSwitch() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            UserDiscountInfo owned = discount(1, 88);
            UserDiscountManager.onDiscountInfoReceived(5L, owned);
            assertFalse(UserDiscountManager.shouldRefreshDiscount(5L));
            assertTrue(UserDiscountManager.hasActiveDiscount(5L));
            assertFalse(UserDiscountManager.hasActiveDiscount(6L));
            assertSame(owned, UserDiscountManager.getDiscountInfo(5L));
            assertNull(UserDiscountManager.getDiscountInfo(6L));
            assertNull(UserDiscountManager.requestSecondRefresh(5L));

            // Gift 77 differs from the stored gift 88, so no event is posted. Only the call with
            // 88 posts one, carrying user 5.
            UserDiscountManager.markDiscountUsed(77);
            assertTrue(events.seen.isEmpty());
            UserDiscountManager.markDiscountUsed(88);
            assertEquals(1, events.seen.size());
            assertEquals(5L, events.seen.get(0).getKugouId());
            assertFalse(UserDiscountManager.hasActiveDiscount(5L));

            // Another account signs in: the first user's discount is gone and asked for again.
            assertTrue(UserDiscountManager.shouldRefreshDiscount(6L));
            assertNull(UserDiscountManager.getDiscountInfo(5L));
            assertFalse(UserDiscountManager.canAutoShowH5Dialog(5L));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void withoutAKnownDiscountTheSecondRefreshWaitsForTheServersInterval() {
        UserDiscountInfo none = discount(0, 0);
        none.setNextQueryTime(60);
        UserDiscountManager.onDiscountInfoReceived(9L, none);
        assertFalse(UserDiscountManager.shouldRefreshDiscount(9L));
        assertNull(UserDiscountManager.requestSecondRefresh(10L));
        // The subscription must still be live after the call. It is unsubscribed here so the
        // pending refresh does not outlive the test.
        rx.Subscription second = UserDiscountManager.requestSecondRefresh(9L);
        assertFalse(second.isUnsubscribed());
        second.unsubscribe();
    }
}
