package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A public (or, with issecrect 1, private) chat message of the room: who wrote what to whom, the
 * sender's star-diamond info (sinfo), where it came from (source) and its risk rating.
 */
public class MobileChatMsg extends MobileSocketEntity {
    public Content content;
    public SInfo sinfo;
    public Source source;
    public Risk risk;
    /** True when the message came from another room or app rather than this room's socket. */
    public boolean isFromOther;

    public boolean isPrivateChat() {
        return content != null && content.issecrect == 1;
    }

    public static class Content implements BaseEntity {
        public String chatmsg = "";
        public long senderid;
        public long senderkugouid;
        public String sendername = "";
        public int senderrichlevel;
        public String senderLogo = "";
        public long receiverid;
        public long receiverkugouid;
        public String receivername = "";
        public int receiverrichlevel;
        /** 1 for a private (secret) message. */
        public int issecrect;
        /** Hashed id of the sender, compared with the hash of the viewer's own id. */
        public String mac = "";
        public long seq;
        public int sex;
        public int age;
        public int contributeLevel;
        public int emotionType;
        public int emotionNum;
        public long consumeTime;
        public boolean isHistoryChat;
        public Complain complain;
    }

    /**
     * The notice shown when the message was flagged, with a link to complain about it.
     */
    public static class Complain implements BaseEntity {
        public String msg = "";
        public String url = "";
    }

    /**
     * The sender's star-diamond vip type and level, card data, and look.
     */
    public static class SInfo implements BaseEntity {
        public int svip;
        public int svipl;
        public int ck;
        public String ckid = "";
        public String ckimg = "";
        public String skname = "";
        public String logo = "";
        public int sex;
        public int bt;
        public int nologin;
    }

    /**
     * Where the message was sent from; its tags show only for a named outside source.
     */
    public static class Source implements BaseEntity {
        public int sourceType;
        public String sourceName;

        public Source(int sourceType, String sourceName) {
            this.sourceType = sourceType;
            this.sourceName = sourceName;
        }

        public boolean showTags() {
            return sourceType > 0 && !TextUtils.isEmpty(sourceName);
        }
    }

    public static class Risk implements BaseEntity {
        public int riskLevel;
        public int riskType;
        public String riskMsg;

        public Risk(int riskLevel, int riskType, String riskMsg) {
            this.riskLevel = riskLevel;
            this.riskType = riskType;
            this.riskMsg = riskMsg;
        }
    }
}
