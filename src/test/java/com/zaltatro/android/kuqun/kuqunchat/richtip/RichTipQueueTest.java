/*
 * Tests the shared enter-tip queue: tips built by the local helper are added for several members,
 * and the test checks which tips are kept, the order they come out in, and how tips filed under a
 * key are removed as one group. The queue is a singleton, so the state one test leaves would reach
 * the next unless it is reset afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.richtip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.kuqunchat.entities.EnterEffectInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.common.session.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichTipQueueTest {

    /**
     * Builds a tip for one member. A null car name attaches no car effect at all, while an empty
     * name still attaches an enabled effect of type 1 whose extra text is empty.
     */
    private static TipInfo tip(long memberId, String carName) {
        TipInfo tip = new TipInfo("n" + memberId, "in");
        tip.setMember(new KuQunMember(memberId));
        if (carName != null) {
            EnterEffectInfo car = new EnterEffectInfo();
            car.setEffectType(1);
            car.setEnabled(true);
            car.setExtraText(carName);
            tip.setCarEffect(car);
        }
        return tip;
    }

    @After
    public void tearDown() {
        // Clears the singleton so tips queued here do not reach the next test.
        RichTipQueue.reset();
    }

    @Test
    public void theEnterTipBarQueuesOnlyDecoratedTipsOncePerMemberWithTheViewersOwnFirst() {
        RichTipQueue queue = RichTipQueue.getInstance();
        TipInfo car = tip(101, "car");
        TipInfo plain = tip(102, "");
        queue.add(car);
        queue.add(tip(103, null));
        queue.add(plain);
        // A second tip for member 101 goes in after the first, and the first is the one that comes
        // out later.
        queue.add(tip(101, ""));
        TipInfo own = tip(UserInfoHelper.getUserId(), "mine");
        queue.add(own);

        // fetchFirst(false) gives the viewer's own tip without removing it, since takeNext returns
        // it again below. The undecorated tip for 103 and the second tip for 101 never come out.
        assertSame(own, queue.fetchFirst(false));
        assertSame(plain, queue.takeWithoutKey());
        assertSame(own, queue.takeNext());
        assertSame(car, queue.takeNext());
        assertNull(queue.takeNext());
        assertFalse(queue.hasPending());
    }

    @Test
    public void tipsOfACarEffectAreGroupedUnderItsKeyUntilTheGroupIsTaken() {
        RichTipQueue queue = RichTipQueue.getInstance();
        queue.addToGroup("u", tip(1, "a"));
        queue.addToGroup("u", tip(2, "a"));
        // The tip under the empty key is not counted in group "u", which holds only the two tips
        // above.
        queue.addToGroup("", tip(3, "a"));
        assertEquals(2, queue.removeGroup("u").size());
        // Removing a group that was already taken gives null, not an empty list.
        assertNull(queue.removeGroup("u"));
    }
}
