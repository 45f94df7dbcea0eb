/*
 * Holds a diversion prize: its name, count as a string, type, image, help flag, the url and
 * message for receiving it, and a ticket number. Only getters exist and no field is assigned in
 * this class, so an unfilled string reads null and an int reads 0.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class DiversionAwardEntity implements BaseEntity {
    private String prizeName;
    private String prizeNum;
    private int prizeType;
    private int isShowHelp;
    private String receiveUrl;
    private String receiveMsg;
    private String ticketNum;
    private String prizeImg;

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizeNum() {
        return prizeNum;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public int getIsShowHelp() {
        return isShowHelp;
    }

    public String getReceiveUrl() {
        return receiveUrl;
    }

    public String getReceiveMsg() {
        return receiveMsg;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public String getPrizeImg() {
        return prizeImg;
    }
}
