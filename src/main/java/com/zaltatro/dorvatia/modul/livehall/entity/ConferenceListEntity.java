package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Conferences of the live hall; each conference belongs to a clan.
 */
public class ConferenceListEntity implements BaseEntity {

    public static class ConferenceEntity implements BaseEntity {
        public String clanId;
    }
}
