package com.zaltatro.dorvatia.modul.mobilelive.sound.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One atmosphere sound a star can play into the live stream: its file name inside the sound
 * pack, its shown name, and (once the pack is on the device) the local path of the file.
 */
public class AtmosphereItem implements BaseEntity {
    public String file;
    public String name;
    public String path;
}
