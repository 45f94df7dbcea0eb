package com.zaltatro.yusheng.allinone.adapter.misc;

/** 开始直播标记接口 */
public interface StartMarker {
}
