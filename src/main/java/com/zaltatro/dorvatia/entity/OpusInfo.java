/*
 * Holds one short-video opus and chooses the URL to play it from. An instance is filled by from()
 * out of a dynamics short video, by a parcel or by direct field writes, and updateInfo later
 * merges a loaded detail of the same opus into it. buildPlayLinks orders the distinct non-empty
 * links for a way, and getPlayerLinkForImproveSv cycles through them by retry count.
 * getUrlSourceForSvImprove maps a chosen URL back to its field. writeToParcel and the protected
 * constructor must list fields in the same order.
 */
package com.zaltatro.dorvatia.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;
import com.zaltatro.dorvatia.shortvideo.player.support.HevcSupport;
import com.zaltatro.dorvatia.shortvideo.utils.UrlSource;
import com.zaltatro.dorvatia.shortvideo.utils.ValueWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频作品
 */
public class OpusInfo implements Parcelable, BaseEntity {

    /**
     * String fields start as "" so reading them before any fill gives an empty string. from() and
     * the parcel constructor overwrite them with whatever their source holds.
     */
    public String id = "";
    public String title = "";
    public String song = "";
    public String song_cover = "";
    public String img = "";
    public String gif = "";
    public String gif_cover = "";
    public String list_cover = "";
    public String link = "";
    public String b_link = "";
    public String ori_size_link = "";
    public String h265_link = "";
    public String filename = "";
    public String hash = "";
    public String audio_id = "";
    public String user_audio_id = "";
    public String topic_id = "";
    public String topic_title = "";
    public String topic_mark = "";
    public String nick_name = "";
    public String source = "";
    public String starCover = "";
    public String videoFrom = "";
    public String recommendId = "";
    public long user_id;
    public int kugou_id;
    public int room_id;
    public int likes;
    public int views;
    public int fans;
    /** -1 until the detail has been loaded. */
    public int status = -1;
    public int star_status;
    public int is_star;
    public int super_status;
    public int live_status;
    public int live_type;
    public int allow_heyan;
    public int heyan_count;
    public int is_heyan;
    public int viewerNum;
    public int singStarStatus;
    public int goldenListRank;
    public int musicalNotesNum;
    public boolean isShowComment;
    public boolean hasCache;
    public SingerExtEntity singerExt;

    public OpusInfo() {
    }

    public static OpusInfo from(DynamicsDetailEntity.DynamicsShortVideo sv) {
        OpusInfo info = new OpusInfo();
        // A null short video gives a blank opus with status -1 and empty strings.
        if (sv == null) {
            return info;
        }
        // Only the fields below are copied. is_star, super_status, live_status, live_type, source,
        // starCover, videoFrom, recommendId and the fields from viewerNum on keep their defaults.
        info.id = sv.id;
        info.title = sv.title;
        info.song = sv.song;
        info.song_cover = sv.song_cover;
        info.img = sv.img;
        info.gif = sv.gif;
        info.gif_cover = sv.gif_cover;
        info.list_cover = sv.list_cover;
        info.link = sv.link;
        info.b_link = sv.b_link;
        info.ori_size_link = sv.ori_size_link;
        info.h265_link = sv.get_h265_link();
        info.filename = sv.filename;
        info.hash = sv.hash;
        info.audio_id = sv.audio_id;
        info.user_audio_id = sv.user_audio_id;
        info.topic_id = sv.topic_id;
        info.topic_title = sv.topic_title;
        info.topic_mark = sv.topic_mark;
        info.nick_name = sv.nick_name;
        info.user_id = sv.user_id;
        // kugou_id and the play count (stored in views) are cast to int, so values beyond the int
        // range are not kept as they were.
        info.kugou_id = (int) sv.kugou_id;
        info.room_id = sv.room_id;
        info.likes = sv.likes;
        info.views = (int) sv.playCnt;
        info.fans = sv.fans;
        info.status = sv.status;
        info.star_status = sv.star_status;
        info.allow_heyan = sv.allow_heyan;
        info.heyan_count = sv.heyan_count;
        info.is_heyan = sv.is_heyan;
        return info;
    }

    /** Takes the loaded detail of the same opus; fields the detail leaves empty are kept. */
    public void updateInfo(OpusInfo info) {
        // A null detail leaves this opus unchanged.
        if (info == null) {
            return;
        }
        // Text fields and the three ids are taken only when the detail has a value (non-empty or
        // non-zero), so a partial detail cannot blank them. id, source, starCover, videoFrom,
        // recommendId, viewerNum and the later fields are never touched here.
        if (!TextUtils.isEmpty(info.title)) title = info.title;
        if (!TextUtils.isEmpty(info.song)) song = info.song;
        if (!TextUtils.isEmpty(info.song_cover)) song_cover = info.song_cover;
        if (!TextUtils.isEmpty(info.img)) img = info.img;
        if (!TextUtils.isEmpty(info.gif)) gif = info.gif;
        if (!TextUtils.isEmpty(info.gif_cover)) gif_cover = info.gif_cover;
        if (!TextUtils.isEmpty(info.list_cover)) list_cover = info.list_cover;
        if (!TextUtils.isEmpty(info.link)) link = info.link;
        if (!TextUtils.isEmpty(info.b_link)) b_link = info.b_link;
        if (!TextUtils.isEmpty(info.ori_size_link)) ori_size_link = info.ori_size_link;
        if (!TextUtils.isEmpty(info.h265_link)) h265_link = info.h265_link;
        if (!TextUtils.isEmpty(info.filename)) filename = info.filename;
        if (!TextUtils.isEmpty(info.hash)) hash = info.hash;
        if (!TextUtils.isEmpty(info.audio_id)) audio_id = info.audio_id;
        if (!TextUtils.isEmpty(info.user_audio_id)) user_audio_id = info.user_audio_id;
        if (!TextUtils.isEmpty(info.topic_id)) topic_id = info.topic_id;
        if (!TextUtils.isEmpty(info.topic_title)) topic_title = info.topic_title;
        if (!TextUtils.isEmpty(info.topic_mark)) topic_mark = info.topic_mark;
        if (!TextUtils.isEmpty(info.nick_name)) nick_name = info.nick_name;
        if (info.user_id != 0) user_id = info.user_id;
        if (info.kugou_id != 0) kugou_id = info.kugou_id;
        if (info.room_id != 0) room_id = info.room_id;
        // Counters and status flags are copied unconditionally, even when zero. For example, a
        // detail with likes 0 sets likes to 0, and a detail whose status is still -1 sets status
        // back to -1.
        likes = info.likes;
        views = info.views;
        fans = info.fans;
        status = info.status;
        star_status = info.star_status;
        is_star = info.is_star;
        super_status = info.super_status;
        live_status = info.live_status;
        live_type = info.live_type;
        allow_heyan = info.allow_heyan;
        heyan_count = info.heyan_count;
        is_heyan = info.is_heyan;
        // singerExt is replaced only by a non-null one, and the reference itself is taken.
        if (info.singerExt != null) singerExt = info.singerExt;
    }

    /**
     * The candidate links in the order the way asks for: 1 original size first, 2 b_link first,
     * anything else H.265 first when the device plays it. Empty links are skipped.
     */
    private List<String> buildPlayLinks(int way) {
        // The list is built fresh on each call, so changes to the link fields, for example from
        // updateInfo, show up in the next pick.
        List<String> links = new ArrayList<>();
        // Example with way OriFirst, ori_size_link "A", b_link "B" and link "A": the list is [A,
        // B], because addLink drops the repeated A.
        if (way == ValueWay.OriFirst.getWay()) {
            addLink(links, ori_size_link);
            addLink(links, b_link);
            addLink(links, link);
        } else if (way == ValueWay.BlinkFirst.getWay()) {
            addLink(links, b_link);
            addLink(links, ori_size_link);
            addLink(links, link);
        } else {
            // h265_link is tried only in the default order and only when HevcSupport reports the
            // device can play it; it then comes first.
            if (HevcSupport.isHevcPlayable()) {
                addLink(links, h265_link);
            }
            addLink(links, ori_size_link);
            addLink(links, b_link);
            addLink(links, link);
        }
        return links;
    }

    private static void addLink(List<String> links, String url) {
        // Skips null, empty and already present URLs, so each distinct link appears once, in
        // first-seen order.
        if (!TextUtils.isEmpty(url) && !links.contains(url)) {
            links.add(url);
        }
    }

    /**
     * The link for the retryCount-th try (wrapping around the candidates). Without useOpusUrl only
     * b_link is used, or link when there is none.
     */
    public String getPlayerLinkForImproveSv(int retryCount, boolean useOpusUrl, int way) {
        // Without useOpusUrl, the retry count and way are ignored, so every retry returns the same
        // link.
        if (!useOpusUrl) {
            return !TextUtils.isEmpty(b_link) ? b_link : link;
        }
        List<String> links = buildPlayLinks(way);
        // With no non-empty candidate, this falls back to link, which is then itself null or
        // empty.
        if (links.isEmpty()) {
            return link;
        }
        // A negative count is treated as 0. The modulo cycles through the candidates; for example,
        // with three links a retryCount of 4 picks index 1, the second link.
        int r = retryCount < 0 ? 0 : retryCount;
        return links.get(r % links.size());
    }

    /** Which field the url comes from, as UrlSource.src; -1 when it is none of them. */
    public int getUrlSourceForSvImprove(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // Fields are checked in this order, so a URL stored in more than one field reports the
        // first match. If ori_size_link equals b_link, the URL is reported as Ori.
        if (url.equals(h265_link)) {
            return UrlSource.H265.getSrc();
        }
        if (url.equals(ori_size_link)) {
            return UrlSource.Ori.getSrc();
        }
        if (url.equals(b_link)) {
            return UrlSource.Blink.getSrc();
        }
        if (url.equals(link)) {
            return UrlSource.Link.getSrc();
        }
        return -1;
    }

    /** How many distinct links there are to try; at least 1. */
    public int getRetryPlayCount() {
        // Counts all four links, including h265_link, whatever the way or device support. On a
        // device that cannot play H.265 this can be one more than the candidates buildPlayLinks
        // gives. The minimum of 1 leaves one try even with no links.
        List<String> links = new ArrayList<>();
        addLink(links, h265_link);
        addLink(links, ori_size_link);
        addLink(links, b_link);
        addLink(links, link);
        return Math.max(1, links.size());
    }

    public void setListCover(String listCover) {
        this.list_cover = listCover;
    }

    /** The list cover when there is one, else the image. */
    public String getListShowCover() {
        // A null or empty list_cover falls back to img.
        return !TextUtils.isEmpty(list_cover) ? list_cover : img;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public boolean isHasCache() {
        return hasCache;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSong() {
        return song;
    }

    public String getSong_cover() {
        return song_cover;
    }

    public String getImg() {
        return img;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getNick_name() {
        return nick_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public int getKugou_id() {
        return kugou_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getLive_type() {
        return live_type;
    }

    public SingerExtEntity getSingerExt() {
        return singerExt;
    }

    public String getVideoFrom() {
        return videoFrom;
    }

    public String getRecommendId() {
        return recommendId;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field on one side only
     * misaligns every value after it.
     */
    protected OpusInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        song = in.readString();
        song_cover = in.readString();
        img = in.readString();
        gif = in.readString();
        gif_cover = in.readString();
        list_cover = in.readString();
        link = in.readString();
        b_link = in.readString();
        ori_size_link = in.readString();
        h265_link = in.readString();
        filename = in.readString();
        hash = in.readString();
        audio_id = in.readString();
        user_audio_id = in.readString();
        topic_id = in.readString();
        topic_title = in.readString();
        topic_mark = in.readString();
        nick_name = in.readString();
        source = in.readString();
        starCover = in.readString();
        videoFrom = in.readString();
        recommendId = in.readString();
        user_id = in.readLong();
        kugou_id = in.readInt();
        room_id = in.readInt();
        likes = in.readInt();
        views = in.readInt();
        fans = in.readInt();
        status = in.readInt();
        star_status = in.readInt();
        is_star = in.readInt();
        super_status = in.readInt();
        live_status = in.readInt();
        live_type = in.readInt();
        allow_heyan = in.readInt();
        heyan_count = in.readInt();
        is_heyan = in.readInt();
        viewerNum = in.readInt();
        singStarStatus = in.readInt();
        goldenListRank = in.readInt();
        musicalNotesNum = in.readInt();
        // Booleans are stored as single bytes, with non-zero read as true.
        isShowComment = in.readByte() != 0;
        hasCache = in.readByte() != 0;
        // The class loader of SingerExtEntity is passed so the nested parcelable can be rebuilt. A
        // null written by writeParcelable comes back as null.
        singerExt = in.readParcelable(SingerExtEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(song);
        dest.writeString(song_cover);
        dest.writeString(img);
        dest.writeString(gif);
        dest.writeString(gif_cover);
        dest.writeString(list_cover);
        dest.writeString(link);
        dest.writeString(b_link);
        dest.writeString(ori_size_link);
        dest.writeString(h265_link);
        dest.writeString(filename);
        dest.writeString(hash);
        dest.writeString(audio_id);
        dest.writeString(user_audio_id);
        dest.writeString(topic_id);
        dest.writeString(topic_title);
        dest.writeString(topic_mark);
        dest.writeString(nick_name);
        dest.writeString(source);
        dest.writeString(starCover);
        dest.writeString(videoFrom);
        dest.writeString(recommendId);
        dest.writeLong(user_id);
        dest.writeInt(kugou_id);
        dest.writeInt(room_id);
        dest.writeInt(likes);
        dest.writeInt(views);
        dest.writeInt(fans);
        dest.writeInt(status);
        dest.writeInt(star_status);
        dest.writeInt(is_star);
        dest.writeInt(super_status);
        dest.writeInt(live_status);
        dest.writeInt(live_type);
        dest.writeInt(allow_heyan);
        dest.writeInt(heyan_count);
        dest.writeInt(is_heyan);
        dest.writeInt(viewerNum);
        dest.writeInt(singStarStatus);
        dest.writeInt(goldenListRank);
        dest.writeInt(musicalNotesNum);
        dest.writeByte((byte) (isShowComment ? 1 : 0));
        dest.writeByte((byte) (hasCache ? 1 : 0));
        dest.writeParcelable(singerExt, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract looks up this static CREATOR field to rebuild single instances and
     * arrays.
     */
    public static final Creator<OpusInfo> CREATOR = new Creator<OpusInfo>() {
        @Override
        public OpusInfo createFromParcel(Parcel in) {
            return new OpusInfo(in);
        }

        @Override
        public OpusInfo[] newArray(int size) {
            return new OpusInfo[size];
        }
    };
}
