/*
 * Checks that RecentListenManager keeps listened group ids with the most recent first, moves a
 * re-added id to the front and drops a removed one. It also checks that the same list comes back
 * for the signed-in user after release(). SessionState gets a user id and login time before the
 * manager is built, and signOut resets both after each test.
 */
package com.zaltatro.android.kuqun.main.recentlisten;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListen;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentListenManagerTest {

    @After
    public void signOut() {
        RecentListenManager.release();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    private static List<Integer> groups() {
        List<Integer> ids = new ArrayList<>();
        // recentListens is read directly, so the result lists the group ids in the manager's own
        // order.
        for (RecentListen listen : RecentListenManager.getInstance().recentListens) {
            ids.add(listen.groupId);
        }
        return ids;
    }

    @Test
    public void aRelistenedGroupMovesToTheFrontAndTheListIsKeptForTheUserAcrossARestart() {
        SessionState.setUserId(5151L);
        SessionState.setLoginTime(1700000000L);
        RecentListenManager.release();
        RecentListenManager manager = RecentListenManager.getInstance();
        // The list is cleared because a list saved earlier for this user could otherwise appear
        // first.
        manager.recentListens.clear();
        manager.addRecent(1);
        manager.addRecent(2);
        manager.addRecent(3);
        // Adding 1 again moves it to the front, so 3,2,1 becomes 1,3,2. Removing 3 then leaves
        // 1,2.
        manager.addRecent(1);
        manager.removeRecent(3);
        assertEquals(Arrays.asList(1, 2), groups());

        // release() drops the instance, so groups() goes through getInstance() again. The same ids
        // must still be there for user 5151.
        RecentListenManager.release();
        assertEquals(Arrays.asList(1, 2), groups());
    }
}
