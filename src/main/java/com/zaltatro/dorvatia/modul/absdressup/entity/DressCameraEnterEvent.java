package com.zaltatro.dorvatia.modul.absdressup.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted by the cartoon capture page when it opens the camera; it carries no data.
 */
public class DressCameraEnterEvent implements BaseMarker {
}
