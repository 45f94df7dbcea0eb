package com.zaltatro.dorvatia.allinone.watch.game.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A viewer's answer in the room's guessing game: who answered (ids, nickname, rich and vip
 * level), the answer text, whether it was right (1) or wrong (0), and how many right answers in a
 * row it makes.
 */
public class GameAnswerResultEntity implements BaseEntity {
    private long userId;
    private long kugouId;
    private String nickName;
    private int richLevel;
    private int vip;
    private String content;
    private int result;
    private int combo;

    public long getUserId() {
        return userId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getVip() {
        return vip;
    }

    public String getContent() {
        return content;
    }

    public int getResult() {
        return result;
    }

    public int getCombo() {
        return combo;
    }
}
