package com.zaltatro.dorvatia.modul.mobilelive.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The ku card offer to the star of the current room: the cards, the viewers still left to sell
 * (surplusViewNum), the texts of the order panel and the rule page.
 */
public class KuCardStarConfigEntity implements BaseEntity {
    public List<KuCard> cards = new ArrayList<>();
    public long surplusViewNum;
    public String text = "";
    public String subText = "";
    public String ruleUrl = "";
}
