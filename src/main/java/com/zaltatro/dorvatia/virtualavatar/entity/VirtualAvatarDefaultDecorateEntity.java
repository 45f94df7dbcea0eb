package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class VirtualAvatarDefaultDecorateEntity implements BaseEntity {
    /**
     * 状态码
     */
    public int code;
    /**
     * 推荐素材
     */
    public VirtualAvatarMaterialEntity material;
}
