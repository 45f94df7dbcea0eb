package com.zaltatro.dorvatia.allinone.base.fastream.entity;

/**
 * 拉流结果监听器: set on an FAStreamConfig to hear how its pull went.
 */
public interface StreamPullListener {
}
