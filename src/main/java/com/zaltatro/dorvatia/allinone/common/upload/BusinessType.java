/*
 * Holds the bucket-name strings that upload callers pass to UploadHelper, which turns them into
 * bucket codes. As an annotation with SOURCE retention it leaves nothing in class files. Its
 * members are compile-time String constants, so they are inlined wherever they are used.
 */
package com.zaltatro.dorvatia.allinone.common.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BusinessType
{
    /**
     * These values are the lookup keys of UploadHelper.BUCKET_CODES, so changing a string here
     * changes which code, if any, that name maps to.
     */
    public static final String FX_USER_AUDIO_BUCKET = "fxuseraudio";
    public static final String FX_FACE_PICTURE_BUCKET = "facepicture";
    public static final String SHORT_VIDEO_BUCKET = "fxvideo";

    public static final String HIGHLIGHT_VIDEO_BUCKET = "fxmvideo";
    public static final String HIGHLIGHT_VIDEO_IMG_BUCKET = "fxmimage";
    public static final String TYPE_USER_ALBUM = "fxuseralbum";
    public static final String TYPE_REPORT = "fxmobilereport";
    /**
     * TYPE_OTHER and TYPE_KUMAO_APPLAY_PHOTO have no entry in UploadHelper.BUCKET_CODES, so
     * looking them up there yields a null bucket code.
     */
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_USER_LOGO = "fxuserlogo";
    public static final String TYPE_KUMAO_APPLAY_PHOTO = "fxkumaoapply";
    public static final String TYPE_MOBILE_LIVE_COVER = "fxmobilecover";

    public static final String DIY_ROCKET_BUCKET = "fxcustomgift";
    public static final String FX_AI_SONG_M4A = "fxaiplat";
    public static final String SQUARE_VIDEO_BUCKET = "videorecord";
    public static final String SQUARE_VIDEO_IMG_BUCKET = "videorecordimg";

    public static final String SHORT_VIDEO_IMG_BUCKET = "fxvideoimg";

    /**
     * 歌单封面上传bucket
     */
    public static final String SONG_LIST_COVER_BUCKET = "custom";

    /**
     * 私信图片上传bucket
     */
    public static final String IM_CHAT_IMG_BUCKET = "fximchatimg";
    /**
     * 私信语音上传bucket
     */
    public static final String IM_CHAT_AUDIO_BUCKET = "fximchataudio";

    public static final String KUCY_ABS_DRESS_BUCKET = "studioimg";

    public static final String FX_STAR_CARD = "fxcard";

}
