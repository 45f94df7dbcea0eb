package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a greet from another user (type 117): who greets (uid, name, picture, gender, age,
 * constellation, occupation, city and distance in km), the group it comes from, the greet's status,
 * its tip and text.
 * content, uid and msgtype are filled from the message when the greet is shown.
 */
public class FxKQGreetMsgBusinessExt extends MsgFollowInfo implements BaseEntity {
    public int status;
    public String content = "";
    public long uid;
    public int msgtype;
    public long groupId;
    public String nickname = "";
    public String userLogo = "";
    public int gender;
    public int age;
    public String constellation = "";
    public String city = "";
    public double distance;
    public String occupation = "";
    public String tips = "";
}
