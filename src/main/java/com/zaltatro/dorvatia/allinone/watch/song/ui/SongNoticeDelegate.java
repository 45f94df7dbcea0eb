package com.zaltatro.dorvatia.allinone.watch.song.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongSingMsg;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongPayBackEntity;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayBackEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 房间点歌消息提示
 */
public class SongNoticeDelegate extends ResettableMediaDelegate implements SocketMessageListener {

    public SongNoticeDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onTimeTick(long currentTime) {
        SocketManager.registerListener(currentTime, this, new int[]{});
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
    }


    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null || isActivityUnavailable()) {
            return;
        }

        if (message.roomId != 0 && message.roomId == LiveRoomStateHelper.getRoomId()) {
            AppLog.verbose("SongNoticeDelegate", "socket cmd = %d, msg = %s", message.cmd, message.content);
            if (LiveRoomInOneStaticCache.isSongNoticeBlocked()) {
                return;
            }
            switch (message.cmd) {
                // 点歌退款
                case 300428:
                    if (MobileLiveStaticCache.isRefundNoticeEnabled()) {
                        showRefundDialog(JsonUtils.fromJson(message.content, SongPayBackEntity.class));
                    }
                    break;
            }

        }
    }

    public void showSongDynamic(SongSingMsg.Content content) {
        if (content == null || content.showDynamic == false) {
            return;
        }
        Map<String, String> params = buildDynamicParams(content);
        if (params == null) {
            return;
        }
        forwardMessage(createMessageWithObject(888, new GiftDto.GiftDtoBuilder(10000014, 1)
                .setComboEnabled(false)
                .setCountVisible(false)
                .setExtParams(params)
                .build()));
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx3_room_music_dynamic.getKey(), "", LiveRoomInOneStaticCache.isAlternateRoomMode() ? "2" : "1");
    }

    public void onEventMainThread(ChorusInfoEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null && event.getInfo() != null) {
            showChorusDynamic(event.getInfo());
        }
    }

    private void showChorusDynamic(ChorusInfoEntity info) {
        if (info == null || info.getShowDynamic() != 1) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username1", "" + DisplayUtils.ellipsize(activity, info.getSongName(), 50, 13.0f) + "");
        params.put("xbcount1", "" + DisplayUtils.ellipsize(activity, info.getUserNickName(), 68, 12.0f));
        String coinStr = "" + NumberFormatUtils.formatNumber(info.getTotalCoin()) + "";
        String coinFinalStr = DisplayUtils.ellipsize(activity, coinStr, 126, 13.0f);
        params.put("song1", coinFinalStr);

        forwardMessage(createMessageWithObject(888, new GiftDto.GiftDtoBuilder(10000014, 1)
                .setComboEnabled(false)
                .setCountVisible(false)
                .setExtParams(params)
                .build()));
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx3_room_music_dynamic.getKey(), "", LiveRoomInOneStaticCache.isAlternateRoomMode() ? "2" : "1");
    }

    private Map<String, String> buildDynamicParams(SongSingMsg.Content content) {
        if (content == null) {
            return null;
        }
        Map<String, String> p = new HashMap<>();
        p.put("username1", formatSongName(content.songName));
        p.put("xbcount1", formatUserName(content.chiefUserName));
        p.put("song1", formatCoin(content.coin));

        return p;
    }

    public String formatSongName(String songName) {
        return "" + DisplayUtils.ellipsize(activity, songName, 50, 13.0f) + "";
    }

    public String formatUserName(String userName) {
        return "" + DisplayUtils.ellipsize(activity, userName, 68, 12.0f);
    }

    public String formatCoin(int coin) {
        String coinStr = "" + NumberFormatUtils.formatNumber((long) coin) + "";
        return DisplayUtils.ellipsize(activity, coinStr, 126, 13.0f);
    }

    private void showRefundDialog(SongPayBackEntity entity) {
        if (entity == null || entity.getContent() == null) {
            return;
        }
        SongPayBackEntity.Content re = entity.getContent();
        int coin = re.getCoin();
        int couponCoin = re.getCouponCoin();
        int newCoin = Math.max(coin - couponCoin, 0);
        String message;
        switch (re.type) {
            case 2:
                message = String.format(getResources2().getString(AppResources.StringIds.song_refund_type2), re.nickname, re.songNames, re.coins);
                break;
            case 3:
                message = String.format(getResources2().getString(AppResources.StringIds.song_refund_type3), re.nickname, re.songNames, re.coins);
                break;
            case 0:
            case 1:
            default:
                if (newCoin > 0 && couponCoin > 0) {
                    message = String.format(getResources2().getString(AppResources.StringIds.song_refund_coin_and_coupon), re.nickname, re.songNames, String.valueOf(newCoin), re.couponCoins);
                } else if (newCoin == 0 && couponCoin > 0) {
                    message = String.format(getResources2().getString(AppResources.StringIds.song_refund_coupon), re.nickname, re.songNames, re.couponCoins);
                } else {
                    message = String.format(getResources2().getString(AppResources.StringIds.song_refund_coin), re.nickname, re.songNames, re.coins);
                }
                break;
        }
        DialogUtils3.showTipDialog(activity, getResources2().getString(AppResources.StringIds.song_refund_title), message,
                "", true, true, null);
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_refund.getKey());
    }

    public void onEventMainThread(SongPayBackEvent event) {
        if (event != null && event.entity != null) {
            showRefundDialog(event.entity);
        }
    }

}
