package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 催开播的实体
 */
public class RadioStationBookInfoEntity implements BaseEntity {

    /**0表示非私密，1，密码   2白名单*/
    public  int urgeLiveStatus;

    /**上次开播时间*/
    public  long lastLiveTime;

    /**上次开播天*/
    public  long lastLiveDay;

    /**预约 有效的开始时间*/
    public  long startTime;

    /**预约 有效的结束时间*/
    public  long endTime;

    /**是否已订阅 true/false*/
    public  boolean hasSubscribe;

    /**预约的预约ID, hasSubscribe=true该previewId才有效*/
    public  long previewId;
}
