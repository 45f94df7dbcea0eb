/*
 * Holds one page of the golden collection reply and lets it travel between components as a
 * Parcelable. The top level and each nested type (VideoInfo, SingStar, SongInfo, BestSinger) write
 * their fields in a fixed order and read them back in the same order in their Parcel constructors,
 * so adding or moving a field means changing both sides of that type together. Lists are written
 * with writeTypedList and rebuilt with each element type's CREATOR. Single objects go through
 * writeParcelable and are read back with their class loader.
 */
package com.zaltatro.dorvatia.shortvideo.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the golden (most sung) collection of a song: the videos of the page with their
 * musical notes, the singers shown as stars, and the song's totals with its best singer.
 */
public class GoldenAudioCollectionsListEntity implements Parcelable, BaseEntity {
    /**
     * Raw paging flag from the server; read it through isHasNext, not as a count.
     */
    public int hasNext;
    /**
     * The lists start empty for directly built instances, but the parcel constructor overwrites
     * them, so after parcelling they can be null if null was written.
     */
    public List<VideoInfo> list = new ArrayList<>();
    public List<SingStar> singStarList = new ArrayList<>();
    /**
     * May be null; writeParcelable and readParcelable carry a null through.
     */
    public SongInfo songInfo;

    public GoldenAudioCollectionsListEntity() {
    }

    /**
     * Reads in the order of writeToParcel: the flag, the videos, the stars, then the song info.
     */
    protected GoldenAudioCollectionsListEntity(Parcel in) {
        hasNext = in.readInt();
        list = in.createTypedArrayList(VideoInfo.CREATOR);
        singStarList = in.createTypedArrayList(SingStar.CREATOR);
        songInfo = in.readParcelable(SongInfo.class.getClassLoader());
    }

    public List<VideoInfo> getList() {
        return list;
    }

    /**
     * Counts a null list as empty; a page read back from a parcel with a null list gives 0 instead
     * of throwing.
     */
    public int getListSize() {
        return list == null ? 0 : list.size();
    }

    /** More pages follow only when the server says 1. */
    public boolean isHasNext() {
        // Any other value, such as 0 or 2, marks the last page.
        return hasNext == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasNext);
        dest.writeTypedList(list);
        dest.writeTypedList(singStarList);
        dest.writeParcelable(songInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable and createTypedArrayList rebuild each type through a field like this, so it
     * must stay a public static field named CREATOR.
     */
    public static final Creator<GoldenAudioCollectionsListEntity> CREATOR = new Creator<GoldenAudioCollectionsListEntity>() {
        @Override
        public GoldenAudioCollectionsListEntity createFromParcel(Parcel in) {
            return new GoldenAudioCollectionsListEntity(in);
        }

        @Override
        public GoldenAudioCollectionsListEntity[] newArray(int size) {
            // Only allocates an empty array of the requested size for the framework to fill.
            return new GoldenAudioCollectionsListEntity[size];
        }
    };

    /** A video of the collection and the musical notes it earned. */
    public static class VideoInfo implements Parcelable, BaseEntity {
        public String videoId = "";
        /**
         * The note count for this video, parcelled as an int right after the id.
         */
        public int num;

        public VideoInfo() {
        }

        protected VideoInfo(Parcel in) {
            videoId = in.readString();
            num = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoId);
            dest.writeInt(num);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

    /** A star who sang the song, shown with the videos. */
    public static class SingStar implements Parcelable, BaseEntity {
        /**
         * Three ints, then two strings; the constructor below must read them back in this same
         * order.
         */
        public int kugouId;
        public int roomId;
        public int viewerNum;
        public String nickName = "";
        public String starCover = "";

        public SingStar() {
        }

        protected SingStar(Parcel in) {
            kugouId = in.readInt();
            roomId = in.readInt();
            viewerNum = in.readInt();
            nickName = in.readString();
            starCover = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(kugouId);
            dest.writeInt(roomId);
            dest.writeInt(viewerNum);
            dest.writeString(nickName);
            dest.writeString(starCover);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SingStar> CREATOR = new Creator<SingStar>() {
            @Override
            public SingStar createFromParcel(Parcel in) {
                return new SingStar(in);
            }

            @Override
            public SingStar[] newArray(int size) {
                return new SingStar[size];
            }
        };
    }

    /** The song's totals: how many sang it, the notes in all, and the singer with the most. */
    public static class SongInfo implements Parcelable, BaseEntity {
        /**
         * Both totals are parcelled as longs; bestSinger follows them and may be null.
         */
        public long singNum;
        public long total;
        public BestSinger bestSinger;

        public SongInfo() {
        }

        protected SongInfo(Parcel in) {
            singNum = in.readLong();
            total = in.readLong();
            bestSinger = in.readParcelable(BestSinger.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(singNum);
            dest.writeLong(total);
            dest.writeParcelable(bestSinger, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
            @Override
            public SongInfo createFromParcel(Parcel in) {
                return new SongInfo(in);
            }

            @Override
            public SongInfo[] newArray(int size) {
                return new SongInfo[size];
            }
        };
    }

    /** The singer with the most notes on the song; liveStatus 1 while live in roomId. */
    public static class BestSinger implements Parcelable, BaseEntity {
        /**
         * Parcelled as a long, then roomId, liveStatus and num as ints, then the two strings; the
         * reading constructor mirrors this order.
         */
        public long userId;
        public int roomId;
        public int liveStatus;
        public int num;
        public String nickName = "";
        public String userLogo = "";

        public BestSinger() {
        }

        protected BestSinger(Parcel in) {
            userId = in.readLong();
            roomId = in.readInt();
            liveStatus = in.readInt();
            num = in.readInt();
            nickName = in.readString();
            userLogo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(userId);
            dest.writeInt(roomId);
            dest.writeInt(liveStatus);
            dest.writeInt(num);
            dest.writeString(nickName);
            dest.writeString(userLogo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BestSinger> CREATOR = new Creator<BestSinger>() {
            @Override
            public BestSinger createFromParcel(Parcel in) {
                return new BestSinger(in);
            }

            @Override
            public BestSinger[] newArray(int size) {
                return new BestSinger[size];
            }
        };
    }
}
