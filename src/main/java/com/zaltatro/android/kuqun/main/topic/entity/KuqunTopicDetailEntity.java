package com.zaltatro.android.kuqun.main.topic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KuqunTopicDetailEntity implements BaseEntity {

    public static final int TYPE_ING = 0;//进行中
    public static final int TYPE_PUBLIC = 10;//公布中
    public static final int TYPE_END = 20;//已结束

    public String topicId = "";
    public String question = "";
    public int status;
    public List<Option> optionList = new ArrayList<>();
    public UserInfo userInfo;
    public String noticeMsg = "";
    public long serverTime;
    public long endTime;
    public int type;

    public boolean isTopicIng() {
        return status == TYPE_ING;
    }

    public boolean isTopicEnd() {
        return status == TYPE_END;
    }

    public boolean isTopicPublic() {
        return status == TYPE_PUBLIC;
    }

    public static class UserInfo implements BaseEntity {
        public String msg = "";
        public long kugouId;
        public int userOption;
    }

    public static class Option implements BaseEntity {
        public String optionContent = "";
        public int voteCount;
        public int optionSort;
    }
}
