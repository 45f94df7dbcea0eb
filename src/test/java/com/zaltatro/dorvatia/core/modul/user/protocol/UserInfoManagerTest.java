package com.zaltatro.dorvatia.core.modul.user.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user whose data are not loaded yet reads as the shared default user; the server's
 * user data make the user itself, not that placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // An earlier test may leave its user loaded; this one starts with none.
        SessionState.setUserInfo(null);
        SessionState.setLoginInfo(880001L, "tok-880001");
        SessionState.setLoginTime(System.currentTimeMillis());
        UserInfoManager.getInstance().setUserId(880001L);
    }

    @After
    public void tearDown() throws Exception {
        // The session and the manager are process-wide.
        server.uninstall();
        UserInfoManager.getInstance().reset();
        SessionState.setUserInfo(null);
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
    }

    @Test
    public void theServersUserIsLoadedInPlaceOfTheDefaultUser() throws Exception {
        UserInfoWrapper placeholder = SessionState.getUserInfo();
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"userId\":880001,\"kugouId\":880001,\"nickName\":\"BarNick\"}}";

        UserInfoManager.getInstance().refresh();
        server.settle();

        UserInfoWrapper user = SessionState.getUserInfo();
        assertFalse(user.isDefaultUser());
        assertEquals("BarNick", user.getNickName());
        assertTrue(placeholder.isDefaultUser());
    }
}
