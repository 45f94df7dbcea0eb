/*
 * Holds the reply of an audio detail request and carries it between components as a Parcelable.
 * The audio and a Videos wrapper around the video list are each written and read as a nested
 * parcelable.
 */
package com.zaltatro.dorvatia.shortvideo.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.OpusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a song's collection page: the song, and the first videos made with it.
 */
public class AudioDetailListEntity implements Parcelable, BaseEntity {
    public AudioEntity audio;
    public Videos videos;

    public AudioDetailListEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, audio then videos; a null written
     * for either one comes back null.
     */
    protected AudioDetailListEntity(Parcel in) {
        audio = in.readParcelable(AudioEntity.class.getClassLoader());
        videos = in.readParcelable(Videos.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(videos, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioDetailListEntity> CREATOR = new Creator<AudioDetailListEntity>() {
        @Override
        public AudioDetailListEntity createFromParcel(Parcel in) {
            return new AudioDetailListEntity(in);
        }

        @Override
        public AudioDetailListEntity[] newArray(int size) {
            return new AudioDetailListEntity[size];
        }
    };

    /** The videos made with the song. */
    public static class Videos implements Parcelable, BaseEntity {
        /**
         * Starts empty so a directly built instance has a list, but reading from a parcel replaces
         * it, and a null list written by writeTypedList is read back as null.
         */
        public List<OpusInfo> list = new ArrayList<>();

        public Videos() {
        }

        protected Videos(Parcel in) {
            // OpusInfo.CREATOR rebuilds each element, so it must match the element type that
            // writeTypedList wrote.
            list = in.createTypedArrayList(OpusInfo.CREATOR);
        }

        public List<OpusInfo> getList() {
            return list;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Videos> CREATOR = new Creator<Videos>() {
            @Override
            public Videos createFromParcel(Parcel in) {
                return new Videos(in);
            }

            @Override
            public Videos[] newArray(int size) {
                return new Videos[size];
            }
        };
    }
}
