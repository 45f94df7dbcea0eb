package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries no data. Posted once the room's across-room battle game state was applied.
 */
public class AnchorPkGameEvent implements BaseMarker {

}
