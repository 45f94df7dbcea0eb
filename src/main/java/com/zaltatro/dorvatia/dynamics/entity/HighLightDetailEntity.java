/*
 * Carries a highlight's video data between components as Parcelables: HighDetail holds the
 * vertical and horizontal video and image URLs with their sizes, the song name and the vlog ids,
 * and HightLightTag holds one tag's name and id. The outer class has no fields of its own, and
 * each nested class writes and reads its fields in one fixed order.
 */
package com.zaltatro.dorvatia.dynamics.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 高光时刻: the video of a highlight dynamic and its tags.
 */
public class HighLightDetailEntity implements BaseEntity {

    public static class HighDetail implements Parcelable, BaseEntity {
        /**
         * The strings start empty rather than null only for objects built with the no-arg
         * constructor.
         */
        public String verticalVideoUrl = "";
        public String verticalImageUrl = "";
        public int verticalWidth;
        public int verticalHeight;
        public String horizontalVideoUrl = "";
        public String horizontalImageUrl = "";
        public int horizontalWidth;
        public int horizontalHeight;
        public String songName = "";
        /** 4: the highlight is cut from an MV, mvOriginId names it. */
        public int vlogEventType;
        public long vlogVideoId;
        public long mvOriginId;

        public HighDetail() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: four vertical values, four
         * horizontal ones, songName, vlogEventType, then the two longs. Moving or adding a field
         * on one side only shifts every later read.
         */
        protected HighDetail(Parcel in) {
            verticalVideoUrl = in.readString();
            verticalImageUrl = in.readString();
            verticalWidth = in.readInt();
            verticalHeight = in.readInt();
            horizontalVideoUrl = in.readString();
            horizontalImageUrl = in.readString();
            horizontalWidth = in.readInt();
            horizontalHeight = in.readInt();
            songName = in.readString();
            vlogEventType = in.readInt();
            vlogVideoId = in.readLong();
            mvOriginId = in.readLong();
        }

        /**
         * A string field that is null here is read back as null, not as the empty default.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verticalVideoUrl);
            dest.writeString(verticalImageUrl);
            dest.writeInt(verticalWidth);
            dest.writeInt(verticalHeight);
            dest.writeString(horizontalVideoUrl);
            dest.writeString(horizontalImageUrl);
            dest.writeInt(horizontalWidth);
            dest.writeInt(horizontalHeight);
            dest.writeString(songName);
            dest.writeInt(vlogEventType);
            dest.writeLong(vlogVideoId);
            dest.writeLong(mvOriginId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this so a Parcel can rebuild a HighDetail; newArray only allocates an
         * empty array of the given size.
         */
        public static final Creator<HighDetail> CREATOR = new Creator<HighDetail>() {
            @Override
            public HighDetail createFromParcel(Parcel in) {
                return new HighDetail(in);
            }

            @Override
            public HighDetail[] newArray(int size) {
                return new HighDetail[size];
            }
        };
    }

    public static class HightLightTag implements Parcelable, BaseEntity {
        public String tagName = "";
        public long tagId;

        public HightLightTag() {
        }

        /**
         * Must stay in step with writeToParcel: tagName first, then tagId.
         */
        protected HightLightTag(Parcel in) {
            tagName = in.readString();
            tagId = in.readLong();
        }

        public String getTagName() {
            return tagName;
        }

        public long getTagId() {
            return tagId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tagName);
            dest.writeLong(tagId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets a Parcel rebuild a HightLightTag through the protected constructor above.
         */
        public static final Creator<HightLightTag> CREATOR = new Creator<HightLightTag>() {
            @Override
            public HightLightTag createFromParcel(Parcel in) {
                return new HightLightTag(in);
            }

            @Override
            public HightLightTag[] newArray(int size) {
                return new HightLightTag[size];
            }
        };
    }
}
