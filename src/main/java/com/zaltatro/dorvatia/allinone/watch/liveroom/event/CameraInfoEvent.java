package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MultiCameraSettingEntity;

/**
 * Tells the camera panel which camera and definition the player is showing.
 */
public class CameraInfoEvent implements BaseMarker {
    public MultiCameraSettingEntity.Cameras camera;
    public MultiCameraSettingEntity.Definitions definition;
}
