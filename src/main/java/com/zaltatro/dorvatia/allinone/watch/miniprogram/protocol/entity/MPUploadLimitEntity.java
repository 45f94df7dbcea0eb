/*
 * A single public string, null when the answer omits it.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序巡查截图的上传许可（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPUploadLimitProtocol}
 * 的结果）：uploadKey 为空表示这次不许上传。
 */
public class MPUploadLimitEntity implements BaseEntity {
    public String uploadKey;
}
