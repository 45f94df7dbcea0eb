package com.zaltatro.common.msgcenter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The groups' names and pictures that the message list shows beside group chats (MsgListFiller,
 * GroupStatusManager): saved in the message centre's database, found by id, replaced when saved
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDaoTest {

    private static GroupEntity group(int id, String name) {
        GroupEntity entity = new GroupEntity();
        entity.groupId = id;
        entity.name = name;
        entity.url = "http://img/" + id;
        return entity;
    }

    @Test
    public void groupsAreSavedFoundByIdAndReplacedWhenSavedAgain() {
        // The database opens on the app's context, which the host answers.
        TestHost.install();
        List<GroupEntity> groups = new ArrayList<>(Arrays.asList(group(7, "seven"), null, group(9, "nine")));
        GroupDao.saveGroups(groups);

        List<GroupEntity> found = GroupDao.queryGroups(new HashSet<>(Arrays.asList(7, 9, 11)));
        assertEquals(2, found.size());
        assertEquals("http://img/9", GroupDao.getGroup(9).url);

        GroupDao.saveGroup(group(7, "renamed"));
        assertEquals("renamed", GroupDao.getGroup(7).name);
        assertEquals(2, GroupDao.queryGroups(new HashSet<>(Arrays.asList(7, 9))).size());

        assertNull(GroupDao.getGroup(11));
        assertNull(GroupDao.getGroup(0));
        assertNull(GroupDao.queryGroups(new HashSet<Integer>()));
        assertFalse(GroupDao.saveGroup(null));
    }
}
