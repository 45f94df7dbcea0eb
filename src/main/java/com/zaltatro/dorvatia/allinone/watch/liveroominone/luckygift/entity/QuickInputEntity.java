/*
 * Holds the quick-input words as strings, initialised empty so the list starts non-null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class QuickInputEntity implements BaseEntity {

    public List<String> words = new ArrayList<String>();
}
