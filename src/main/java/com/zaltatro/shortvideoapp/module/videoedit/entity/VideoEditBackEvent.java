package com.zaltatro.shortvideoapp.module.videoedit.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 编辑页返回事件：可见的素材选择页收到后执行返回
 */
public class VideoEditBackEvent implements BaseMarker {
}
