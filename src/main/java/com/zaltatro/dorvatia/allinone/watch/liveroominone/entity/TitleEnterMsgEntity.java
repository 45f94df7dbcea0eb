/*
 * Carries an entry message text, a gift image and a text colour, each private and readable only
 * through getters, with no setters in the class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class TitleEnterMsgEntity implements BaseEntity {
    private String enterMsg;
    private String giftImg;
    private String textColor;

    public String getEnterMsg() {
        return enterMsg;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getTextColor() {
        return textColor;
    }
}
