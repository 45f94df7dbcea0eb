/*
 * Signs a user in and stores a coin value through static stores, then calls loadCoinBalance and
 * reads getCoinBalance().getValue(). tearDown zeroes the same statics so later tests see no
 * signed-in user or coin.
 */
package com.zaltatro.dorvatia.modul.mine.viewmodel;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The me page's coin balance is the signed-in user's coin as the user store last loaded it. */
@RunWith(RobolectricTestRunner.class)
public class MineViewModelTest {

    @After
    public void tearDown() {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        GlobalUser.setCoin(0);
    }

    @Test
    public void theBalanceOfASignedInUserIsTheLoadedCoin() {
        TestHost.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        GlobalUser.setCoin(520);
        MineViewModel model = new MineViewModel(RuntimeEnvironment.getApplication());

        model.loadCoinBalance();

        // The int 520 comes back as the double 520.0; a delta of 0.0 demands an exact match.
        assertEquals(520.0, model.getCoinBalance().getValue(), 0.0);
    }
}
