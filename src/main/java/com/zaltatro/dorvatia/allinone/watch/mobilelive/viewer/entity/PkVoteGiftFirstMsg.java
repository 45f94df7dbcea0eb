package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The first user to send the vote gift in a PK.
 */
public class PkVoteGiftFirstMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
    }
}
