package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The result of a connect-mic deal (socket 301306): the star accepted or rejected the request, or
 * the connection ended, normally or not.
 */
public class MicDealEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public static final int DEAL_ACCEPT = 1;
        public static final int DEAL_REJECT = 2;
        public static final int DEAL_DISCONNECT = 3;
        public static final int DEAL_ABNORMAL = 4;

        /** The star's user id. */
        private long sid;
        /** Nick name of the side that dealt with the request. */
        private String nickName = "";
        /** Encrypted id of the viewer the deal is about. */
        private String encryptId = "";
        private int dealType;
        /** 1 once both sides have shown their first video frame. */
        private int firstFrameBoth;
        /** Shown before the end dialog; empty goes straight to the end dialog. */
        private String msg = "";
        private String endMsg = "";

        public long getSid() {
            return sid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getEncryptId() {
            return encryptId;
        }

        public boolean hasFirstFrameBoth() {
            return firstFrameBoth == 1;
        }

        public boolean isAccepted() {
            return dealType == DEAL_ACCEPT;
        }

        public boolean isRejected() {
            return dealType == DEAL_REJECT;
        }

        /** The connection ended, normally or not. */
        public boolean isDisconnect() {
            return dealType == DEAL_DISCONNECT || dealType == DEAL_ABNORMAL;
        }

        public boolean isAbnormal() {
            return dealType == DEAL_ABNORMAL;
        }

        public String getMsg() {
            return msg;
        }

        public String getEndMsg() {
            return endMsg;
        }
    }
}
