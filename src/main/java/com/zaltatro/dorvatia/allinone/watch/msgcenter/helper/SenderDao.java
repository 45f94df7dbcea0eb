/*
 * Contract for reading and saving SenderInfo by uid, one at a time or as a list.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;

import java.util.List;

/**
 * 发送者信息数据访问接口
 */
public interface SenderDao {
    SenderInfo findSender(long uid);

    List<SenderInfo> listSenders(String uids);

    boolean saveSenders(List<SenderInfo> senders);

    long saveSender(SenderInfo sender);
}
