package com.zaltatro.dorvatia.core.modul.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The prompts the server offers for recording a voice signature (getVoiceSignTip): texts the user
 * may read out.
 */
public class GetVoiceTipsEntity implements BaseEntity {
    public String[] tips;
}
