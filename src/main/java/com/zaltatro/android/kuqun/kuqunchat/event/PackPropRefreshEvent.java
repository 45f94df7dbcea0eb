package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries no data. Posting it makes the pack prop page reload its props.
 */
public class PackPropRefreshEvent implements BaseMarker {

}
