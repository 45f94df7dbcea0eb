package com.zaltatro.android.kuqun.main.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A recommended room and the list position the server asks it to take.
 */
public class PosChildBean implements BaseEntity {
    public MiniChildBean bean;
    public int pos;
}
