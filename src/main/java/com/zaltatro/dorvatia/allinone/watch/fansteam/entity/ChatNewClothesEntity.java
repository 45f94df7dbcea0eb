package com.zaltatro.dorvatia.allinone.watch.fansteam.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Chat push (socket 304409) of the star's new-clothes task: its text and icon, the action offered
 * (a tag to refresh with, or a plain refresh), and whether the task is finished.
 */
public class ChatNewClothesEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String text = "";
        public String icon = "";
        public String actionText = "";
        /** Tag the action refreshes the fans team with; empty for a plain refresh. */
        public String tag = "";
        public boolean finish;
    }
}
