package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 开通push需要的实体
 *
 */
public class OpenPushInfo implements BaseEntity {
    /**
     * Only 1 and 2 are described; the default 0 matches neither.
     */
    public int popupType;//      int     1  开通push , 2 打开push
    public String lowerMsg;//	String	提示信息(画面下方)
    public String upperMsg;//	String	提示信息(画面上方)
    public String popupMsg;//	String	提示信息(弹窗)
    public String giftImg;//	String	礼物参数值
    public String gift;//	String	礼物参数值
}
