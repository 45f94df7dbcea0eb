/*
 * Socket message for a heat-value update: content holds the id of the user who raised it and the
 * new total.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 描述: 火力值更新通知
 */
public class StarHotNumSocketEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userKugouId; //火力值增加人的id
        public long starTotalNum;//热度值

    }
}
