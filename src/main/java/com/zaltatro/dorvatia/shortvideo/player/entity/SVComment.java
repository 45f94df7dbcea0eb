/*
 * Data holder for one short-video comment: its text, author, parent comment and reply count, plus
 * a nested like state with a flag and a count. All fields are public and set directly. Only
 * location starts as an empty string; the other reference fields stay null until filled.
 */
package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 短视频评论
 */
public class SVComment implements BaseEntity {

    public String action;
    public String special_child_id;
    public String content;
    public String addtime;
    public String id;
    public int pid;
    public String puser;
    public String puser_id;
    public String pcontent;
    public String user_name;
    public long user_id;
    public String user_pic;
    public int status;
    public int star_v_status;
    public String user_sex;
    public String location = "";
    public String updatetime;
    public int delPid;
    public Like like;
    public int content_type;
    public int reply_num;

    public static class Like implements BaseEntity {
        public boolean haslike;
        public int count;
    }
}
