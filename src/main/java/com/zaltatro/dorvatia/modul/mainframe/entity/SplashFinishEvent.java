package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by the main frame once the splash has finished; it has no fields, so its type alone is
 * the message.
 */
public class SplashFinishEvent implements BaseMarker {
}
