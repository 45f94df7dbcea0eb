package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A comment was posted successfully; comment lists reload on it.
 */
public class DynamicCommentSuccessEvent2 implements BaseMarker {
}
