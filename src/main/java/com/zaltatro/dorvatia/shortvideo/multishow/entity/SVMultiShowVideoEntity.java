/*
 * Holds one clip of a multi-person video: cover, link, local path, owner, index, duration, a play
 * mode and an editing step. IntDef groups constrain the int fields. Parcelable transport works
 * only because the constructor reads fields in the exact order writeToParcel writes them.
 * compareTo sorts clips by video_index. The from factories build an entity from a link or a mode;
 * preview mode also fills in the signed-in user's name and id.
 */
package com.zaltatro.dorvatia.shortvideo.multishow.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 多人视频实体
 */
public class SVMultiShowVideoEntity implements Parcelable, BaseEntity, Comparable {

    public String cover = "";
    public String link = "";
    public String localPath = "";

    //来源的文件
    public String filename = "";

    //视频id
    public String video_id = "";

    //视频类型
    @VideoType
    public int video_type;

    //视频序号
    public int video_index;

    //用户id
    public long kugou_id;

    //昵称
    public String nick_name = "";

    //视频由于状态，播放时的标记
    @Mode
    public int mode = Mode.PLAY;

    //时长 ms
    public long durationMs = 0;

    @Step
    public int step = Step.RECORD;

    public static final Creator<SVMultiShowVideoEntity> CREATOR = new Creator<SVMultiShowVideoEntity>() {
        @Override
        public SVMultiShowVideoEntity createFromParcel(Parcel source) {
            return new SVMultiShowVideoEntity(source);
        }

        @Override
        public SVMultiShowVideoEntity[] newArray(int size) {
            return new SVMultiShowVideoEntity[size];
        }
    };

    public SVMultiShowVideoEntity() {

    }

    /**
     * Reads five strings, kugou_id, nick_name, video_type, video_index, mode, durationMs, step,
     * matching writeToParcel. This differs from declaration order, so adding or moving a field
     * needs the same change in both methods.
     */
    protected SVMultiShowVideoEntity(Parcel in) {
        this.cover = in.readString();
        this.link = in.readString();
        this.localPath = in.readString();
        this.filename = in.readString();
        this.video_id = in.readString();
        this.kugou_id = in.readLong();
        this.nick_name = in.readString();
        this.video_type = in.readInt();
        this.video_index = in.readInt();

        this.mode = in.readInt();

        this.durationMs = in.readLong();
        this.step = in.readInt();
    }

    /**
     * Sorts ascending by video_index: index 2 against 5 gives -3, so index 2 comes first. Any
     * argument that is not this entity type compares as equal.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof SVMultiShowVideoEntity) {
            SVMultiShowVideoEntity entity = ((SVMultiShowVideoEntity) o);
            return this.video_index - entity.video_index;
        }
        return 0;
    }

    /**
     * Numeric values do not follow the listed order: RECORD 1, PUBLISH 2, EFFECT 3. Compare by
     * name, not by size.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Step.RECORD, Step.EFFECT, Step.PUBLISH})
    public @interface Step {
        int RECORD = 1;
        int PUBLISH = 2;
        int EFFECT = 3;
    }

    /**
     * 是否处于录制步骤
     */
    public boolean isRecordStep() {
        return step == Step.RECORD;
    }

    /**
     * 是否处于特效步骤
     */
    public boolean isEffectStep() {
        return step == Step.EFFECT;
    }


    /**
     * New entities default to PLAY; EMPTY has no helper check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Mode.PLAY, Mode.PREVIEW, Mode.EMPTY})
    public @interface Mode {
        int PLAY = 1;
        int PREVIEW = 2;
        int EMPTY = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VideoType.PATICIPATOR, VideoType.CREATOR})
    public @interface VideoType {
        int PATICIPATOR = 0;
        int CREATOR = 1;
    }

    /**
     * 是否创建者视频
     */
    public boolean isCreatorType() {
        return video_type == VideoType.CREATOR;
    }

    /**
     * All other fields keep their defaults: mode PLAY, step RECORD, empty strings.
     */
    public static SVMultiShowVideoEntity from(String link) {
        SVMultiShowVideoEntity entity = new SVMultiShowVideoEntity();
        entity.link = link;
        return entity;
    }

    public static SVMultiShowVideoEntity from(int mode) {
        SVMultiShowVideoEntity entity = new SVMultiShowVideoEntity();
        entity.mode = mode;
        // Only preview mode reads the session; PLAY and EMPTY entities keep an empty nick_name and
        // kugou_id 0.
        if (entity.isPreviewMode()) {
            entity.nick_name = SessionState.getUserInfo().getNickName();
            entity.kugou_id = SessionState.getUserId();
        }
        return entity;
    }

    /**
     * 是预览模式
     */
    public boolean isPreviewMode() {
        return mode == Mode.PREVIEW;
    }

    /**
     * 是播放模式
     */
    public boolean isPlayMode() {
        return mode == Mode.PLAY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.link);
        dest.writeString(this.localPath);
        dest.writeString(this.filename);
        dest.writeString(this.video_id);
        dest.writeLong(this.kugou_id);
        dest.writeString(this.nick_name);
        dest.writeInt(this.video_type);
        dest.writeInt(this.video_index);
        dest.writeInt(this.mode);

        dest.writeLong(this.durationMs);
        dest.writeInt(this.step);
    }
}
