/*
 * setUp installs the FakeServer, signs a user in, and registers the test on EventBus2 so onEvent
 * collects each IDAuthEvent; tearDown reverses each step. started() builds an AuthEntity with the
 * given transaction id and starts it through IDAuthService from a fresh activity. It returns the
 * started Intent, which must target IDNoAuthActivityK, and each test builds the form from that
 * Intent.
 */
package com.zaltatro.dorvatia.allinone.watch.idauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.idauth.ui.IDNoAuthActivityK;
import com.zaltatro.dorvatia.allinone.watch.user.idauth.IDAuthEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-name form that IDAuthService opens for a signed-in user: it opens for an order and
 * sends nothing until every field is filled; without a valid order it closes and tells its caller
 * the check did not pass.
 */
@RunWith(RobolectricTestRunner.class)
public class IDAuthServiceTest {

    private final FakeServer server = new FakeServer();
    private final List<IDAuthEvent> results = new ArrayList<>();

    /**
     * Receives every IDAuthEvent posted while the test is registered, in order of arrival.
     */
    public void onEvent(IDAuthEvent event) {
        results.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        EventBus2.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getDefault().unregister(this);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.uninstall();
    }

    private static Intent started(String transactionId) {
        AuthEntity order = new AuthEntity();
        order.transactionId = transactionId;
        order.appCode = "app";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IDAuthService.start(caller, 1, order);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(IDNoAuthActivityK.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theFormSendsNothingUntilEveryFieldIsFilled() throws Exception {
        Activity form = Robolectric.buildActivity(IDNoAuthActivityK.class, started("t-1")).setup().get();
        // Requests made while the form opens are settled and counted first, so the later
        // comparison covers only the submit tap.
        server.settle();
        int sent = server.sent.size();

        // Every field is left empty before the tap.
        form.findViewById(ResourceIds.IdRes.id_auth_submit).performClick();
        server.settle();

        assertFalse(form.isFinishing());
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // No request beyond those sent on opening, and no result event.
        assertEquals(sent, server.sent.size());
        assertTrue(results.isEmpty());
    }

    @Test
    public void withoutAnOrderTheFormClosesAndReportsNoPass() throws Exception {
        // An empty transaction id counts as no order, so the form finishes during setup without a
        // server settle.
        Activity form = Robolectric.buildActivity(IDNoAuthActivityK.class, started("")).setup().get();

        assertTrue(form.isFinishing());
        assertEquals(1, results.size());
        // Exactly one event is posted, and its code is 1.
        assertEquals(1, results.get(0).code);
    }
}
