/*
 * Holds one MV comment as public fields: author, text, play time, reply target, city and like
 * count, with text fields starting as empty strings rather than null. The like flag is kept as an
 * int and is read and written only through the boolean accessors below.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

public class MvComment implements BaseEntity, Serializable {
    public long commentId;
    public int playTime;
    public long userId;
    public long commentTime;
    public String userLogo = "";
    public String content = "";
    public String nickName = "";
    public String replyContent = "";
    public String replyNickName = "";
    public String cityInfo = "";
    public long replyCommentId;
    public long replyUserId;
    public long supportNum;
    /**
     * setSupported stores 1 for true and 0 for false; isSupported reads any value other than 1 as
     * not liked.
     */
    private int isSupported;

    public void setSupported(boolean supported) {
        if (supported) {
            isSupported = 1;
        } else {
            isSupported = 0;
        }
    }

    public boolean isSupported() {
        return isSupported == 1;
    }
}
