package com.zaltatro.dorvatia.modul.setting.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A setting was changed in another process (the web pages); listeners reload their settings.
 */
public class SettingChangedEvent implements BaseMarker {}
