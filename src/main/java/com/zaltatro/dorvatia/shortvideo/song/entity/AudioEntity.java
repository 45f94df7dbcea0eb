package com.zaltatro.dorvatia.shortvideo.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 短视频伴奏/原声: one audio of the song pages, with its download state.
 */
public class AudioEntity implements Parcelable, BaseEntity {

    public int audio_id;
    public String user_audio_id = "";
    public String hash = "";
    public String filename = "";
    public String filenameHash = "";
    /** 1: hash names the file, otherwise filenameHash does. */
    public int audio_type;
    public String audio_name = "";
    public String author_name = "";
    public String cover = "";
    public String duration = "";
    public String source = "";
    public String video_id = "";
    public long albumAudioId;
    /** The song's chords and downbeats (as the server gives them) and the clip used, in ms. */
    public String chords = "";
    public String dbeats = "";
    public int start;
    public int end;
    /** Local file once downloaded. */
    public String path = "";
    /** 1: downloaded. */
    public int status;
    /** 2: the audio is pinned in the list. */
    public int flag;
    /** Seconds from the start of the audio to its first beat. */
    public float beatStartOffset;
    public boolean isDownloading;
    public boolean isPlaying;
    /** Beat times (seconds) of the audio for beat mode; not parcelled, cleared before the editor opens. */
    public java.util.List<Float> mTypeBeats;
    /** Whether downloading this audio also fetches its lyric; not parcelled. */
    public boolean enableDownloadAudioLyric = true;

    public AudioEntity() {
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    public float getBeatStartOffset() {
        return beatStartOffset;
    }

    protected AudioEntity(Parcel in) {
        audio_id = in.readInt();
        user_audio_id = in.readString();
        hash = in.readString();
        filename = in.readString();
        filenameHash = in.readString();
        audio_type = in.readInt();
        audio_name = in.readString();
        author_name = in.readString();
        cover = in.readString();
        duration = in.readString();
        source = in.readString();
        video_id = in.readString();
        albumAudioId = in.readLong();
        path = in.readString();
        status = in.readInt();
        flag = in.readInt();
        beatStartOffset = in.readFloat();
        chords = in.readString();
        dbeats = in.readString();
        start = in.readInt();
        end = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(audio_id);
        dest.writeString(user_audio_id);
        dest.writeString(hash);
        dest.writeString(filename);
        dest.writeString(filenameHash);
        dest.writeInt(audio_type);
        dest.writeString(audio_name);
        dest.writeString(author_name);
        dest.writeString(cover);
        dest.writeString(duration);
        dest.writeString(source);
        dest.writeString(video_id);
        dest.writeLong(albumAudioId);
        dest.writeString(path);
        dest.writeInt(status);
        dest.writeInt(flag);
        dest.writeFloat(beatStartOffset);
        dest.writeString(chords);
        dest.writeString(dbeats);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioEntity> CREATOR = new Creator<AudioEntity>() {
        @Override
        public AudioEntity createFromParcel(Parcel in) {
            return new AudioEntity(in);
        }

        @Override
        public AudioEntity[] newArray(int size) {
            return new AudioEntity[size];
        }
    };
}
