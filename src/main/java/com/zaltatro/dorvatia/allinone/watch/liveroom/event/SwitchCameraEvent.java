package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MultiCameraSettingEntity;

/**
 * Posted when the viewer switches a concert room to another camera or definition; the player
 * switches to that stream. isDefaultCamera is set when the picked camera is the one the room
 * shows by default.
 */
public class SwitchCameraEvent implements BaseMarker {
    public final int cameraId;
    public final int definition;
    public final boolean isDefaultCamera;
    public final MultiCameraSettingEntity.Cameras camera;
    public final MultiCameraSettingEntity.Definitions definitionEntity;

    public SwitchCameraEvent(int cameraId, int definition, boolean isDefaultCamera,
                             MultiCameraSettingEntity.Cameras camera, MultiCameraSettingEntity.Definitions definitionEntity) {
        this.cameraId = cameraId;
        this.definition = definition;
        this.isDefaultCamera = isDefaultCamera;
        this.camera = camera;
        this.definitionEntity = definitionEntity;
    }
}
