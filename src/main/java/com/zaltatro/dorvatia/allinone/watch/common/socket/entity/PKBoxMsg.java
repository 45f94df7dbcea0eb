package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.List;

/**
 * A user won gifts from the PK big treasure box (cmd 300304): who (nickName), the gifts and the
 * total value in coins.
 */
public class PKBoxMsg extends MobileSocketEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        public String totalCoin = "";
        public List<Gift> giftList;
    }

    /** One gift of the box: a number of gifts, or a number of days when numIsDay is not 0. */
    public static class Gift implements BaseEntity {
        public String giftName = "";
        public String giftIcon = "";
        public int giftNum;
        public int numIsDay;
    }
}
