package com.zaltatro.shortvideoapp.module.videoedit.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 编辑完成事件：发布页完成编辑后发出
 */
public class EditCompleteEvent implements BaseMarker {
}
