package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;

/**
 * 群信息数据访问接口: the store of group chat infos that MsgHelperProvider.getMsgNotifier hands
 * out.
 */
public interface GroupInfoRepository {

    /** The stored detail of the group, or null when none is stored. */
    GroupDetailEntity getGroupDetail(long groupId);
}
