/*
 * Data holder that extends SourceInfo by one public length field.
 */
package com.zaltatro.shortvideoapp.module.videoedit.entity;

import com.zaltatro.shortvideo.media.common.SourceInfo;

/**
 * 编辑页生成的合成素材，额外记录源素材的完整时长（毫秒）
 */
public class EditSourceInfo extends SourceInfo {
    public long sourceDuration;
}
