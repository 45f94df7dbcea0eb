/*
 * Static mapping helpers that copy song fields between the framework SongInfo, the room's
 * YsKtvBaseSongInfo, SongDetail, YsOrderSongInfo and FxSongEntity. Each method builds a fresh
 * target object and copies fields one by one, and any field not copied keeps the target's default.
 * Search items and Song objects become YsKtvBaseSongInfo with a full SongInfo attached, and
 * toOrderSongInfo later hands that nested info on as the original song info. Only copySongInfo and
 * toSongInfo accept null and return null; the other methods read their argument directly.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvAccSearchSongItem;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.detail.SongDetail;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class SongInfoConverter {
    /**
     * Copies exactly nine fields: hash key, origin accompaniment hash, song id, suit and compose
     * hashes, names, album URL and play time. Singer id, file size, lyric id and the remaining
     * fields are not carried over.
     */
    public static SongInfo copySongInfo(SongInfo songInfo) {
        if (songInfo == null) {
            return null;
        }
        SongInfo ret = new SongInfo();
        ret.setHashKey(songInfo.getHashKey());
        ret.setAccOriginHash(songInfo.getAccOriginHash());
        ret.setSongId(songInfo.getSongId());
        ret.setSuitHash(songInfo.getSuitHash());
        ret.setComposeHash(songInfo.getComposeHash());
        ret.setSongName(songInfo.getSongName());
        ret.setSingerName(songInfo.getSingerName());
        ret.setAlbumURL(songInfo.getAlbumURL());
        ret.setPlayTime(songInfo.getPlayTime());
        return ret;
    }

    /**
     * type is never assigned here, so every detail built this way keeps the initial value 1. Album
     * name and the nested original song info are dropped.
     */
    public static SongDetail toSongDetail(YsKtvBaseSongInfo songInfo) {
        SongDetail detail = new SongDetail();
        detail.hashKey = songInfo.getHashKey();
        detail.songId = songInfo.getSongId();
        detail.songName = songInfo.getSongName();
        detail.singerName = songInfo.getSingerName();
        detail.albumUrl = songInfo.getAlbumURL();
        detail.playTime = songInfo.getPlayTime();
        detail.accHash = songInfo.getAccHash();
        return detail;
    }

    /**
     * The base info's accHash becomes the accompany hash, and its nested original SongInfo is
     * handed over so the order record keeps the full song data.
     */
    public static YsOrderSongInfo toOrderSongInfo(YsKtvBaseSongInfo songInfo) {
        YsOrderSongInfo orderSongInfo = new YsOrderSongInfo();
        orderSongInfo.setHashKey(songInfo.getHashKey());
        orderSongInfo.setSongId(songInfo.getSongId());
        orderSongInfo.setSongName(songInfo.getSongName());
        orderSongInfo.setSingerName(songInfo.getSingerName());
        orderSongInfo.setAlbumURL(songInfo.getAlbumURL());
        orderSongInfo.setPlayTime(songInfo.getPlayTime());
        orderSongInfo.setAccompanyHash(songInfo.getAccHash());
        orderSongInfo.setOriSongInfo(songInfo.getOriSongInfo());
        return orderSongInfo;
    }

    /**
     * The attached SongInfo comes from the framework's converter of the same name, not from
     * toSongInfo in this class. No accHash is set, because Song is not read for one here.
     */
    public static YsKtvBaseSongInfo fromSong(Song song) {
        YsKtvBaseSongInfo ret = new YsKtvBaseSongInfo();
        ret.setSongId(song.getSongId());
        ret.setSongName(song.getSongName());
        ret.setAlbumURL(song.getAlbumURL());
        ret.setHashKey(song.getHashKey());
        ret.setAlbumName(song.getAlbumName());
        ret.setPlayTime(song.getPlayTime());
        ret.setSingerName(song.getSingerName());
        ret.setOriSongInfo(com.zaltatro.ktv.framework.common.util.SongInfoConverter.toSongInfo(song));
        return ret;
    }

    /**
     * The search item's getId becomes songId. The attached SongInfo comes from toSongInfo below,
     * so it carries the wider field set, including accKey and the pitch flag, while the base info
     * itself gets no accHash.
     */
    public static YsKtvBaseSongInfo fromSearchItem(YsKtvAccSearchSongItem item) {
        YsKtvBaseSongInfo ret = new YsKtvBaseSongInfo();
        ret.setSongId(item.getId());
        ret.setSongName(item.getSongName());
        ret.setAlbumName(item.getAlbumName());
        ret.setAlbumURL(item.getAlbumURL());
        ret.setHashKey(item.getHashKey());
        ret.setPlayTime(item.getPlayTime());
        ret.setSingerName(item.getSingerName());
        ret.setOriSongInfo(com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter.toSongInfo(item));
        return ret;
    }

    /**
     * songId is carried over at its full long width. followPlayingHash and duration keep their
     * defaults.
     */
    public static FxSongEntity fromSingInfo(YsKtvRoomSingInfo.SongInfo songInfo) {
        FxSongEntity ret = new FxSongEntity();
        ret.songHash = songInfo.songHash;
        ret.accompanyHash = songInfo.accompanyHash;
        ret.songId = songInfo.songId;
        ret.songName = songInfo.songName;
        ret.singer = songInfo.singerName;
        return ret;
    }

    /**
     * Unlike fromSingInfo, this also carries followPlayingHash; duration still keeps its default.
     */
    public static FxSongEntity toFxSongEntity(YsKtvBaseSongInfo ysKtvBaseSongInfo) {
        FxSongEntity ret = new FxSongEntity();
        ret.songHash = ysKtvBaseSongInfo.getHashKey();
        ret.accompanyHash = ysKtvBaseSongInfo.getAccHash();
        ret.followPlayingHash = ysKtvBaseSongInfo.getFollowPlayingHash();
        ret.songId = ysKtvBaseSongInfo.getSongId();
        ret.songName = ysKtvBaseSongInfo.getSongName();
        ret.singer = ysKtvBaseSongInfo.getSingerName();
        return ret;
    }

    /**
     * This is the only builder here that sets duration, and it stores the value as passed with no
     * unit conversion.
     */
    public static FxSongEntity createFxSongEntity(
            String hashKey, String accompanyHash, long songId, String songName, String singerName, long duration) {
        FxSongEntity songEntity = new FxSongEntity();
        songEntity.songHash = hashKey;
        songEntity.accompanyHash = accompanyHash;
        songEntity.songId = songId;
        songEntity.songName = songName;
        songEntity.singer = singerName;
        songEntity.duration = duration;

        return songEntity;
    }

    /**
     * The fullest mapping in this class: besides ids, names and hashes it copies the lyric id,
     * file size, bit rate, the pitch and KTV flags and the name span variants. The item's songType
     * becomes fromType and its accHash becomes accKey.
     */
    public static SongInfo toSongInfo(YsKtvAccSearchSongItem item) {
        if (item == null) {
            return null;
        }
        SongInfo ret = new SongInfo();
        ret.setSongId(item.getId());
        ret.setSongName(item.getSongName());
        ret.setSingerId(item.getSingerId());
        ret.setSingerName(item.getSingerName());
        ret.setHashKey(item.getHashKey());
        ret.setPlayTime(item.getPlayTime());
        ret.setFileSize(item.getFileSize());
        ret.setKrcId(item.getKrcId());
        ret.setFromType(item.getSongType());
        ret.setAccKey(item.getAccHash());
        ret.setSuitHash(item.getSuitHash());
        ret.setComposeHash(item.getComposeHash());
        ret.setSongNameSpanny(item.getSongNameSpanny());
        ret.setSingerNameSpanny(item.getSingerNameSpanny());
        ret.setBitRate(item.getBitRate());
        ret.setHasPitch(item.getHasPitch());
        ret.setAlbumURL(item.getAlbumURL());
        ret.setScid(item.getScid());
        ret.setIsTranKrc(item.getIsTranKrc());
        ret.setAccOriginHash(item.getAccOriginHash());
        ret.setSongNameWithTag(item.getSongNameWithTag());
        ret.setFeatureHash(item.getFeatureHash());
        ret.setIsKtv(item.getIsKtv());
        return ret;
    }
}
