package com.zaltatro.dorvatia.modul.dynamics.utils;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.modul.dynamics.delegate.HotTopicController;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity;
import com.zaltatro.dorvatia.modul.dynamics.event.DynamicChooseFriendEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/** The users mentioned in a dynamic: the friends picked in its editor, and no one else's. */
@RunWith(RobolectricTestRunner.class)
public class AtUserUtilsTest {

    @Test
    public void aNewDynamicCarriesNoneOfTheFriendsPickedForTheLastOne() {
        // The first dynamic: its editor opens and a friend is picked after "@".
        new HotTopicController(null, null, null, null);
        // An earlier dynamic was sent: the choice has been read before.
        AtUserUtils.getAtUserInfo();
        DynamicAtUserEntity friend = new DynamicAtUserEntity();
        friend.kugouId = 10086L;
        friend.username = "小明";
        ArrayList<DynamicAtUserEntity> picked = new ArrayList<>();
        picked.add(friend);
        EventBus.getDefault().post(new DynamicChooseFriendEvent(1, picked));
        assertEquals("[{\"kugouId\":10086,\"nickName\":\"小明\"}]", AtUserUtils.getAtUserInfo());

        // The next dynamic's editor opens and no one is picked.
        new HotTopicController(null, null, null, null);

        assertEquals("", AtUserUtils.getAtUserInfo());
    }
}
