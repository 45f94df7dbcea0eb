package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the dynamic list pages to reload their list; the pages decide by their page type whether
 * they answer it.
 */
public class DynamicListRefreshEvent implements BaseMarker {
}
