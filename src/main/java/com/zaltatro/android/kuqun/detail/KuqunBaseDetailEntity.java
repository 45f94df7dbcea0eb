package com.zaltatro.android.kuqun.detail;

import com.zaltatro.android.kuqun.create.KuqunTagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of a group: its name, cover, intro (text and voice), join rules, activity,
 * capacity, play counts, position, tags and singers, and whether the request succeeded.
 */
public class KuqunBaseDetailEntity {

    public boolean isSuccess;
    public int requestStatus;

    public int groupid;
    public String name;
    public String imgUrl;
    public String voice;
    public String desc;
    public String voiceTime;
    public String question;
    public int inMode;
    public int active;
    public String activeLevel;
    public int status;
    public int onlineNum;
    public int guestSwitch;
    public int grade;
    public int capacity;
    public long cyclePlay;
    public long totalPlay;
    public int memberTopLimit;
    public String position;
    public List<KuqunTagEntity> tagList;
    public List<Singer> singerList;

    public void addTag(KuqunTagEntity tag) {
        if (tagList == null) {
            tagList = new ArrayList<KuqunTagEntity>();
        }
        tagList.add(tag);
    }

    public static class Singer {
        public String singerName;
        public String imgurl;
        public int songCount;
        public int singerId;
        public int mvCount;
        public int albumCount;
    }
}
