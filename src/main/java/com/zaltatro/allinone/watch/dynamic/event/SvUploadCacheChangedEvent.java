package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted after the short-video upload cache has fetched new play info, so lists showing cached
 * uploads can reload from it.
 */
public class SvUploadCacheChangedEvent implements BaseMarker {
}
