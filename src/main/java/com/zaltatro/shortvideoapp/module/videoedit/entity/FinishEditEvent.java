package com.zaltatro.shortvideoapp.module.videoedit.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 结束编辑事件：编辑页收到后关闭
 */
public class FinishEditEvent implements BaseMarker {
}
