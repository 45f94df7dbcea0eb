package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The intimacy info the server returns with a sent chat or gift message; kept on the message.
 */
public class IntimacyLevelEntity implements BaseEntity {
}
