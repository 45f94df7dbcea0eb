/*
 * Confirms a song request in a group chat and carries it out once the user taps the positive
 * button. The constructor reads the Bundle arguments, builds the confirmation text and hands off
 * to applyBreakStrategy, which shows the dialog at once or only after looking up an image URL for
 * the song's artist on an IO thread. On confirm, the H5 reward flow hands the chosen song back by
 * broadcast or EventBus, while the normal flow submits it through ContributeProtocol on an IO
 * thread and reports APM results. On success it saves a local chat message, sends statistics and
 * posts BooleanFlagEvent. imgUrl is shared state: it is set from the arguments or the artist
 * lookup, then sent with the request and stored in the message.
 */
package com.zaltatro.android.kuqun.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunRequestSongMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.BooleanFlagEvent;
import com.zaltatro.android.kuqun.protocol.ContributeProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.apm.auto.ServiceApmTracer;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.protocol.SingerInfoApi;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.model.YSOrderSongPanelResultEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群组打赏 点歌、贡献
 */
public class SongRequestDialog extends com.zaltatro.common.dialog8.popdialogs.MessageDialog {

    /**
     * Song to request, read from the "kgsong" argument; the confirmation text, the artist lookup,
     * the JSON hand-off and the contribute request are all skipped when it is null.
     */
    private KGSong song;
    /**
     * Group that receives the request, -1 when its argument is absent; it is sent to the server,
     * stored on the saved message and posted in GroupIdEvent for result state 2040.
     */
    private int groupId;
    /**
     * Requesting member's id from "memid" (default -1), used as both uid and myuid of the saved
     * message.
     */
    private long memberId;
    private DelegateFragment fragment;
    /**
     * Cover URL sent with the request and stored in the chat message; taken from the song, or
     * filled in on an IO thread by the artist lookup in applyBreakStrategy.
     */
    private String imgUrl;
    /**
     * When 1, a successful request also shows the member-exclusive song toast and sends the 14805
     * statistic.
     */
    private int showFeeToast;
    /**
     * Passed to KuqunUtilsCommon.isKuqunTypeSupported to decide the saved message's mark.
     */
    private int role;
    /**
     * When true, the dialog shows without the artist lookup, and the positive button hands the
     * song back instead of submitting it.
     */
    private boolean fromH5GolderReward = false; // 是否来源于H5黄金钻打赏界面
    /**
     * Read only in resolveForGolderReward, where it chooses the broadcast over the EventBus event.
     */
    private boolean fromH5GolderRewardFullPage = false; // 来源于H5黄金钻打赏列表页

    /**
     * Entry point code; 9 and 10 each select their own source statistic after a successful
     * request.
     */
    private int fromWhere;

    /**
     * Sender nickname; it is sent to the server as the owner and used as the nickname of the saved
     * message.
     */
    private String ownerKey;

    public SongRequestDialog(DelegateFragment frag, Context ctx, Bundle args) {
        super(ctx);
        fragment = frag;

        // Arguments must be read first: song feeds the message below, and fromH5GolderReward
        // decides both the click path and how the dialog is shown.
        readArguments(args);
        setTitle("点歌");
        setTitleVisible(true);
        setContentVisible(true);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
        setButtonMode(2);
        setPositiveHint("确定");
        setNegativeHint("取消");

        if (song != null) {
            // Builds 确定点播“Track-Artists”, e.g. track A and artists B give 确定点播“A-B”; with an empty
            // track name only the artists remain, and with both empty the quotes are empty.
            StringBuilder msg = new StringBuilder("确定点播“");
            if (!TextUtils.isEmpty(song.getTrackName())) {
                msg.append(song.getTrackName());
                msg.append("-");
            }
            if (!TextUtils.isEmpty(song.getAllArtistName())) {
                msg.append(song.getAllArtistName());
            }
            msg.append("”");
            setMessage(msg);
        }

        this.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                // The H5 reward flow only returns the chosen song to its caller; every other flow
                // submits a contribute request to the server.
                if (fromH5GolderReward) {
                    resolveForGolderReward();
                } else {
                    submitSongRequest();
                }
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogItem item) {

            }
        });

        // Called last because it may call show() immediately, so the dialog must be fully
        // configured first.
        applyBreakStrategy();
    }

    private void readArguments(Bundle args) {
        // With no arguments every field keeps its Java default, so groupId is 0 rather than -1 and
        // ownerKey stays null.
        if (args == null)
            return;

        song = args.getParcelable("kgsong");
        groupId = args.getInt("grouid", -1);
        memberId = args.getLong("memid", -1);
        ownerKey = KuqunChatMsgSender.getSenderNick();
        fromWhere = args.getInt("from_where", -1);
        showFeeToast = args.getInt("show_fee_toast", 0);
        role = args.getInt("role", 0);
        fromH5GolderReward = args.getBoolean("from_h5_golder_reward", false);
        fromH5GolderRewardFullPage = args.getBoolean("from_h5_golder_reward_full_page", false);

        // imgUrl stays null for an empty URL, which sends applyBreakStrategy into the artist
        // lookup.
        if (song != null && !TextUtils.isEmpty(song.getImgUrl())) {
            imgUrl = song.getImgUrl();
        }
    }

    // Shows the dialog, first loading the singer image when the song has none
    private void applyBreakStrategy() {
        // The H5 flow needs no image, so the dialog shows at once.
        if (fromH5GolderReward) {
            fragment.dismissProgressDialog();
            show();
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                fragment.dismissProgressDialog();
                show();
            } else {
                // Without a network connection the progress dialog is dismissed and this dialog is
                // never shown.
                if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                    fragment.dismissProgressDialog();
                    return;
                }
                fragment.showProgressDialog();
                // The lookup stores its result in imgUrl as a side effect; the subscriber ignores
                // the emitted value and shows the dialog whatever the lookup found.
                Observable.just((Object) null).subscribeOn(Schedulers.io())
                        .map(new Func1<Object, Object>() {
                            @Override
                            public Object call(Object o) {
                                // The lookup uses getArtistName, while the message text and the
                                // request use getAllArtistName.
                                if (song == null || TextUtils.isEmpty(song.getArtistName())) {
                                    return "";
                                }

                                String artistName = song.getArtistName();
                                SingerInfoApi.SingerInfoResponse sir = null;
                                try {
                                    sir = SingerInfoApi.fetchSingerInfo(artistName);
                                } catch (Exception e) {
                                    // A failed fetch is swallowed and treated like an empty
                                    // response, so the dialog still shows without an image.
                                    KgLog.ignoreThrowable(e);
                                }
                                if (sir == null)
                                    return "";
                                SingerInfo si = sir.singerInfo;
                                if (si != null) {
                                    // Written on the IO thread and read later by the request and
                                    // the saved message in submitSongRequest.
                                    imgUrl = si.imgurl;
                                }
                                return imgUrl;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                fragment.dismissProgressDialog();
                                SongRequestDialog.this.show();
                            }
                        });
            }
        }
    }

    private void resolveForGolderReward() {
        // Without a song there is nothing to return, but the same BooleanFlagEvent(true) and
        // dismiss as in the finally block still run.
        if (song == null) {
            EventBus.getDefault().post(new BooleanFlagEvent(true));
            dismiss();
            return;
        }

        try {
            // Payload keys are songId (the mix id), songName and songHash; the receiver gets it as
            // a string extra in the broadcast or as a JSONObject in the event.
            JSONObject data = new JSONObject();
            data.put("songId", song.getMixId());
            data.put("songName", song.getTrackName());
            data.put("songHash", song.getHashValue());
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("ContributeDialog", "resolveForGolderReward: " + data);
            }
            // The full-page list gets the JSON as the string extra kuqun_string_data in a
            // broadcast; otherwise it is posted on EventBus with code 600.
            if (fromH5GolderRewardFullPage) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logErrorWithTag("ContributeDialog", "resolveForGolderReward: send broadcast");
                }
                Intent intent = new Intent("com.zaltatro.kuqun.golder.select.song.success");
                intent.putExtra("kuqun_string_data", data.toString());
                BroadcastUtil.sendBroadcast(intent);
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logErrorWithTag("ContributeDialog", "resolveForGolderReward: send event");
                }
                EventBus.getDefault()
                        .post(new YSOrderSongPanelResultEvent(600, data));
            }
        } catch (JSONException e) {
            // When a put fails, neither the broadcast nor the event is sent, but the finally block
            // still closes the dialog.
            KgLog.logException(e);
        } finally {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("ContributeDialog", "resolveForGolderReward: finish");
            }
            // Runs on every path, including a JSONException.
            EventBus.getDefault().post(new BooleanFlagEvent(true));
            dismiss();
        }
    }

    private void submitSongRequest() {
        // Without a network connection nothing is reported and no request starts.
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext()))
            return;
        // APM flow 40103 is tagged delay_start and delay_end around the network call, then ends
        // either with an error report or a loadtime_start tag.
        KuqunUtilsCommon.reportApmPara("40103", "4");
        fragment.showProgressDialog();
        Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new Func1<Object, ContributeProtocol.ContributeResult>() {
                    @Override
                    public ContributeProtocol.ContributeResult call(Object o) {
                        // Returning null skips both the request and the APM error report; the
                        // subscriber then only dismisses the progress dialog.
                        if (song == null || TextUtils.isEmpty(song.getHashValue())) {
                            return null;
                        }
                        ServiceApmTracer.getInstance().addTag("40103","delay_start");
                        String fileHash = song.getHashValue();
                        long audioId = song.getMixId();
                        String singerName = song.getAllArtistName();
                        String songName = song.getTrackName();
                        ContributeProtocol protocol = new ContributeProtocol();
                        // Blocking network call on the IO thread; groupId, ownerKey and imgUrl
                        // come from fields set earlier.
                        ContributeProtocol.ContributeResult result = protocol.contribute(groupId, fileHash, audioId, "", singerName, songName, ownerKey, imgUrl);
                        ServiceApmTracer.getInstance().addTag("40103","delay_end");
                        // Only a missing result or resultCode 0 counts as an APM error; any other
                        // code goes to loadtime_start, while the subscriber below treats only 1 as
                        // success.
                        if (result == null || result.resultCode == 0) { //错误处理
                            //服务器结果
                            ApmNetResult apmNetResult = protocol.getNetRequest();
                            // Codes are normalised before reporting. An empty error code becomes
                            // E2. With a result, an empty status becomes 1004, and HTTP 200 is
                            // replaced by resultState, e.g. resultState 0 gives "0" and then 1003.
                            // With no result, an empty status becomes 1002.
                            if (TextUtils.isEmpty(apmNetResult.getErrorCode())){
                                apmNetResult.setErrorCode("E2");
                            }
                            if (result != null){ //服务器返回结果成功
                                if (TextUtils.isEmpty(apmNetResult.getStatusCode())){
                                    apmNetResult.setStatusCode("1004");
                                }else if ("200".equals(apmNetResult.getStatusCode())){
                                    apmNetResult.setStatusCode(String.valueOf(result.resultState));
                                    if (TextUtils.isEmpty(apmNetResult.getStatusCode()) || "0".equals(apmNetResult.getStatusCode())){
                                        apmNetResult.setStatusCode("1003");
                                    }
                                }
                            }else { //服务器返回结果失败
                                if (TextUtils.isEmpty(apmNetResult.getStatusCode())){
                                    apmNetResult.setStatusCode("1002");
                                }
                            }

                            KuqunUtilsCommon.reportApmWithResult("40103", apmNetResult,"01");
                            KuqunUtilsCommon.reportApmState("40103",false);
                        }else {
                            ServiceApmTracer.getInstance().addTag("40103","loadtime_start");
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ContributeProtocol.ContributeResult>() {
                    @Override
                    public void call(ContributeProtocol.ContributeResult result) {
                        // The progress dialog is dismissed for every result, including null.
                        fragment.dismissProgressDialog();

                        if (result != null) {

                            String message = result.resultMessage;

                            // Only resultCode 1 is success: the request is saved locally as a type
                            // 105 chat message, statistics are sent and the dialog closes.
                            if (result.resultCode == 1) {
                                KuqunRequestSongMsgContent content = new KuqunRequestSongMsgContent("");
                                content.setState(0); // 此时总是0
                                content.setMsgType(105);
                                content.setContent("");
                                content.setImgUrl(imgUrl);

                                if (song != null) {
                                    content.setSongName(song.getTrackName());
                                    content.setSingerName(song.getAllArtistName());
                                    content.setSongId(song.getHashValue());
                                }

                                content.setUserid(memberId);
                                content.setContriId(result.contributeId);
                                content.setNickName(ownerKey);

                                MsgEntity msgEntity = new MsgEntity();
                                // The fields mirror the content: msgtype 105 matches the content
                                // type, uid and myuid are both the requester, and addtime is in
                                // seconds, e.g. 12345 ms becomes 12.
                                msgEntity.type = 0;
                                msgEntity.tag = result.tag;
                                msgEntity.myuid = memberId;
                                msgEntity.groupId = groupId;
                                // Location is copied only when a member object is returned.
                                KuQunMember kuQunMember = KuqunMsgUtil.getOrCreateMember(memberId, "");
                                if (kuQunMember != null) {
                                    msgEntity.location = kuQunMember.getLocation();
                                }
                                msgEntity.msgtype = 105;
                                msgEntity.uid = memberId;
                                msgEntity.addtime = System.currentTimeMillis() / 1000;
                                msgEntity.message = content.toJsonString();
                                msgEntity.msgid = result.msgId;
                                msgEntity.sendState = 2;
                                msgEntity.mark = KuqunUtilsCommon.isKuqunTypeSupported(role) ? 1 : 0;
                                //调接入层接口
                                MsgCenterApi.saveMsg(msgEntity);

                                // Source statistics: fromWhere 9 and 10 each add their own event
                                // and other values add none, but songRequestStatEvent below is
                                // always sent.
                                if (fromWhere == 9) {
                                    BiTraceSender.sendBiEvent(new IndexedEvent(getContext(),
                                            StatisticsKeys.SONG_REQUEST_FROM_ADVANCED));
                                } else if (fromWhere == 10) {
                                    BiTraceSender.sendBiEvent(new IndexedEvent(getContext(),
                                            StatisticsKeys.SONG_REQUEST_FROM_REWARD));
                                }
                                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.songRequestStatEvent)
                                        .setGroupId(String.valueOf(groupId))
                                        .setSource("点歌"));
                                if (showFeeToast == 1) {
                                    AppContext.showToast("已点播会员专属歌曲");
                                    // In live-room mode the live state comes from the live-room
                                    // player; otherwise it comes from the group live player.
                                    boolean isLive = KuQunGroupMembersManager.getInstance().isLiveRoomMode()
                                            ? PlaybackServiceUtil.isLiveRoomPlaying()
                                            : PlaybackServiceUtil.isGroupLivePlaying();
                                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14805)
                                            .setSource("点歌")
                                            .setStatus(isLive ? "直播中" : "非直播中")
                                            .setSongId(String.valueOf(song != null ? song.getMixId() : 0)));
                                }

                                // Posted only after a successful save; the failure branch below
                                // does not call dismiss().
                                EventBus.getDefault().post(new BooleanFlagEvent(true));
                                dismiss();
                            } else {
                                // On failure the server message is shown, or 请稍后重试 when it is
                                // empty.
                                if (TextUtils.isEmpty(message)) {
                                    message = "请稍后重试";
                                }
                                ToastUtils.showMessage(getContext(), message);
                                // resultState 2040 also posts GroupIdEvent with this group's id.
                                if (result.resultState == 2040) {
                                    EventBus.getDefault().post(new GroupIdEvent(groupId));
                                }
                            }
                        }
                    }
                });
    }
}
