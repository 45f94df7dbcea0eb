package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer to opening a red packet, handed on whole to the chat's quick-send view.
 */
public class RedPacketResultEntity implements BaseEntity {
}
