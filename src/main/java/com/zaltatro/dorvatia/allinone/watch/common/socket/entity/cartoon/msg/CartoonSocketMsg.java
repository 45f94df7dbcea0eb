package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.cartoon.msg;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The content of a cartoon-face socket message: the material it is about and its state
 * (1 when the material is ready to go live with).
 */
public class CartoonSocketMsg implements BaseEntity {
    public int status;
    public int materialId;
}
