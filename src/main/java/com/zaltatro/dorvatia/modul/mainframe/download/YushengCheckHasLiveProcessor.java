/*
 * Takes a room from the previous step and asks the server for that room's pull-stream info on an
 * IO thread. On the main thread it checks the result: status 1 with a positive live mode sends the
 * user, after an audio permission check, straight into the room, and the chain does not proceed.
 * Any other result passes the same room to the next step. A width of 8 also starts a group battle
 * request and adds a continue-last-mode flag to the room entry. Input that is not a RoomGroupBean,
 * or a failed request, only shows a toast.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.helper.DurationTimer;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager;
import com.zaltatro.android.kuqun.main.entity.RoomGroupBean;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.protocol.RtmpAddrProtocol;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionDialogHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class YushengCheckHasLiveProcessor extends BaseProcessor {

    YushengCheckHasLiveProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        // Input of any other type gets a toast, and the step neither proceeds nor makes a request.
        if ((data instanceof RoomGroupBean)) {
            checkLiveStatus((RoomGroupBean) data);
        } else {
            showToast("获取开播直播间失败");
        }
    }

    @Override
    protected String getProcessorName() {
        return "YushengCheckHasLiveProcessor";
    }

    private void checkLiveStatus(RoomGroupBean roomGroup) {
        // The dialog is dismissed on cancel, before the permission request, or through showToast.
        // The proceed path leaves it to later code.
        showLoadingDialog(R.string.dialog_check_user_status);
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return loadRtmpInfo(o);
            }

            public RtmpInfo loadRtmpInfo(Object param) {
                // This blocking request runs on the IO scheduler, and the subscribe callbacks
                // below receive its result on the main thread.
                return new RtmpAddrProtocol(NewSingLiveConfigManager.INSTANCE.isOptionGi()).requestPull(roomGroup.roomId, UserInfoHelper.getUserId(), true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onRtmpInfo((RtmpInfo) o);
            }

            public void onRtmpInfo(RtmpInfo info) {
                if (isCanceled()) {
                    dismissLoadingDialog();
                    return;
                }
                // The battle request for width 8 runs before the status check, so it is sent
                // whichever branch follows.
                if (info.getWidth() == 8) {
                    AcrossBattleUtil.INSTANCE.requestGroupBattle(roomGroup.roomId, UserInfoHelper.getUserId());
                }
                // For example, status 1 with live mode 2 goes to the join path, while status 0, or
                // live mode 0, proceeds with the room.
                if (info.status == 1 &&
                        info.getLiveMode() > 0) {
                    checkPermissionAndJoin(roomGroup.roomId, info.getLiveMode(), info.getWidth());
                } else {
                    proceed(roomGroup);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable param) {
                // An error ends the step with a toast and does not proceed.
                showToast("网络错误，请稍后再试");
            }
        });
    }

    private void checkPermissionAndJoin(final int groupId, final int liveMode, final int width) {
        dismissLoadingDialog();
        // Granted permission goes on to enter the room. A denial shows the audio-record
        // explanation dialog, and the step stops there.
        PermissionUtils.requestPermissionsDefault(activity, 3, new PermissionCallback() {
            @Override
            public void onGranted() {
                judgeZegoAndJumpIn(groupId, liveMode, width);
            }

            @Override
            public void onDenied() {
                PermissionDialogHelper.showPermissionDialog(activity, StringUtils2.getString(R.string.kuqun_permission_audio_record_denied_tips), "android.permission.RECORD_AUDIO", null, null);
            }
        });
    }

    private void judgeZegoAndJumpIn(int groupId, int liveMode, int width) {

        // Without a network connection this returns silently, with no toast and no proceed.
        if (!NetMusicNetworkChecker.isNetworkAvailable(this.activity)) {
            return;
        }
        DurationTimer.setEnabled(true);
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("torahlog PreInLivePresenter", "judgeZegoAndJumpIn ---  KuqunUtilsCommon.isSupported():" + KuqunUtilsCommon.isSupported());
        jumpToLive(groupId, liveMode, width);
    }

    private void jumpToLive(int groupId, int liveMode, int width) {
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", groupId);
        bundle.putString("groupname", "");
        bundle.putString("groupnimg", "");
        bundle.putBoolean("isfromver", true);
        bundle.putBoolean("flag_new_instance", true);
        bundle.putString("source", "/开始直播/正在直播中");
        bundle.putInt("bundle_jump_room_type", 2);
        bundle.putInt("kuqun_chat_role", 1);
        bundle.putInt("bundle_group_cannot_slide", 1);
        // Matches the width-8 battle request made in onRtmpInfo.
        if (width == 8) {
            bundle.putBoolean("kuqun_chat_continue_last_start_mode", true);
        }

        // Playback is stopped before the user enters the room.
        PlaybackServiceUtil.stopPlayback();
        KuqunNavigationUtils.enterRoomFromActivity(this.activity, groupId, bundle);
    }


    /**
     * Every toast path dismisses the loading dialog first.
     */
    private void showToast(String s) {
        dismissLoadingDialog();
        FxToast.show((Context) activity, (CharSequence) s, 0);
    }
}
