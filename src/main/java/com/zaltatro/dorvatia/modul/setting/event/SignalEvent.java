package com.zaltatro.dorvatia.modul.setting.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Simple event signal.
 */
public class SignalEvent implements BaseMarker {}
