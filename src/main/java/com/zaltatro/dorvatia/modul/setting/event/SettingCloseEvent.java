package com.zaltatro.dorvatia.modul.setting.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the settings page to close (posted when the account is logged out from elsewhere).
 */
public class SettingCloseEvent implements BaseMarker {}
