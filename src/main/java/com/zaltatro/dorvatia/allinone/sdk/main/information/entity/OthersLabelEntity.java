package com.zaltatro.dorvatia.allinone.sdk.main.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Another user's interest labels: those shared with the viewer and the rest; hasSelected is 1
 * when the user has chosen labels.
 */
public class OthersLabelEntity implements BaseEntity {
    public int hasSelected;
    public List<LabelEntity> commonLabels;
    public List<LabelEntity> otherLabels;
}
