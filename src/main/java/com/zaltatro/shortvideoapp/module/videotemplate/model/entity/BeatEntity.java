package com.zaltatro.shortvideoapp.module.videotemplate.model.entity;

import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A beat (卡点) or template material chosen for editing: its kind (type 2 template, 3 upload, any
 * other value a beat), the music, the template resource package, the material type the edit page
 * works in, and the play parameters of the segments being edited.
 */
public class BeatEntity {
    public static final int TYPE_TEMPLATE = 2;
    public static final int TYPE_UPLOAD = 3;

    public int type;
    public AudioEntity audio;
    public TemplateRes res;
    public int mMaterialType;
    public List<VideoEditPlayParam> mEditPlayParamList = new ArrayList<>();

    public boolean isTemplateType() {
        return type == TYPE_TEMPLATE;
    }

    public boolean isUploadType() {
        return type == TYPE_UPLOAD;
    }

    /**
     * The template's resource package: id, download url, digest (names the unzipped folder) and,
     * once unzipped, the local folder.
     */
    public static class TemplateRes {
        public String resId;
        public String url;
        public String digest;
        public String localPath;
    }
}
