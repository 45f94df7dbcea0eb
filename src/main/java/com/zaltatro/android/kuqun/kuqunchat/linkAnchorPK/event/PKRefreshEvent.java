package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries no data. Posted for each pk status message so pk views refresh.
 */
public class PKRefreshEvent implements BaseMarker {

}
