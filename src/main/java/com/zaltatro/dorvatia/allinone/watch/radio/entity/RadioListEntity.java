package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of a user's radios; total is the count the server reports for all pages.
 */
public class RadioListEntity implements BaseEntity {
    public int total;
    public List<RadioEntity> list;
}
