package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Texts the chat promotion shows on the video entrance: the "say hi" button (accostButton) and
 * the chat button (chatButton).
 */
public class ImPromoteConfigEntity implements BaseEntity {

    public String accostButton;

    public String chatButton;
}
