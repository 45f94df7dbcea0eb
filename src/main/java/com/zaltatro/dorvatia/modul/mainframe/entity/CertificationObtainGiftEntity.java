package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The answer to the send of the certification gift: whether the gifts were sent (isSendResult),
 * which ones, and the title and subtitle of the dialog that tells the user.
 */
public class CertificationObtainGiftEntity implements BaseEntity {
    public boolean isSendResult;
    public String title = "";
    public String subTitle = "";
    public List<IsCertificationGiftEntity.Gift> giftList;
}
