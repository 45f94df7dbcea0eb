package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import android.graphics.Point;

/**
 * 录屏配置：录制区域在画面中的起点和最长录制时长
 */
public class RecordConfig {

    /**
     * 录制区域左上角在画面中的位置
     */
    public Point position;

    /**
     * 最长录制时长（秒）
     */
    public int durationSeconds;
}
