package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries no data. Posting it closes the open pk type dialog.
 */
public class PKCloseEvent implements BaseMarker {

}
