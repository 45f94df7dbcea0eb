package com.zaltatro.dorvatia.shortvideo.publish.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Reply to publishing a short video: the id and title it was saved under, and its review status.
 */
public class SvSaveResultEntity implements BaseEntity {
    public String id = "";
    public String title = "";
    public int status;
}
