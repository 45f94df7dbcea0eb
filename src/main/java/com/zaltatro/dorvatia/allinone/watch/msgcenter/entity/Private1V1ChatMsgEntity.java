package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The private-chat entry row that the gray rule answer puts at the top of the message list. show
 * says whether the user may see it; title, tips and rulePicUrl come from the same answer.
 */
public class Private1V1ChatMsgEntity extends BaseMsgCenterItem implements BaseEntity {
    public boolean show;
    public String title = "";
    public String tips = "";
    public String rulePicUrl = "";
    public int unreadCount;

    public String getTips() {
        return tips;
    }

    public String getRulePicUrl() {
        return rulePicUrl;
    }

    @Override
    public int getEntityType() {
        return MsgCenterType.TYPE_PRIVATE_CHAT_ENTER;
    }

    @Override
    public long getMsgid() {
        return 0;
    }

    @Override
    public String getTag() {
        return "tag_ui_private_1v1_chat";
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public long getUid() {
        return 0;
    }

    @Override
    public String getNickNameTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return tips;
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }

    @Override
    public int getBoxResId() {
        return 0;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
