package com.zaltatro.android.kuqun.voicecard.entity;

import java.util.List;

/**
 * Answer of the anchor card query: the cards another user has published.
 */
public class KuqunVoiceCardOtherEntity extends KuqunVoiceCardBaseEntity {

    private List<VoiceCardBean> data;

    public List<VoiceCardBean> getData() {
        return data;
    }

    public void setData(List<VoiceCardBean> data) {
        this.data = data;
    }
}
