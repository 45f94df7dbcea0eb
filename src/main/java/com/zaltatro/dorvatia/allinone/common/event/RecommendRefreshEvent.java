package com.zaltatro.dorvatia.allinone.common.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the recommendations (e.g. the recommend header of the follow page) should reload; it
 * carries no data.
 */
public class RecommendRefreshEvent implements BaseMarker {
}
