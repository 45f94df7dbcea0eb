/*
 * Gives the items of a message page the group and user details they lack. fill copies the list and
 * runs fillGroups, then fillFriends, then the callback. Each pass gathers the ids of items that
 * say they need details, looks them all up in one batch and sets the found entity on each matching
 * item. A lookup that finds nothing leaves those items unchanged.
 */
package com.zaltatro.common.msgcenter.helper;

import com.zaltatro.common.msgcenter.db.GroupDao;
import com.zaltatro.common.msgcenter.entity.FriendEntityUpdatable;
import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.common.msgcenter.entity.GroupEntityUpdatable;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.userinfo.protocol.FriendInfoListProtocol;
import com.zaltatro.common.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gives the messages of a page the group and user details they still lack: groups from the local
 * group table, users from the friend info request.
 */
public class MsgListFiller {

    /**
     * Fills the entities of list that need details, on a background thread when async is set (the
     * lookups read the database and the network), then runs onFilled (may be null).
     */
    public static void fill(List<?> list, boolean async, final Runnable onFilled) {
        // For a null or empty list the callback runs at once on the calling thread, even when
        // async is set.
        if (list == null || list.isEmpty()) {
            if (onFilled != null) {
                onFilled.run();
            }
            return;
        }
        // The task iterates its own copy, so adding to or removing from the caller's list later
        // does not disturb it. The items themselves are shared, so the setters change the caller's
        // entities.
        final List<Object> items = new ArrayList<Object>(list);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Groups are filled before friends, and both before onFilled, so the callback sees
                // every detail that was found. With async set, the callback runs on the background
                // thread.
                fillGroups(items);
                fillFriends(items);
                if (onFilled != null) {
                    onFilled.run();
                }
            }
        };
        if (async) {
            BackgroundExecutor.getInstance().execute(task);
        } else {
            task.run();
        }
    }

    private static void fillGroups(List<Object> items) {
        // The set removes duplicates: three messages of group 5 give one id and one lookup row.
        Set<Integer> groupIds = new HashSet<Integer>();
        for (Object item : items) {
            if (item instanceof GroupEntityUpdatable && ((GroupEntityUpdatable) item).needUpdateGroupEntity()
                    && ((GroupEntityUpdatable) item).getGroupId() > 0) {
                groupIds.add(((GroupEntityUpdatable) item).getGroupId());
            }
        }
        if (groupIds.isEmpty()) {
            return;
        }
        List<GroupEntity> groups;
        try {
            // A failing query is swallowed here; the friend pass and the callback still follow.
            groups = GroupDao.queryGroups(groupIds);
        } catch (Exception e) {
            return;
        }
        if (groups == null || groups.isEmpty()) {
            return;
        }
        Map<Integer, GroupEntity> byId = new HashMap<Integer, GroupEntity>();
        for (GroupEntity group : groups) {
            if (group != null) {
                byId.put(group.groupId, group);
            }
        }
        // This pass checks no id; an item whose id is not a key of byId is skipped.
        for (Object item : items) {
            if (item instanceof GroupEntityUpdatable && ((GroupEntityUpdatable) item).needUpdateGroupEntity()) {
                GroupEntity group = byId.get(((GroupEntityUpdatable) item).getGroupId());
                if (group != null) {
                    ((GroupEntityUpdatable) item).setKuGroupEntity(group);
                }
            }
        }
    }

    private static void fillFriends(List<Object> items) {
        Set<Long> userIds = new HashSet<Long>();
        for (Object item : items) {
            if (item instanceof FriendEntityUpdatable && ((FriendEntityUpdatable) item).needUpdateFriendEntity()
                    && ((FriendEntityUpdatable) item).getUserId() > 0) {
                userIds.add(((FriendEntityUpdatable) item).getUserId());
            }
        }
        if (userIds.isEmpty()) {
            return;
        }
        FriendInfoListProtocol.FriendInfoListResponse response = FriendInfoListProtocol.fetchFriendInfoListByIds(userIds, 0);
        // Any status other than 1, or a missing list, leaves every user item as it was.
        if (response == null || response.status != 1 || response.detail == null || response.detail.getList() == null) {
            return;
        }
        Map<Long, FriendEntity> byId = new HashMap<Long, FriendEntity>();
        for (FriendEntity friend : response.detail.getList()) {
            if (friend != null) {
                // The key is the same long id that getUserId returns. If two entries share an id,
                // the later one wins.
                byId.put(friend.getFriendIdLong(), friend);
            }
        }
        for (Object item : items) {
            if (item instanceof FriendEntityUpdatable && ((FriendEntityUpdatable) item).needUpdateFriendEntity()) {
                FriendEntity friend = byId.get(((FriendEntityUpdatable) item).getUserId());
                if (friend != null) {
                    ((FriendEntityUpdatable) item).setFriendEntity(friend);
                }
            }
        }
    }
}
