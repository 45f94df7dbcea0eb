/*
 * Represents the interactive-message box as one entry in the message-center list. transform copies
 * the content, total count and add time of an InteractHasNewMsgEntity into the subtitle, unread
 * count and timestamp. The title comes from a string resource, and the identity getters return
 * fixed values.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;

public class MsgInteractiveMsgBoxEntity extends MsgCenterEntity {


    private String boxTitle = "";
    private String subTitle = "";
    private long timeStamp;
    private int unreadCount;

    public MsgInteractiveMsgBoxEntity() {
        // Reads the title through AppFacade.getApplication() at construction, including
        // construction through transform. The application must therefore be set before any
        // instance is made.
        boxTitle = AppFacade.getApplication().getString(ResourceIds.StringIds.interactive_msg_box_title);
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * No box resource id is supplied, and getAvatarUrl likewise returns null.
     */
    @Override
    public int getBoxResId() {
        return 0;
    }

    @Override
    public int getEntityType() {
        return MsgCenterType.TYPE_CENTER_INTERACTIVE_MSG_BOX;
    }

    @Override
    public String getTag() {
        return "tag_ui_interactive_msg_box";
    }

    @Override
    public String getNickNameTitle() {
        return boxTitle;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * msgid and uid are both fixed at 0, so only getEntityType and getTag set this box apart from
     * other entries.
     */
    @Override
    public long getMsgid() {
        return 0;
    }

    @Override
    public long getUid() {
        return 0;
    }




    /**
     * A null argument returns null. Each call builds a new instance, which reads the title
     * resource again.
     */
    public static MsgInteractiveMsgBoxEntity transform(InteractHasNewMsgEntity hasNewMsgEntity) {
        if (hasNewMsgEntity == null) {
            return null;
        }
        MsgInteractiveMsgBoxEntity msgInteractiveMsgBoxEntity = new MsgInteractiveMsgBoxEntity();
        msgInteractiveMsgBoxEntity.setSubTitle(hasNewMsgEntity.content);
        msgInteractiveMsgBoxEntity.setUnreadCount(hasNewMsgEntity.totalCount);
        msgInteractiveMsgBoxEntity.setTimeStamp(hasNewMsgEntity.addTime);
        return msgInteractiveMsgBoxEntity;
    }

}
