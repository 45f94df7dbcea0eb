/*
 * Runs FollowDataStore through one scenario. Three followed users are filled in and room beans are
 * merged. The lists, row fields and status text are then checked after each merge.
 */
package com.zaltatro.android.kuqun.app.follow;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.userCenter.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowDataStoreTest {

    private static UserInfo user(long id) {
        UserInfo info = new UserInfo();
        info.setUserid(id);
        return info;
    }

    /**
     * djOnline is always 4, which the merged row reports as its status.
     */
    private static ChildBean room(long ownerId, int liveMode, int liveStatus) {
        ChildBean bean = new ChildBean();
        bean.ownerId = ownerId;
        bean.liveMode = liveMode;
        bean.liveStatus = liveStatus;
        bean.djOnline = 4;
        return bean;
    }

    /**
     * User ids in list order, separated by spaces; an empty list gives "".
     */
    private static String ids(List<FollowEntity2> list) {
        StringBuilder out = new StringBuilder();
        for (FollowEntity2 entity : list) {
            out.append(entity.getUserInfo().getUserid()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void theFollowPageMergesTheFollowedUsersOnlineRoomsIntoTheirRowsAndListsTheLiveOnesFirst() {
        FollowDataStore store = new FollowDataStore();
        store.fillList(Arrays.asList(user(1), user(2), user(3)), FollowListPresenter.INDEX_FOLLOWED);
        // Owner 2 is followed and gets live mode 2 and live status 7; owner 9 is not followed.
        store.mergeChildBeans(Arrays.asList(room(2, 2, 7), room(9, 0, 0)));
        store.sortLists();

        // User 2, the only one with a room, moves to the front; 1 and 3 keep their order.
        assertEquals("2 1 3", ids(store.getFollowedList()));
        FollowEntity2 live = store.getFollowedList().get(0);
        assertEquals(2, live.getLiveMode());
        assertEquals(7, live.getFansCount());
        assertEquals(4, live.getStatus());
        // The live list holds both beans' owners, the unfollowed 9 included.
        assertEquals("2 9", ids(store.getLiveList()));
        assertEquals("关注有在线或直播", store.getStatusText());

        ChildBean back = FollowDataStore.toChildBean(live);
        assertEquals(2L, back.ownerId);
        assertEquals(2, back.liveMode);
        assertEquals(7, back.liveStatus);

        // With only user 3's room merged, at mode and status 0, the text changes; an empty merge
        // then gives "" and an empty live list.
        store.mergeChildBeans(Collections.singletonList(room(3, 0, 0)));
        assertEquals("关注无在线或直播", store.getStatusText());
        store.mergeChildBeans(new ArrayList<ChildBean>());
        assertEquals("", store.getStatusText());
        assertEquals(0, store.getLiveList().size());
    }
}
