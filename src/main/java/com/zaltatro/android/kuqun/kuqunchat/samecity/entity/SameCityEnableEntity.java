/*
 * One switch entry of the query result, a type code and its flag.
 */
package com.zaltatro.android.kuqun.kuqunchat.samecity.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 同城开关返回实体
 */
public class SameCityEnableEntity implements BaseEntity {

    public int type;
    public int flag; //1-开启
}
