package com.zaltatro.android.kuqun.voicecard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Common parent of the voice card beans that the card service returns.
 */
public class VoiceCardBaseBean implements BaseEntity {

    /** The card's image url. */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
