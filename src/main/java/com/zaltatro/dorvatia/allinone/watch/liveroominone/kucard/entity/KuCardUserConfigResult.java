package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ku card offer of a room for a viewer: the cards, the viewers still left to sell
 * (surplusViewNum), the texts of the panel, the rule page and the default message.
 */
public class KuCardUserConfigResult implements BaseEntity {
    public List<KuCard> cards = new ArrayList<>();
    public long surplusViewNum;
    public String text = "";
    public String subText = "";
    public String ruleUrl = "";
    public String defaultMsg = "";
}
