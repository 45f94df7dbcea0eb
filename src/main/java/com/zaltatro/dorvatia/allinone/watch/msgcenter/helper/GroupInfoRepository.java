package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

/**
 * 群信息数据访问接口: the store of group chat infos that MsgHelperProvider.getMsgNotifier hands
 * out. No caller reads from it through this type yet, so it names no members.
 */
public interface GroupInfoRepository {
}
