package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

/**
 * A user liked the star. It comes from the socket, or is built locally for the viewer's own like
 * and then read back from its JSON like a socket message.
 */
public class LikeStarMsg extends MobileSocketEntity {
    private LikeStarContent content;
    private boolean fromLocalMsg;

    /**
     * Null when the text is not such a message.
     */
    public static LikeStarMsg parseMsg(String json) {
        return JsonUtils.fromJson(json, LikeStarMsg.class);
    }

    public LikeStarContent getLikeStarContent() {
        return content;
    }

    public void setLikeStarContent(LikeStarContent content) {
        this.content = content;
    }

    public boolean isFromLocalMsg() {
        return fromLocalMsg;
    }

    public void setFromLocalMsg(boolean fromLocalMsg) {
        this.fromLocalMsg = fromLocalMsg;
    }

    public static class LikeStarContent implements BaseEntity {
        private long kugouId;
        private String nickName = "";
        private int count;
        private String logo = "";

        public long getKugouId() {
            return kugouId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
