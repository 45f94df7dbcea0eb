/*
 * Holds a list of strings, initialised empty so the field starts non-null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class LuckyGiftBroadcastEntity implements BaseEntity {
    public List<String> list = new ArrayList<>();
}
