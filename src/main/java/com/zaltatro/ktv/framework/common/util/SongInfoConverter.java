package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfoMemberExt;
import com.zaltatro.yusheng.allinone.YSFacade;

public class SongInfoConverter {

    public static SongInfo toSongInfo(Song song) {
        if (song == null) {
            return null;
        }
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(song.getSongId());
        songInfo.setSongName(song.getSongName());
        songInfo.setSingerId(song.getSingerId());
        songInfo.setSingerName(song.getSingerName());
        songInfo.setHashKey(song.getHashKey());
        songInfo.setPlayTime(song.getPlayTime());
        songInfo.setIsAccompany(song.getIsAccompany());
        songInfo.setHasOriginal(song.getHasOriginal());
        songInfo.setHasScore(song.getHasScore());
        songInfo.setIsFavorite(song.getIsFavorite());
        songInfo.setSingerImg(song.getSingerImg());
        songInfo.setFileSize(song.getFileSize());
        songInfo.setKrcId(song.getKrcId());
        songInfo.setFromType(song.getFromType());
        songInfo.setAccKey(song.getAccKey());
        songInfo.setComposeHash(song.getComposeHash());
        songInfo.setAccOriginHash(song.getAccOriginHash());
        songInfo.setSuitHash(song.getSuitHash());
        songInfo.setIsHQ(song.getIsHQ());
        songInfo.setBitRate(song.getBitRate());
        songInfo.setHasPitch(song.getHasPitch());
        songInfo.setAlbumURL(song.getAlbumURL());
        songInfo.setScid(song.getScid());
        songInfo.setIsTranKrc(song.getIsTranKrc());
        songInfo.setSongNameWithTag(song.getSongNameWithTag());
        songInfo.setFeatureHash(song.getFeatureHash());
        return songInfo;
    }

    public static String firstNonEmptyLower(String accOriginHash, String suitHash, String composeHash, String absHash) {
        if (!TextUtils.isEmpty(lowerOrFallback(accOriginHash, suitHash))) {
            return lowerOrFallback(accOriginHash, suitHash);
        } else if (!TextUtils.isEmpty(composeHash)) {
            return composeHash.toLowerCase();
        } else if (!TextUtils.isEmpty(absHash)) {
            return absHash.toLowerCase();
        } else {
            return "";
        }
    }

    public static String lowerOrFallback(String value, String fallback) {
        if (!TextUtils.isEmpty(value)) {
            return value.toLowerCase();
        } else if (!TextUtils.isEmpty(fallback)) {
            return fallback.toLowerCase();
        } else {
            return "";
        }
    }

    public static void applyStatus(RespSongStatus songStatus, SongInfo songInfo) {
        if (songStatus == null || songInfo == null) {
            return;
        }
        songInfo.setAccOriginPrivilege(songStatus.getAccOriginPrivilege());
        songInfo.setComposePrivilege(songStatus.getComposePrivilege());
        songInfo.setAccOriginPriDesc(songStatus.getAccOriginPriDesc());
        songInfo.setComposePriDesc(songStatus.getComposePriDesc());
        songInfo.setComOriginPrivilege(songStatus.getComOriginPrivilege());
        songInfo.setAccoOriginPrivilege(songStatus.getAccoOriginPrivilege());
        songInfo.setReportTypeValue(songStatus.getReportTypeValue());
        songInfo.setMemberPrivilege(songStatus.getMemberPrivilege());
        songInfo.setUnableNextStep(songStatus.getUnableNextStep());
        songInfo.setAccOriginHash(songStatus.getAccOriginHash());
        songInfo.setComposeHash(songStatus.getComposeHash());

        SongInfoMemberExt memberExt = new SongInfoMemberExt();
        memberExt.setAccOriginHash(songStatus.getAccOriginHash());
        memberExt.setComposeHash(songStatus.getComposeHash());
        memberExt.setTopicUrl(songStatus.getTopicUrl());
        memberExt.setUserId(YSFacade.refresh());
        memberExt.setSingleSongBuyTranPram(songStatus.getSingleSongBuyTranPram());
        songInfo.setSongInfoMemberExt(memberExt);
    }
}
