package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.share2.ShareLauncher;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

import java.util.Map;

public class SongActionHelper {
    private Activity activity;
    private ShareLauncher songAdapter;

    public SongActionHelper(Activity activity) {
        this.activity = activity;
        songAdapter = FactoryProvider.getInstance().getGiftBridge();
    }

    //点歌/打赏
    public void orderOrRewardSong(SongEntity song, boolean isAllowChorus, boolean isNeedPop) {
        if (song == null) {
            return;
        }
        Map<String, String> params = StatisticsEvents.getLiveRoomParams();
        StatisticsEvents.onEvent(activity, "fx_liveroom_xiangting_djxt_xtbtn_click", params);
        if (!GlobalUser.isLogin()) {
            AppFacade.startLoginDialogWithEntrance(activity, 12);
            return;
        }
        if (LiveRoomInOneStaticCache.isStarNotLive()) {
            FxToast.show((Context) activity, "主播未开播，暂不能点歌哦", Toast.LENGTH_SHORT);
        } else {
            if (song.hasOrder()) {
                SongListManager.INSTANCE.rewardSong(1,
                        song.orderId, LiveRoomInOneStaticCache.getRoomId(), song.singerKugouId, song.songName,
                        song.hashValue, "1", isAllowChorus);
            } else {
                SongListManager.INSTANCE.orderSong(activity, 1,
                        LiveRoomInOneStaticCache.getRoomId(), song.singerKugouId, song.audioId, song.songName, song.singerName,
                        ImageUrlHelper.resolveUrl(song.albumCoverUrl), 0, song.hashValue,
                        song.songLen, "1".equalsIgnoreCase(song.canChorus), isAllowChorus && ChorusHelper.canShowChorusMenu(activity), isNeedPop);
            }
        }
    }

    public void playSong(SongEntity song) {
        if (song == null) {
            return;
        }
        songAdapter.shareSimple(activity, song.songName, song.hashValue,
                song.singerName, 0, song.audioId, song.albumId,
                TextUtils.isEmpty(song.hashValue), 0, 0);
    }

    public void playSongWithCallback(SongEntity song, long songType, ShareLauncher.ShareCallback callback) {
        songAdapter.shareWithCallback(activity, song.singerKugouId,
                songType, song.songName, song.source, song.singerName, song.newPayType, song.hashValue, song.albumId, callback);
    }

    public void collectSong(SongEntity song) {
        songAdapter.shareLink(activity, song.hashValue, song.albumId, song.singerName, song.songName);
    }

    public void downloadSong(SongEntity song, int payType, long fxId, long kugouId, String starKugouid, String musicName) {
        StatisticsEvents.onEvent(activity, "fx_userinfo_song_down_btn_click");
        songAdapter.shareContent(activity, payType, fxId, kugouId, song.songName, song.dataSource, song.source,
                song.singerName, song.albumCoverUrl, song.newPayType, song.hashValue, song.albumId, starKugouid, musicName);
    }

    //合唱
    public void chorusSong(SongEntity song) {
        if (song == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppFacade.startLoginDialogWithEntrance(activity, 12);
            return;
        }
        if (LiveRoomInOneStaticCache.isStarNotLive()) {
            FxToast.show((Context) activity, "主播未开播，暂不能合唱哦", Toast.LENGTH_SHORT);
            return;
        }
        if (GlobalUser.getPhoneBindState() == 1) {
            SongListManager.INSTANCE.chorusSong(activity, 1,
                    LiveRoomInOneStaticCache.getRoomId(), song.singerKugouId, song.audioId,
                    song.songName, song.singerName, 0, song.hashValue,
                    song.songLen);
        } else {
            ChorusHelper.showBindPhoneDialog(activity);
        }
    }

    public static String payTypeName(int payType) {
        switch (payType) {
            case 2:
                return "fxpay";
            case 3:
                return "kugoupay";
            default:
                return "free";
        }
    }
}
