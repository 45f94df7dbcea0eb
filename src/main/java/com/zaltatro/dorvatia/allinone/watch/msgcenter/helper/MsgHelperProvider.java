/*
 * Single access point for message-center helpers. It hands out the message, sender and unread DAOs
 * and a GroupInfoRepository per Context, plus the chat page controller. It also encodes objects
 * and decodes MsgExtInfo by a type value, either of which may throw IOException.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.content.Context;

import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;

import java.io.IOException;

/**
 * 消息中心辅助服务提供接口
 */
public interface MsgHelperProvider {

    boolean isEnabled();

    <T> String encodeObject(T object, int type, boolean isEntity) throws IOException;

    MsgExtInfo loadExtInfo(String json, int type, boolean isSpam) throws IOException;

    void updateEntity(String msg, MsgReceiveCallback entity);

    ChatPageController getPageController();

    void bindEntity(String msg, MsgReceiveCallback entity);

    MsgDao getMsgDao(Context context);

    SenderDao getSenderDao(Context context);

    UnreadDao getUnreadDao(Context context);

    GroupInfoRepository getMsgNotifier(Context context);
}
