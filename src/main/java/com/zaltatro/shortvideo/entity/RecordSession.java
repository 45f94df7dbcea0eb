/*
 * Holds one short-video session as flat fields with plain getters and setters, grouped by how the
 * material came in, the modes, the source and edit state, the files made while publishing, and
 * what the uploads return. A new instance gets a random id and a folder named after it. The
 * generateTemp methods hand out fresh paths in that folder, and clearCaches deletes the folder as
 * a whole. update pulls another session's values into this one through a JSON round trip but keeps
 * the id and folder. The Parcel form writes the JSON text and then the transient finish bundle,
 * and reads them back in that order.
 */
package com.zaltatro.shortvideo.entity;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideo.draft.entity.DraftSession;
import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.record.RecordFileSegment;
import com.zaltatro.shortvideo.media.record.entity.AudioDJEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.SvTranslateParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One short-video session from recording or import to publish: the source files, the edit
 * choices, the files made while publishing and the URLs and hashes the uploads return. The
 * session is kept as JSON (SessionManager) and passed between screens as a Parcelable, which
 * carries the same JSON.
 */
public class RecordSession implements DraftSession, Parcelable {

    /** Title of the topic the video is published under. */
    public static class TopicInfo {
        /**
         * This class has no setter for it, so the title stays null unless parsing or reflection
         * fills it.
         */
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Each construction draws a new random id. It names the session folder below and the session's
     * draft file in VideoDraftHelper, and update keeps it.
     */
    private String sessionId = UUID.randomUUID().toString();
    /**
     * Derived once from the id when the object is built, for example the segments directory, then
     * the id, then "/". Nothing here rebuilds it from sessionId later, so the two must stay
     * paired, as update keeps them.
     */
    private String rootFolder = RemoteConfig.SHORT_VIDEO_SEGMENTS_DIR + sessionId + "/";

    // How the material came in (1 recorded, 2 uploaded) and from where.
    private int origin;
    private int src;
    private int cameraFacing;
    private int materialSource;
    private int videoType;
    /**
     * Public, unlike most fields, but update's field loop still copies it because it is neither
     * static nor transient.
     */
    public int videoEditSource;
    public boolean isFromVideoCard;

    // Modes
    private boolean beatMode;
    private boolean multiShowMode;
    private boolean accompanyMode;
    private boolean videoCoverMode;
    private boolean highlightVideoMode;
    private boolean multiVideoPublishMode;
    private boolean ugcFromTing;

    // Source and edit state
    private List<RecordFileSegment> fileSegments = new ArrayList<>();
    /**
     * Starts empty rather than null, like fileSegments.
     */
    private List<String> multiShowAllSegments = new ArrayList<>();
    private BeatEntity beatEntity;
    private String beatTemplatePath;
    private AudioEntity audioEntity;
    private AudioDJEntity djEntity;
    private long djOffset;
    private long albumAudioId;
    private boolean addDJAudio;
    private boolean extractAudio;
    private String audioChords;
    private String audioDbeats;
    private String audioTonality;
    private int accompanyTrackVolume;
    private int voiceTrackVolume;
    private String lyricPath;
    private boolean showLyric;
    private VideoCanvasEntity canvasEntity;
    private SVFilterDataEntity filterData;
    private List<CurveAnimationParamNode> autoEffectAnimParam;
    private boolean autoEffectAnim;
    private List<PictureDynamicParamNode> pictureDynamicParamNodeList;
    private List splitScreenParamNode;
    private boolean splitScreenApplyAll;
    /**
     * Starts at -1, where the other int fields start at 0; translateApplyAllType and mStackerId do
     * the same.
     */
    private int splitScreenApplyAllType = -1;
    private List<SvTranslateParam> translateData;
    private int translateApplyAllType = -1;
    private List<Integer> convertAEList;
    private List<Integer> convertEffectList;
    private RectF clipRect;
    private RectF videoRect;
    private long startMls;
    private long endMls;
    private long videoDuration;
    private int videoWidth;
    private int videoHeight;
    private boolean removeCache;
    private boolean filterBlackCover;

    // Files made on the way to publishing
    private String mergePath;
    private String convertPath;
    private String convertClipPath;
    private String videoCostarPath;
    private String videoClipCostarPath;
    private String userAudioPath;
    private String user_audio_filename;
    private String videoCover;
    private String firstCover;
    private String gifCover;
    private String videoWebpCover;
    private String videoCoverFirstFramePath;
    private String costarVideoCover;
    private String costarListCoverPath;
    public String mCoverLayerPath;
    public long mCoverStartTime;
    public String mPreviewCover;
    public int mStackerId = -1;
    private String coverText;

    // What the publish screen and the uploads fill in
    private String videoTitle;
    private String atUserInfo;
    private TopicInfo topicInfo;
    private String shortVideoId;
    private String videoFileUrl;
    private String videoCoverUrl;
    private String videoWebpUrl;
    private String firstCoverUrl;
    private String costarFileUrl;
    private String costarListCoverUrl;
    private String costarVideoCoverUrl;
    private String multiUploadVideoImgUrl;
    private String multiUploadId;
    private String squareVideoFileUrl;
    private String squareVideoFileHash;
    private String squareVideoFileExtend;
    private String squareVideoCoverUrl;
    private String squareVideoCoverHash;
    private String squareVideoCoverExtend;
    private String highlightVideoFileUrl;
    private String highlightVideoFileHash;
    private String highlightVideoFileExtend;
    private String highlightVideoFirstCoverHash;
    private String highlightVideoCoverExtend;
    /**
     * Boxed, so null can mean never set, unlike the plain int fields.
     */
    private Integer highlightVideoWidth;
    private Integer highlightVideoHeight;
    private Integer highlightVideoLayout;
    private int highlightVideoClipDuration;
    private int highLightVideoUploadType;
    private String dynamicId;
    private com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem dynamicsItem;
    public int mPubCnt;
    public boolean isNetRetry;
    /**
     * Transient, so update's field loop skips it. update takes it straight from the other session
     * instead, and the Parcel form writes it after the JSON.
     */
    private transient Bundle finishBundle;

    public RecordSession() {
    }

    /**
     * Takes over every value of other, keeping this session's id and folder.
     */
    public void update(RecordSession other) {
        // Returns at once for null, and for this same session, where the round trip would copy
        // values onto themselves.
        if (other == null || other == this) {
            return;
        }
        // Saved aside because the loop below also copies the other session's id and folder; both
        // are restored afterwards.
        String id = sessionId;
        String folder = rootFolder;
        // A JSON round trip instead of taking other's fields directly. The loop reads from a
        // freshly parsed copy, so lists and objects are not shared with other, and later edits to
        // one session leave the other alone.
        RecordSession copy = JsonUtils2.fromJson(JsonUtils2.toJson(other, JsonUtils2.serializeConfig()),
                RecordSession.class, JsonUtils2.deserializeConfig());
        // Walks only the fields declared in this class, private and public alike. Static ones such
        // as CREATOR are skipped, as is the transient finishBundle.
        for (java.lang.reflect.Field field : RecordSession.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isTransient(mod)) {
                continue;
            }
            try {
                // Needed to read and write private fields. An access failure leaves that one field
                // as it was, and the loop goes on.
                field.setAccessible(true);
                // Every field is replaced, so a null in the copy overwrites a value here.
                field.set(this, field.get(copy));
            } catch (IllegalAccessException ignored) {
            }
        }
        // Restores the identity, so the folder, the temp paths and the draft file keep pointing at
        // this session.
        sessionId = id;
        rootFolder = folder;
        // The same Bundle object is now held by both sessions, not a copy.
        finishBundle = other.finishBundle;
    }

    /** A published session (it has its video id) is not resumed again. */
    public boolean isExpired() {
        // Any non-empty id counts, whatever its content.
        return !TextUtils.isEmpty(shortVideoId);
    }

    /** Deletes the files this session made under its folder. */
    public void clearCaches() {
        // Removes the folder itself as well as everything in it, including every temp path the
        // generate methods handed out. newTempPath recreates the folder on its next use.
        deleteRecursive(new File(rootFolder));
    }

    /** Deletes the original video the session was made from. */
    public void removeOriginVideo() {
        if (!TextUtils.isEmpty(convertPath)) {
            // The delete result is ignored, so a file that is already gone raises no error.
            new File(convertPath).delete();
        }
    }

    private static void deleteRecursive(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because File.delete does not remove a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Deletes the file, or the folder that is now empty; a failure is not reported.
        file.delete();
    }

    /**
     * Makes a new unique name in the session folder and appends the extension as given. It creates
     * the folder when needed but never the file.
     */
    private String newTempPath(String extension) {
        File dir = new File(rootFolder);
        if (!dir.exists()) {
            // The mkdirs result is not checked; a missing folder only shows when the returned path
            // is written.
            dir.mkdirs();
        }
        return rootFolder + UUID.randomUUID().toString() + extension;
    }

    public String generateTempMp4File() {
        return newTempPath(".mp4");
    }

    public String generateTempClipMp4File() {
        // For example, rootFolder followed by a random UUID and "_clip.mp4".
        return newTempPath("_clip.mp4");
    }

    public String generateTempCoverPath() {
        // For example, rootFolder followed by a random UUID and ".jpg", used for a cover.
        return newTempPath(".jpg");
    }

    public String generateTempAccompanyPcmPath() {
        return newTempPath(".pcm");
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRootFolder() {
        return rootFolder;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getSrc() {
        return src;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setMaterialSource(int materialSource) {
        this.materialSource = materialSource;
    }

    public int getMaterialSource() {
        return materialSource;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public boolean isUploadMode() {
        // Origin 2 is the uploaded case from the note on the fields, so a recorded or unset origin
        // is not upload mode.
        return origin == 2;
    }

    public boolean isBeatMode() {
        return beatMode;
    }

    public boolean isBeatTemplate() {
        // Decided by the template path alone, whatever the beatMode flag says.
        return !TextUtils.isEmpty(beatTemplatePath);
    }

    public boolean isMultiShowMode() {
        return multiShowMode;
    }

    public boolean isAccompanyMode() {
        return accompanyMode;
    }

    public boolean isVideoCoverMode() {
        return videoCoverMode;
    }

    public void setVideoCoverMode(boolean videoCoverMode) {
        this.videoCoverMode = videoCoverMode;
    }

    public boolean isHighlightVideoMode() {
        return highlightVideoMode;
    }

    public void setHighlightVideoMode(boolean highlightVideoMode) {
        this.highlightVideoMode = highlightVideoMode;
    }

    public boolean isMultiVideoPublishMode() {
        return multiVideoPublishMode;
    }

    public void setMultiVideoPublishMode(boolean multiVideoPublishMode) {
        this.multiVideoPublishMode = multiVideoPublishMode;
    }

    public boolean isUgcFromTing() {
        return ugcFromTing;
    }

    /**
     * Returns the live list, not a copy, so callers that add segments change the session.
     */
    public List<RecordFileSegment> getFileSegments() {
        return fileSegments;
    }

    public List<String> getMultiShowAllSegments() {
        return multiShowAllSegments;
    }

    public BeatEntity getBeatEntity() {
        return beatEntity;
    }

    public void setBeatEntity(BeatEntity beatEntity) {
        this.beatEntity = beatEntity;
    }

    public String getBeatTemplatePath() {
        return beatTemplatePath;
    }

    public void setBeatTemplatePath(String beatTemplatePath) {
        this.beatTemplatePath = beatTemplatePath;
    }

    public AudioEntity getAudioEntity() {
        return audioEntity;
    }

    public boolean hasMusic() {
        // True whenever an audio entity is set, whatever its path.
        return audioEntity != null;
    }

    public long getAudioId() {
        // Without music the id is 0, and the name and path below are null.
        return audioEntity != null ? audioEntity.audio_id : 0;
    }

    public String getAudioName() {
        return audioEntity != null ? audioEntity.audio_name : null;
    }

    public String getAudioPath() {
        return audioEntity != null ? audioEntity.path : null;
    }

    public String getAudioChords() {
        return audioChords;
    }

    public String getAudioDbeats() {
        return audioDbeats;
    }

    public String getAudioTonality() {
        return audioTonality;
    }

    public AudioDJEntity getDJEntity() {
        return djEntity;
    }

    public void setDJEntity(AudioDJEntity djEntity) {
        this.djEntity = djEntity;
    }

    public void setAlbumAudioId(long albumAudioId) {
        this.albumAudioId = albumAudioId;
    }

    public long getDJOffset() {
        return djOffset;
    }

    public boolean isAddDJAudio() {
        return addDJAudio;
    }

    public boolean isExtractAudio() {
        return extractAudio;
    }

    public int getAccompanyTrackVolume() {
        return accompanyTrackVolume;
    }

    public int getVoiceTrackVolume() {
        return voiceTrackVolume;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public boolean isShowLyric() {
        return showLyric;
    }

    public VideoCanvasEntity getCanvasEntity() {
        return canvasEntity;
    }

    public SVFilterDataEntity getFilterData() {
        return filterData;
    }

    public List<CurveAnimationParamNode> getAutoEffectAnimParam() {
        return autoEffectAnimParam;
    }

    public boolean isAutoEffectAnim() {
        return autoEffectAnim;
    }

    public List<PictureDynamicParamNode> getPictureDynamicParamNodeList() {
        return pictureDynamicParamNodeList;
    }

    public List getSplitScreenParamNode() {
        return splitScreenParamNode;
    }

    public boolean isSplitScreenApplyAll() {
        return splitScreenApplyAll;
    }

    public int getSplitScreenApplyAllType() {
        return splitScreenApplyAllType;
    }

    public List<SvTranslateParam> getTranslateData() {
        return translateData;
    }

    public int getTranslateApplyAllType() {
        return translateApplyAllType;
    }

    public List<Integer> getConvertAEList() {
        return convertAEList;
    }

    public List<Integer> getConvertEffectList() {
        return convertEffectList;
    }

    public RectF getClipRect() {
        return clipRect;
    }

    public RectF getVideoRect() {
        return videoRect;
    }

    public long getStartMls() {
        return startMls;
    }

    public void setStartMls(long startMls) {
        this.startMls = startMls;
    }

    /** Where the published part of the video ends, in ms. */
    public long getEndMls() {
        return endMls;
    }

    public void setEndMls(long endMls) {
        this.endMls = endMls;
    }

    public void setAutoEffectAnimParam(List<CurveAnimationParamNode> autoEffectAnimParam) {
        this.autoEffectAnimParam = autoEffectAnimParam;
    }

    public void setPictureDynamicParamNodeList(List<PictureDynamicParamNode> pictureDynamicParamNodeList) {
        this.pictureDynamicParamNodeList = pictureDynamicParamNodeList;
    }

    public void setSplitScreenParamNode(List splitScreenParamNode) {
        this.splitScreenParamNode = splitScreenParamNode;
    }

    public void setSplitScreenApplyAll(boolean splitScreenApplyAll) {
        this.splitScreenApplyAll = splitScreenApplyAll;
    }

    public void setSplitScreenApplyAllType(int splitScreenApplyAllType) {
        this.splitScreenApplyAllType = splitScreenApplyAllType;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Setting null drops the music: hasMusic turns false and the audio getters fall back to 0 and
     * null.
     */
    public void setAudioEntity(AudioEntity audioEntity) {
        this.audioEntity = audioEntity;
    }

    public void setCanvasEntity(VideoCanvasEntity canvasEntity) {
        this.canvasEntity = canvasEntity;
    }

    /**
     * Sets the same field that getTranslateData returns.
     */
    public void setTranslateParam(List<SvTranslateParam> translateData) {
        this.translateData = translateData;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public boolean isRemoveCache() {
        return removeCache;
    }

    /**
     * Reads filterBlackCover.
     */
    public boolean isFilterBackCover() {
        return filterBlackCover;
    }

    public void setFilterBlackCover(boolean filterBlackCover) {
        this.filterBlackCover = filterBlackCover;
    }

    public String getMergePath() {
        return mergePath;
    }

    public void setMergePath(String mergePath) {
        this.mergePath = mergePath;
    }

    public String getConvertPath() {
        return convertPath;
    }

    public void setConvertPath(String convertPath) {
        this.convertPath = convertPath;
    }

    public String getConvertClipPath() {
        return convertClipPath;
    }

    public String getVideoCostarPath() {
        return videoCostarPath;
    }

    public String getVideoClipCostarPath() {
        return videoClipCostarPath;
    }

    public String getUserAudioPath() {
        return userAudioPath;
    }

    public void setUser_audio_filename(String user_audio_filename) {
        this.user_audio_filename = user_audio_filename;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getFirstCover() {
        return firstCover;
    }

    public void setGifCover(String gifCover) {
        this.gifCover = gifCover;
    }

    public String getVideoWebpCover() {
        return videoWebpCover;
    }

    public String getVideoCoverFirstFramePath() {
        return videoCoverFirstFramePath;
    }

    public String getCostarVideoCover() {
        return costarVideoCover;
    }

    public String getCostarListCoverPath() {
        return costarListCoverPath;
    }

    public void setCoverText(String coverText) {
        this.coverText = coverText;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getAtUserInfo() {
        return atUserInfo;
    }

    public void setAtUserInfo(String atUserInfo) {
        this.atUserInfo = atUserInfo;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public String getShortVideoId() {
        return shortVideoId;
    }

    /**
     * A non-empty id makes isExpired true.
     */
    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    public void setVideoFileUrl(String videoFileUrl) {
        this.videoFileUrl = videoFileUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public void setVideoWebpUrl(String videoWebpUrl) {
        this.videoWebpUrl = videoWebpUrl;
    }

    public String getFirstCoverUrl() {
        return firstCoverUrl;
    }

    public void setFirstCoverUrl(String firstCoverUrl) {
        this.firstCoverUrl = firstCoverUrl;
    }

    public String getCostarFileUrl() {
        return costarFileUrl;
    }

    public void setCostarFileUrl(String costarFileUrl) {
        this.costarFileUrl = costarFileUrl;
    }

    public void setCostarListCoverUrl(String costarListCoverUrl) {
        this.costarListCoverUrl = costarListCoverUrl;
    }

    public void setCostarVideoCoverUrl(String costarVideoCoverUrl) {
        this.costarVideoCoverUrl = costarVideoCoverUrl;
    }

    public String getMultiUploadVideoImgUrl() {
        return multiUploadVideoImgUrl;
    }

    public String getMultiUploadId() {
        return multiUploadId;
    }

    public String getSquareVideoFileHash() {
        return squareVideoFileHash;
    }

    public void setSquareVideoFileHash(String squareVideoFileHash) {
        this.squareVideoFileHash = squareVideoFileHash;
    }

    public String getSquareVideoFileUrl() {
        return squareVideoFileUrl;
    }

    public String getSquareVideoFileExtend() {
        return squareVideoFileExtend;
    }

    public String getSquareVideoCoverUrl() {
        return squareVideoCoverUrl;
    }

    public String getSquareVideoCoverHash() {
        return squareVideoCoverHash;
    }

    public String getSquareVideoCoverExtend() {
        return squareVideoCoverExtend;
    }

    public void setSquareVideoFileUrl(String squareVideoFileUrl) {
        this.squareVideoFileUrl = squareVideoFileUrl;
    }

    public void setSquareVideoFileExtend(String squareVideoFileExtend) {
        this.squareVideoFileExtend = squareVideoFileExtend;
    }

    public void setSquareVideoCoverUrl(String squareVideoCoverUrl) {
        this.squareVideoCoverUrl = squareVideoCoverUrl;
    }

    public void setSquareVideoCoverHash(String squareVideoCoverHash) {
        this.squareVideoCoverHash = squareVideoCoverHash;
    }

    public void setSquareVideoCoverExtend(String squareVideoCoverExtend) {
        this.squareVideoCoverExtend = squareVideoCoverExtend;
    }

    public void setHighlightVideoFileUrl(String highlightVideoFileUrl) {
        this.highlightVideoFileUrl = highlightVideoFileUrl;
    }

    public String getHighlightVideoFileHash() {
        return highlightVideoFileHash;
    }

    public void setHighlightVideoFileHash(String highlightVideoFileHash) {
        this.highlightVideoFileHash = highlightVideoFileHash;
    }

    public String getHighlightVideoFileExtend() {
        return highlightVideoFileExtend;
    }

    public void setHighlightVideoFileExtend(String highlightVideoFileExtend) {
        this.highlightVideoFileExtend = highlightVideoFileExtend;
    }

    public String getHighlightVideoFirstCoverHash() {
        return highlightVideoFirstCoverHash;
    }

    public void setHighlightVideoFirstCoverHash(String highlightVideoFirstCoverHash) {
        this.highlightVideoFirstCoverHash = highlightVideoFirstCoverHash;
    }

    public String getHighlightVideoCoverExtend() {
        return highlightVideoCoverExtend;
    }

    public void setHighlightVideoCoverExtend(String highlightVideoCoverExtend) {
        this.highlightVideoCoverExtend = highlightVideoCoverExtend;
    }

    public Integer getHighlightVideoWidth() {
        return highlightVideoWidth;
    }

    public void setHighlightVideoWidth(Integer highlightVideoWidth) {
        this.highlightVideoWidth = highlightVideoWidth;
    }

    public Integer getHighlightVideoHeight() {
        return highlightVideoHeight;
    }

    public void setHighlightVideoHeight(Integer highlightVideoHeight) {
        this.highlightVideoHeight = highlightVideoHeight;
    }

    public Integer getHighlightVideoLayout() {
        return highlightVideoLayout;
    }

    public void setHighlightVideoLayout(Integer highlightVideoLayout) {
        this.highlightVideoLayout = highlightVideoLayout;
    }

    public int getHighlightVideoClipDuration() {
        return highlightVideoClipDuration;
    }

    public void setHighlightVideoClipDuration(int highlightVideoClipDuration) {
        this.highlightVideoClipDuration = highlightVideoClipDuration;
    }

    public int getHighLightVideoUploadType() {
        return highLightVideoUploadType;
    }

    public void setHighLightVideoUploadType(int highLightVideoUploadType) {
        this.highLightVideoUploadType = highLightVideoUploadType;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem getDynamicsItem() {
        return dynamicsItem;
    }

    public void setDynamicsItem(com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        this.dynamicsItem = dynamicsItem;
    }

    public Bundle getFinishBundle() {
        return finishBundle;
    }

    public void setFinishBundle(Bundle finishBundle) {
        this.finishBundle = finishBundle;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so the result is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole session goes in as one JSON string, then finishBundle on its own.
        // createFromParcel reads them in this order, so the two writes must not be swapped.
        dest.writeString(JsonUtils2.toJson(this, JsonUtils2.serializeConfig()));
        dest.writeBundle(finishBundle);
    }

    /**
     * Rebuilds sessions from the JSON string and the bundle that writeToParcel writes.
     */
    public static final Creator<RecordSession> CREATOR = new Creator<RecordSession>() {
        @Override
        public RecordSession createFromParcel(Parcel in) {
            // Parsed into a new instance, so the receiving side holds its own objects and lists.
            RecordSession session = JsonUtils2.fromJson(in.readString(), RecordSession.class, JsonUtils2.deserializeConfig());
            // Read with this class's loader so that Parcelable values inside the bundle can be
            // rebuilt.
            session.finishBundle = in.readBundle(RecordSession.class.getClassLoader());
            return session;
        }

        @Override
        public RecordSession[] newArray(int size) {
            return new RecordSession[size];
        }
    };
}
