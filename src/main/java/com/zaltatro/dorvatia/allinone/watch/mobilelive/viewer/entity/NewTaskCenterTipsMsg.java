package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A tip of the task center shown in the chat: icon, title, text and a button.
 */
public class NewTaskCenterTipsMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int type;
        public String leftIconImg = "";
        public String title = "";
        public String content = "";
        public String rightButtonText = "";
    }
}
