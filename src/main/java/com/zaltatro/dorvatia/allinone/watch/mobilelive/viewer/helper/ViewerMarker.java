package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

/**
 * 标记接口
 */
public interface ViewerMarker {
}
