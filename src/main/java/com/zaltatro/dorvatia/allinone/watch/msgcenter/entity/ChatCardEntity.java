package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;

import java.util.List;

/**
 * The profile card shown at the top of a private chat: the peer's name, avatar, sex, age, city,
 * voice sign, status and labels, plus the suggested opening lines.
 */
public class ChatCardEntity implements BaseEntity {
    public long targetKugouId;
    public String nickName = "";
    public String userLogo = "";
    public int sex;
    public int age;
    public String toCityName = "";
    public String location = "";
    public String voiceUrl = "";
    public int duration;
    public String userStateMiniIcon = "";
    public String userStateContent = "";
    public List<String> chatTips;
    public int hasSelected;
    public List<LabelEntity> commonLabels;
    public List<LabelEntity> otherLabels;
    /** The safety tip the chat shows with this card; empty when there is none. */
    public String safeTips = "";
}
