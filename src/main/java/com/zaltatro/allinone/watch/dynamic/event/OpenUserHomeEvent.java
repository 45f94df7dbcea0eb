package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the shown full-screen dynamics page to open the home page of the dynamic's star.
 */
public class OpenUserHomeEvent implements BaseMarker {
}
