package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The multi-camera setting of a concert room: whether the room offers several cameras (multi 1),
 * the cameras to pick from and, for each camera, its definitions (picture qualities).
 */
public class MultiCameraSettingEntity implements BaseEntity {
    /** 1 when the room offers camera switching. */
    public int multi;
    public List<Cameras> cameras;

    /** One camera of the room. */
    public static class Cameras implements BaseEntity {
        public int cameraId;
        public String cameraName;
        /** The cover image of the camera. */
        public String cameraUrl;
        /** Why the camera is limited (for example paid only); empty when it is not. */
        public String limitDesc;
        /** 1 for the camera shown when the user picked none. */
        public int isDefault;
        public List<Definitions> definitions;
    }

    /** One definition (picture quality) of a camera. */
    public static class Definitions implements BaseEntity {
        public int definition;
        public String definitionName;
        /** Why the definition is limited; empty when it is not. */
        public String limitDesc;
        /** 1 for the definition a camera opens with. */
        public int isDefault;
    }
}
