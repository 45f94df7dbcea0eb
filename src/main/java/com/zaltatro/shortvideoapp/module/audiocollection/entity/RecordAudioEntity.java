package com.zaltatro.shortvideoapp.module.audiocollection.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A song of the audio collection as the server gives it: its details are under info.
 */
public class RecordAudioEntity implements BaseEntity {

    public Info info;

    public static class Info implements BaseEntity {
        public int audio_id;
        public int audio_type;
        public long album_audio_id;
        public String audio_name = "";
        public String author_name = "";
        public String cover = "";
        public String hash = "";
        public String chords = "";
        public String dbeats = "";
        /** The clip of the song used, in ms. */
        public int start;
        public int end;
    }
}
