package com.zaltatro.dorvatia.modul.mobilelive.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The art PK's guest video view was put in place, so the PK panels laid over it lay themselves
 * out again.
 */
public class ArtPkRefreshEvent implements BaseMarker {
}
