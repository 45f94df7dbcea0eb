/*
 * Wraps one image URL with a validity check and a null-safe key for remembering it.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 广场游戏 tab 上的标签配置
 */
public class MPLabelConfigEntity implements BaseEntity {
    /** 标签图片 */
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    /** 有图片才展示标签 */
    public boolean isLabelValid() {
        return !TextUtils.isEmpty(imgUrl);
    }

    /**
     * 用于记住用户已看过的标签：同一张标签图只展示到被点开为止，换图后重新展示
     */
    public String dataValue() {
        // Null becomes an empty string so the key can be stored and compared; a changed imgUrl
        // gives a different key.
        return imgUrl == null ? "" : imgUrl;
    }
}
