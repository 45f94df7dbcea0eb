package com.zaltatro.android.kuqun.main.topic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group room's topic area (TopicPanel, the slide bar): shown to listeners of the topic room
 * or of an unnamed room, and kept out of the way of managers and of the live category.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicUtilsTest {

    @After
    public void tearDown() {
        GroupStatusManager manager = GroupStatusManager.getInstance();
        manager.setManagePermission(false);
        manager.setCategoryId(0);
        manager.setRoomName(null);
    }

    @Test
    public void theTopicAreaShowsForAListenerOfTheTopicRoomOrOfAnUnnamedRoom() {
        GroupStatusManager manager = GroupStatusManager.getInstance();
        manager.setRoomName("room_topic");
        assertTrue(TopicUtils.isTopicOpen());
        manager.setRoomName("");
        assertTrue(TopicUtils.isTopicOpen());
        manager.setRoomName("room_ktv");
        assertFalse(TopicUtils.isTopicOpen());
    }

    @Test
    public void aManagerOrTheLiveCategoryHidesTheTopicArea() {
        GroupStatusManager manager = GroupStatusManager.getInstance();
        manager.setRoomName("room_topic");
        manager.setManagePermission(true);
        assertFalse(TopicUtils.isTopicOpen());

        manager.setManagePermission(false);
        manager.setCategoryId(0x67);
        assertFalse(TopicUtils.isTopicOpen());
    }
}
