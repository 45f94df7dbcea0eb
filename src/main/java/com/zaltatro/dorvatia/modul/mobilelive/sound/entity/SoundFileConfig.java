package com.zaltatro.dorvatia.modul.mobilelive.sound.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The atmosphere sound config of the star's live room: the sound pack (a zip at fileUrl, version
 * fileVer), the sounds it holds and the names of the reverb effects offered.
 */
public class SoundFileConfig implements BaseEntity {
    public int fileVer;
    public String fileUrl;
    public List<AtmosphereItem> soundInfo;
    public List<String> reverbList;
}
