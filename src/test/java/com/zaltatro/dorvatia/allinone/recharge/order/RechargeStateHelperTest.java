package com.zaltatro.dorvatia.allinone.recharge.order;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeStateHelperTest {

    private final List<RechargeStateEvent> states = new ArrayList<>();
    private final RechargeStateHelper.RechargeStateListener listener = new RechargeStateHelper.RechargeStateListener() {
        @Override
        public void onRechargeFailed() {
            states.add(null);
        }

        @Override
        public void onRechargeState(RechargeStateEvent event) {
            states.add(event);
        }
    };

    @Test
    public void aUserWhoHasRechargedIsAnsweredFromTheCacheAndAGuestIsNever() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.put(context, "key_has_recharge" + 4242L, 1);

        assertEquals(1, RechargeStateHelper.checkRechargeState(context, null, 4242L, listener));
        assertEquals(1, states.size());
        assertEquals(1, states.get(0).hasRecharge);
        assertEquals(2, states.get(0).hasGiftBag);

        assertEquals(2, RechargeStateHelper.checkRechargeState(context, null, 0L, listener));
        assertEquals(1, states.size());
        assertEquals(2, RechargeStateHelper.getGiftBagState(context, 4242L));
    }
}
