package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the upload authorization request: the value to send as the Authorization header of
 * the image upload that follows.
 */
public class DiyRocketUploadAuthEntity implements BaseEntity {
    public String authorization = "";
}
