/*
 * A plain bean of eleven fields with a getter and setter for each, and no other logic. The effect,
 * viper and vocal groups each keep the same triple of type, id and title. A new object starts at
 * 0, false and null, so it reads as volume 0, ear monitoring off and no effect titles.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The singer's console settings, kept as JSON in the preferences: voice volume (0-100), ear
 * monitoring, and the chosen sound effect, viper effect and vocal effect (type, id, title).
 */
public class ConsoleLiveSetting implements BaseEntity {
    /**
     * The setter stores any int; nothing here keeps the value within 0-100.
     */
    private int voiceVolume;
    private boolean earBack;
    /**
     * Each setter changes only its own field, so nothing in this class keeps a group's type, id
     * and title in step with one another.
     */
    private int effectType;
    private int effectId;
    /**
     * This is null until set, so any lookup by this title has to accept null or empty.
     */
    private String effectTitle;
    private int viperType;
    private int viperId;
    private String viperTitle;
    private int vocalType;
    private int vocalId;
    private String vocalTitle;

    public int getVoiceVolume() {
        return voiceVolume;
    }

    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public boolean getEarBack() {
        return earBack;
    }

    public void setEarBack(boolean earBack) {
        this.earBack = earBack;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getEffectTitle() {
        return effectTitle;
    }

    public void setEffectTitle(String effectTitle) {
        this.effectTitle = effectTitle;
    }

    public int getViperType() {
        return viperType;
    }

    public void setViperType(int viperType) {
        this.viperType = viperType;
    }

    public int getViperId() {
        return viperId;
    }

    public void setViperId(int viperId) {
        this.viperId = viperId;
    }

    public String getViperTitle() {
        return viperTitle;
    }

    public void setViperTitle(String viperTitle) {
        this.viperTitle = viperTitle;
    }

    public int getVocalType() {
        return vocalType;
    }

    public void setVocalType(int vocalType) {
        this.vocalType = vocalType;
    }

    public int getVocalId() {
        return vocalId;
    }

    public void setVocalId(int vocalId) {
        this.vocalId = vocalId;
    }

    public String getVocalTitle() {
        return vocalTitle;
    }

    public void setVocalTitle(String vocalTitle) {
        this.vocalTitle = vocalTitle;
    }
}
