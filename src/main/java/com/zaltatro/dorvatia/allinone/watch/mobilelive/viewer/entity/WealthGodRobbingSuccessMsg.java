/*
 * Carries the robber's nick name and the lucky coins won in one Content, whose toString prints
 * both fields so a received push can be read at a glance.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user snatched coins from the wealth god.
 */
public class WealthGodRobbingSuccessMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        public int luckyCoin;

        @Override
        public String toString() {
            return "Content{nickName='" + nickName + "', luckyCoin=" + luckyCoin + "}";
        }
    }
}
