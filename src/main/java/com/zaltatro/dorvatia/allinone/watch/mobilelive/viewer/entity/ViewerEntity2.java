/*
 * Declares no members and only implements BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ViewerEntity2 implements BaseMarker
{

}
