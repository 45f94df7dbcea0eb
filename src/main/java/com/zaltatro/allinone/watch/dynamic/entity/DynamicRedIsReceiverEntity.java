package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the user may claim a dynamic's red packet: isReceiver 1 when allowed; otherwise
 * errorToast says why.
 */
public class DynamicRedIsReceiverEntity implements BaseEntity {
    public int isReceiver;
    public String errorToast;
}
