package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A "conference" item of the category list: the conference it shows.
 */
public class ConferenceCategoryInfo implements BaseEntity {
    public ConferenceListEntity.ConferenceEntity conferenceEntity;
}
