/*
 * Holds a PushResult under data, and PushResult carries a single cardId.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.math.BigInteger;

public class KuqunVoiceCardPublishEntity extends KuqunVoiceCardBaseEntity {

    private PushResult data;

    public PushResult getData() {
        return data;
    }

    public void setData(PushResult data) {
        this.data = data;
    }

    public static class PushResult implements BaseEntity {

        /**
         * The id is a BigInteger, so its value is not bounded by the range of long.
         */
        private BigInteger cardId;

        public BigInteger getCardId() {
            return cardId;
        }

        public void setCardId(BigInteger cardId) {
            this.cardId = cardId;
        }
    }

}
