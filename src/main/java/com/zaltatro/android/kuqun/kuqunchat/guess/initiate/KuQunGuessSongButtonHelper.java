/*
 * Runs the guess-song red-packet entry of a group chat room. For the room owner it opens an
 * initiate panel that lists audience applications, where the owner can switch applications on or
 * off or start a round for one applicant. For other members a tap either offers to withdraw a
 * pending application, reports that applications are closed, or opens the initiate fragment.
 * Server pushes arrive through handleMessages and handleGuessMessage and update the shared
 * GuessManager singleton, then the panel list is refreshed on the UI thread and a
 * GuessRefreshEvent is posted. Network calls are RxJava chains run on the io scheduler, delivered
 * on the main thread and collected so release() can cancel them and unregister from the bus.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import com.zaltatro.shortvideo.common.utils.ClickUtil;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMessage;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessParser;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessItem;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestionList;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.dialog.GuessInitiateDialog;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongApplyListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongApplyProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongBeginProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongQuestionListProtocol;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.GuessRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkPlaceholderEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.LiveRoomSwitchProtocol;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuQunGuessSongButtonHelper {

    /**
     * Source-retained marker for the int passed to setGuessState. It declares no values and is
     * dropped at compile time, so it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStatus {
    }

    /**
     * Static, so it is shared by every instance and can be read by isGuessAvailable without an
     * instance. Each constructor sets it to true, and nothing in this class sets it back to false.
     */
    public static boolean isEnabled = false;

    /**
     * Both conditions must hold: at least one helper has been constructed, and SwitchServerUtils
     * reports no running service.
     */
    public static boolean isGuessAvailable() {
        return isEnabled && !SwitchServerUtils.isServiceRunning();
    }

    /**
     * Per-instance gate checked first by both onButtonClicked and openGuessPanel; when false, both
     * show the same activity-in-progress toast and stop. It starts true and changes only through
     * setEnabled.
     */
    private boolean enabled = true;

    /**
     * Supplies host context, the owner check, dialogs, progress and UI-thread posting; every
     * handler dereferences it without a null check, so it must be non-null.
     */
    private KuQunChatFragment chatFragment;
    /**
     * Built lazily on the first owner call to openGuessPanel and reused afterwards; it stays null
     * until then, which is why setVisible and every server handler check it before touching the
     * panel.
     */
    private GuessInitiateDialog guessPanel;

    /**
     * Collects each in-flight request started here so release() can cancel them together.
     */
    private SubscriptionManager subscriptions;

    public KuQunGuessSongButtonHelper(KuQunChatFragment fragment, View topBarLayout) {
        chatFragment = fragment;
        subscriptions = SubscriptionManager.create();
        isEnabled = true;
        try {
            // A failed registration is caught and logged, leaving the helper usable for taps and
            // server messages but without any bus events.
            BusRegistry.registerSticky2(getClass().getClassLoader(), KuQunGuessSongButtonHelper.class.getName(), this);
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The guess entrance (the owner's initiate panel) shows again with the apply list, or closes;
     * nothing while the panel was never opened.
     */
    public void setVisible(boolean visible) {
        if (guessPanel == null) {
            return;
        }
        if (visible) {
            // The panel is refilled from GuessManager's current list and switch state on every
            // show, so it reflects pushes that arrived while it was hidden.
            guessPanel.showWithItems(GuessManager.getInstance().getApplyList(), GuessManager.getInstance().isApplySwitchOn());
        } else if (guessPanel.isShowing()) {
            guessPanel.dismiss();
        }
    }

    /**
     * Uses the default EventBus rather than BusRegistry; every path here that changes the apply
     * list or the switch ends with this call.
     */
    private void postGuessUpdate() {
        EventBus.getDefault().post(new GuessRefreshEvent());
    }

    public void release() {
        SubscriptionManager subscriptions = this.subscriptions;
        if (subscriptions != null) {
            // Unsubscribing stops pending result handlers from reaching the fragment after
            // release; the static isEnabled flag is left unchanged.
            subscriptions.unsubscribeAll();
        }
        BusRegistry.unregister2(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same path that PkPlaceholderEvent takes, so every gate in onButtonClicked applies to
            // both.
            onButtonClicked();
        }
    };

    /**
     * Checks run in a fixed order: restricted mode returns silently, then the enabled gate, then
     * owners go to the panel. Non-owners branch on their own application state: pending gives a
     * withdraw dialog, closed applications give a toast, otherwise network and owner presence are
     * required before the initiate fragment opens.
     */
    private void onButtonClicked() {
        if (KuqunUtils.isRestrictedMode(chatFragment.getHostContext())) {
            return;
        }
        if (!enabled) {
            AppContext.showToast("当前正在活动中");
            return;
        }
        if (chatFragment.isOwner()) {
            openGuessPanel();
        } else {
            // The applying flag lives in GuessManager; a successful cancel and a setting message
            // that closes applications both clear it.
            if (GuessManager.getInstance().isApplying()) {
                MessageDialog messageDialog = new MessageDialog(chatFragment.getActivity());
                messageDialog.showTitleIcon(false, KuqunResources.drawable.kuqun_dialog_title_icon);
                messageDialog.setTitleVisible(false);
                messageDialog.setCloseButtonVisible(true);
                messageDialog.setCanceledOnTouchOutside(true);
                messageDialog.setButtonMode(2);
                messageDialog.setMessage("猜歌红包已提交申请，正在等待主播同意");
                messageDialog.setPositiveHint("继续等待");
                messageDialog.setNegativeHint("取消申请");

                messageDialog.setOnDialogClickListener(new DialogActionListener() {
                    @Override
                    public void onNegativeClick() {
                        // An offline tap on the withdraw button only shows the network toast and
                        // sends no request.
                        if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext()))
                            return;
                        cancelGuessRequest();
                    }

                    @Override
                    public void onOptionClick(DialogItem dialogItem) {

                    }

                    @Override
                    public void onPositiveClick() {

                    }
                });
                messageDialog.show();
            } else if (!GuessManager.getInstance().isOwnerApplyOpen()) {
                AppContext.showToast("主播已关闭猜歌红包申请");
            } else {
                if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
                    return;
                }
                // Checked last, after the network, so an offline user sees the network toast
                // rather than this one.
                if (!GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline()) {
                    AppContext.showToast("主播不在线，不能发起猜歌红包");
                    return;
                }
                // Opened with null arguments.
                chatFragment.startFragment(KuQunGuessInitiateFragment.class, null);
            }
        }
    }

    /**
     * Public entry also reached through onButtonClicked, so it repeats the enabled gate for direct
     * callers. A PK activity and fast double taps are then filtered out. Non-owners pass every
     * check but get nothing.
     */
    public void openGuessPanel() {
        if (!enabled) {
            AppContext.showToast("当前正在活动中");
            return;
        }
        if (!PkManager.getInstance().isEnabled()) {
            KuqunUtils.showToast("甩雷PK活动进行中");
            return;
        }

        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (chatFragment.isOwner()) {
            if (guessPanel == null) {
                // The listener is created once with the panel and captures this helper, so later
                // selections and toggles all run through the same fragment.
                guessPanel = new GuessInitiateDialog(chatFragment, new GuessInitiateDialog.DialogListener() {
                    @Override
                    public void onItemSelected(GuessItem item) {
                        if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
                            return;
                        }
                        // A null item or a member id of 0 is treated as no applicant and ignored
                        // without a toast.
                        if (item == null || item.getMemberId() == 0L) {
                            return;
                        }
                        // Conflicting room activities block the start before any request: the
                        // heart-beat admin role first, then an active cross-room battle or the
                        // user being its primary member, each with its own toast.
                        if (HeartBeatManager.instance.isGroupAdminRole()){
                            chatFragment.showToast("请先结束心动时刻，再开启猜歌红包");
                            return;
                        }
                        if (AcrossBattleManager.instance.isGroupStatusActive()||AcrossBattleManager.instance.isPrimaryMemberSelf()){
                            AppContext.showToast("请先结束跨房对战，再开启猜歌红包");
                            return;
                        }


                        requestStartGuess(item);
                    }

                    @Override
                    public void onEnabledToggled(final boolean open) {
                        if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
                            AppContext.showToast("请检查网络连接");
                            return;
                        }
                        // Closing while at least one application is listed asks for confirmation
                        // first, because closing clears the list. Example: three applications and
                        // open false show the dialog, and only the positive button calls
                        // setGuessOpen(false); opening, or closing an empty list, switches at
                        // once.
                        if (!open && GuessManager.getInstance().getApplyList().size() > 0) {
                            MessageDialog messageDialog = new MessageDialog(chatFragment.getActivity());
                            messageDialog.showTitleIcon(false, KuqunResources.drawable.kuqun_dialog_title_icon);
                            messageDialog.setTitleVisible(false);
                            messageDialog.setCloseButtonVisible(true);
                            messageDialog.setCanceledOnTouchOutside(true);
                            messageDialog.setButtonMode(2);
                            messageDialog.setMessage("关闭后将清空所有活动申请，是否确认要关闭吗？");
                            messageDialog.setPositiveHint("确定");
                            messageDialog.setNegativeHint("取消");

                            messageDialog.setOnDialogClickListener(new DialogActionListener() {
                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onOptionClick(DialogItem dialogItem) {

                                }

                                @Override
                                public void onPositiveClick() {
                                    // open is final so this anonymous listener can capture it.
                                    setGuessOpen(open);
                                }
                            });
                            messageDialog.show();
                        } else {
                            setGuessOpen(open);
                        }
                    }
                });
            }
            guessPanel.showWithItems(GuessManager.getInstance().getApplyList(), GuessManager.getInstance().isApplySwitchOn());
        }
    }

    /**
     * Dispatches on msgtype: 194 to the status handler, 195 to the toast handler, 121 to the
     * setting handler. Null entries and other types are skipped; the array itself must be
     * non-null.
     */
    public void handleMessages(MsgEntity[] messages) {
        for (MsgEntity msgEntity : messages) {
            if (msgEntity != null) {
                if (msgEntity.msgtype == 194) {
                    handleGuessStatus(msgEntity);
                } else if (msgEntity.msgtype == 195) {
                    handleToastMessage(msgEntity);
                } else if (msgEntity.msgtype == 121) {
                    handleSettingMessage(msgEntity);
                }
            }
        }
    }

    /**
     * Any action other than 1 counts; for such a message the user's pending application, if any,
     * is dropped.
     */
    public void handleGuessMessage(final UserEnterMessage msg){
        if(msg == null){
            return;
        }
        int action = msg.getAction();
        if (action == 1) {
            return;
        }

        long memberId = msg.getUserId();
        // Users without an application cause no state change and no UI work.
        if (!GuessManager.getInstance().hasApply(memberId)) return;
        GuessManager.getInstance().removeApply(memberId);
        // The GuessManager removal above happens even when the fragment is gone; only the UI
        // refresh waits for a live fragment.
        if(chatFragment.isAlive()){
            chatFragment.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if(guessPanel != null && guessPanel.isShowing()){
                        guessPanel.setItems(GuessManager.getInstance().getApplyList());
                    }
                    postGuessUpdate();
                }
            });
        }
    }

    /**
     * Only the owner processes these, and only when type is 1 and roomid equals the current group.
     * Status 1 adds the parsed applicant, status 2 removes memberid, and any other status changes
     * nothing but still refreshes. Example: roomid equal to the current group, type 1, status 2
     * and memberid 42 removes applicant 42.
     */
    private void handleGuessStatus(final MsgEntity msg) {
        if (msg == null)
            return;
        if (!chatFragment.isOwner()) {
            return;
        }
        if (TextUtils.isEmpty(msg.message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msg.message);
            // optInt yields 0 for a missing key, so a message without roomid matches only when
            // getGroupId() returns 0.
            int groupId = jsonObject.optInt("roomid");
            int type = jsonObject.optInt("type");
            int status = jsonObject.optInt("status");
            long memberId = jsonObject.optLong("memberid");
            if (type == 1 && groupId == GroupStatusManager.getInstance().getGroupId()) {
                if (status == 1) {
                    // The whole raw message is parsed again by GuessParser; a null result adds
                    // nothing.
                    GuessItem item = GuessParser.parseApplyItem(msg.message);
                    if (item != null) {
                        GuessManager.getInstance().addApply(item);
                    }
                } else if (status == 2) {
                    GuessManager.getInstance().removeApply(memberId);
                }
                // Runs for statuses 1, 2 and any other value inside the matching branch, so the
                // panel and listeners refresh even when the list did not change.
                chatFragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (guessPanel != null && guessPanel.isShowing()) {
                            guessPanel.setItems(GuessManager.getInstance().getApplyList());
                        }
                        postGuessUpdate();
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and dropped with no state change.
            e.printStackTrace();
        }
    }

    private void handleToastMessage(MsgEntity msg) {
        if (msg == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(msg.message);
            long userId = jsonObject.optLong("userid");
            final String content = jsonObject.optString("content");
            // Shown only when the pushed userid is the current user and the content is non-empty;
            // the toast is posted through runOnUi so it appears on the UI thread.
            if (UserInfoHelper.getUserId() == userId && !TextUtils.isEmpty(content)) {
                chatFragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.showLongToast(content);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-owners only, setting_type 3 only, current group only. A value of 1 reopens applications
     * with a toast; any other value closes them, clears the user's own applying flag and resets
     * the button state to 1.
     */
    private void handleSettingMessage(MsgEntity msg) {
        if (msg == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(msg.message);
            int groupId = jsonObject.optInt("groupid");
            int type = jsonObject.optInt("setting_type");
            // The type is checked before the role and the group, so unrelated settings return
            // before any further lookup.
            if (type != 3)
                return;
            int value = jsonObject.optInt("setting_value");
            if (chatFragment.isOwner()) {
                return;
            }
            if (groupId != GroupStatusManager.getInstance().getGroupId()) {
                return;
            }
            // Example: setting_value 0 stores false here, then takes the closing branch below;
            // setting_value 1 stores true and only shows the toast.
            GuessManager.getInstance().setOwnerApplyOpen(value == 1);
            if (value != 1) {
                GuessManager.getInstance().setApplying(false);
                chatFragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        setGuessState(1);
                    }
                });
            } else {
                AppContext.showLongToast("主播已开启猜歌红包活动申请");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces GuessManager's list only when statusCode is 1 and the list is non-null; any other
     * result leaves the current list untouched without a toast. Thrown errors go to
     * ErrorLoggingAction.
     */
    public void requestGuessInfo() {

        // The empty string only starts the chain so the blocking protocol call runs on the io
        // scheduler; its value is never used.
        Subscription task = Observable.just("").map(new Func1<String, GuessSongApplyListProtocol.ApplyListResult>() {
            @Override
            public GuessSongApplyListProtocol.ApplyListResult call(String s) {
                return requestApplyList(s);
            }

            public GuessSongApplyListProtocol.ApplyListResult requestApplyList(String s) {
                long userId = UserInfoHelper.getUserId();
                int groupId = GroupStatusManager.getInstance().getGroupId();
                GuessSongApplyListProtocol protocol = new GuessSongApplyListProtocol();
                return protocol.getApplyList(userId,groupId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuessSongApplyListProtocol.ApplyListResult>() {
            @Override
            public void call(GuessSongApplyListProtocol.ApplyListResult applyListResult) {
                handleApplyList(applyListResult);
            }

            public void handleApplyList(GuessSongApplyListProtocol.ApplyListResult applyListResult) {
                if (applyListResult != null && applyListResult.statusCode == 1
                        && applyListResult.applyList != null) {
                    GuessManager.getInstance().setApplyList(applyListResult.applyList);
                    if (guessPanel != null && guessPanel.isShowing()) {
                        guessPanel.setItems(GuessManager.getInstance().getApplyList());
                    }
                    postGuessUpdate();
                }
            }
        }, new ErrorLoggingAction());
        // Registered so release() cancels the request if it is still running.
        subscriptions.add(task);
    }

    /**
     * The progress dialog is shown here and dismissed in the result handler. The statistic is sent
     * before the outcome is known, labelled by the requested direction.
     */
    private void setGuessOpen(final boolean open) {
        chatFragment.showProgressDialog();
        //埋点
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13688).setLabel(open?"开启":"关闭"));

        Subscription task = Observable.just(Boolean.valueOf(open)).map(new Func1<Boolean, LiveRoomSwitchProtocol.SwitchResult>() {
            @Override
            public LiveRoomSwitchProtocol.SwitchResult call(Boolean aBoolean) {
                return requestSwitch(aBoolean);
            }

            public LiveRoomSwitchProtocol.SwitchResult requestSwitch(Boolean aBoolean) {
                LiveRoomSwitchProtocol liveRoomSwitchProtocol = new LiveRoomSwitchProtocol();
                int groupId = GroupStatusManager.getInstance().getGroupId();
                // The current user id and group id are read on the io thread when the request
                // runs, not when setGuessOpen is called.
                return liveRoomSwitchProtocol.requestLiveRoomSwitch(UserInfoHelper.getUserId(), groupId, 1, aBoolean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LiveRoomSwitchProtocol.SwitchResult>() {
            @Override
            public void call(LiveRoomSwitchProtocol.SwitchResult result) {
                handleSwitchResult(result);
            }

            public void handleSwitchResult(LiveRoomSwitchProtocol.SwitchResult result) {
                chatFragment.dismissProgressDialog();
                // On status 1 the showing panel gets the new switch state and list, closing also
                // empties the local list there, and GuessManager's switch flag is updated whether
                // or not the panel shows. On failure the server error text, or a generic network
                // toast, is shown and no local state changes.
                if (result != null && result.status == 1) {
                    if (guessPanel != null && guessPanel.isShowing()) {
                        guessPanel.setApplyEnabled(open);
                        if (!open) {
                            GuessManager.getInstance().clearApplyList();
                        }
                        guessPanel.setItems(GuessManager.getInstance().getApplyList());
                    }
                    GuessManager.getInstance().setApplySwitchOn(open);
                    postGuessUpdate();
                } else if (result != null) {
                    AppContext.showToast(!TextUtils.isEmpty(result.error) ? result.error : "网络异常，请稍后重试");
                } else {
                    AppContext.showToast("网络异常，请稍后重试");
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(task);
    }

    /**
     * Starts APM trace 40132; a successful result stops it with state 1, and a failed result that
     * carries netResult stops it through reportApm.
     */
    private void requestStartGuess(final GuessItem item) {
        chatFragment.showProgressDialog();
        BaseApmTracer.getDefault().startTrace("40132");
        Subscription task = Observable.just(item).map(new Func1<GuessItem, GuessSongBeginProtocol.BeginResult>() {
                    @Override
                    public GuessSongBeginProtocol.BeginResult call(GuessItem guessItem) {
                        return startGuess(guessItem);
                    }

                    public GuessSongBeginProtocol.BeginResult startGuess(GuessItem guessItem) {
                        GuessSongBeginProtocol protocol = new GuessSongBeginProtocol();
                        long userId = UserInfoHelper.getUserId();
                        int groupId = GroupStatusManager.getInstance().getGroupId();
                        // Sends the owner's user id, the chosen applicant's member id and the
                        // current group id.
                        return protocol.confirmApply(userId, guessItem.getMemberId(), groupId);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuessSongBeginProtocol.BeginResult>() {
            @Override
            public void call(GuessSongBeginProtocol.BeginResult result) {
                handleBeginResult(result);
            }

            public void handleBeginResult(GuessSongBeginProtocol.BeginResult result) {
                chatFragment.dismissProgressDialog();
                // On success the applicant leaves the local list and the panel closes, since a
                // round has started; the statistic carries the applicant's coin amount.
                if (result != null && result.statusCode == 1) {
                    GuessManager.getInstance().removeApply(item.getMemberId());
                    if (guessPanel != null && guessPanel.isShowing()) {
                        guessPanel.dismiss();
                    }
                    postGuessUpdate();
                    //统计
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13685)
                            .setLabel("观众")
                            .setRoomId(String.valueOf(GroupStatusManager.getInstance().getGroupId()))
                            .setExtra(String.valueOf(item.getCoins())));

                    BaseApmTracer.getDefault().addAttribute("40132","state","1");
                    BaseApmTracer.getDefault().stopTrace("40132");
                } else if (result != null) {
                    AppContext.showToast(!TextUtils.isEmpty(result.errorMessage) ? result.errorMessage : "网络异常，请稍后再试");

                    // With statusCode 0 and error code 4007 or 4004 the applicant is also removed
                    // locally so the panel no longer offers them; other error codes keep them
                    // listed.
                    if (result.statusCode == 0){
                        if (result.errorCode == 4007||result.errorCode == 4004){
                            GuessManager.getInstance().removeApply(item.getMemberId());
                            postGuessUpdate();
                            if (guessPanel != null && guessPanel.isShowing()) {
                                guessPanel.setItems(GuessManager.getInstance().getApplyList());
                            }
                        }
                    }

                    if (result.netResult!=null){
                        // A status of 0 with net error code "200" is reported as type E2 with the
                        // server's error code; any other combination reports the transport error
                        // type and code from netResult.
                        if (result.statusCode == 0&&"200".equals(result.netResult.getErrorCode())){
                            //业务错误
                            reportApm("40132","E2",String.valueOf(result.errorCode));
                        }else {
                            reportApm("40132",result.netResult.getErrorType(),result.netResult.getErrorCode());
                        }
                    }

                } else {
                    AppContext.showToast("网络异常，请稍后再试");
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(task);
    }

    /**
     * Public so the withdraw dialog can call it. Success needs statusCode 1 and a live fragment;
     * any other result, including a gone fragment, shows the generic network toast and keeps the
     * applying flag set.
     */
    public void cancelGuessRequest() {
        Subscription task = Observable.just("").map(new Func1<String, GuessSongApplyProtocol.ApplyResult2>() {
            @Override
            public GuessSongApplyProtocol.ApplyResult2 call(String s) {
                return requestCancel(s);
            }

            public GuessSongApplyProtocol.ApplyResult2 requestCancel(String s) {
                GuessSongApplyProtocol protocol = new GuessSongApplyProtocol();
                long userId = UserInfoHelper.getUserId();
                int groupId = GroupStatusManager.getInstance().getGroupId();
                return protocol.cancelApply(userId, groupId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuessSongApplyProtocol.ApplyResult2>() {
            @Override
            public void call(GuessSongApplyProtocol.ApplyResult2 applyResult2) {
                handleCancelResult(applyResult2);
            }

            public void handleCancelResult(GuessSongApplyProtocol.ApplyResult2 applyResult2) {
                if (applyResult2 != null && applyResult2.statusCode == 1 && chatFragment.isAlive()) {
                    GuessManager.getInstance().setApplying(false);
                    AppContext.showToast("取消猜歌活动申请成功");
                    setGuessState(1);
                } else {
                    AppContext.showToast("网络异常，请稍后再试");
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(task);
    }

    /**
     * Type 1 sets button state 2, type 2 sets state 1, and types 1 and 3 hide the entrance
     * delegate. Example: type 3 only hides, type 2 only resets the state, and other types do
     * nothing.
     */
    public void onEventMainThread(GuessInitiateEvent event) {
        if (event != null) {
            int type = event.type;
            if (type == 1) {
                setGuessState(2);
            } else if (type == 2) {
                setGuessState(1);
            }
            if (type == 1 || type == 3) {
                chatFragment.getGuessEntranceDelegate().setVisible(false);
            }
        }

    }

    public void onEventMainThread(PkPlaceholderEvent event) {
        onButtonClicked();
    }

    public void setGuessState(@ButtonStatus int buttonStatus) {
    }

    public void requestGuessList() {
        // The user and group are captured on the calling thread before the io hop, unlike the
        // other requests, which read them inside the map step.
        final long userId = UserInfoHelper.getUserId();
        final int groupId = GroupStatusManager.getInstance().getGroupId();

        Subscription task = Observable.just("").map(new Func1<String, GuessQuestionList>() {
            @Override
            public GuessQuestionList call(String s) {
                return requestQuestionList(s);
            }

            public GuessQuestionList requestQuestionList(String s) {
                GuessSongQuestionListProtocol protocol = new GuessSongQuestionListProtocol();
                return protocol.getQuestionList(userId, groupId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuessQuestionList>() {
            @Override
            public void call(GuessQuestionList questionListResult) {
                handleQuestionList(questionListResult);
            }

            public void handleQuestionList(GuessQuestionList questionListResult) {
                // Applied only with status 1, at least one question and an existing PK video
                // controller; otherwise the result is dropped without a toast.
                if (questionListResult != null && questionListResult.status == 1
                        && questionListResult.getQuestionCount() > 0 && chatFragment.getPKVideoFragmentController() != null) {
                    chatFragment.getPKVideoFragmentController().setGuessData(questionListResult);
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(task);
    }


    /**
     * apm上报 ,请求失败/异常
     */
    private void reportApm(String traceType,String te,String fs){
        // Records the failure code, error type, position 1 and state 0 on the given trace, then
        // stops it, so the trace must already have been started, as requestStartGuess does.
        BaseApmTracer.getDefault().addAttribute(traceType,"fs",fs);
        BaseApmTracer.getDefault().addAttribute(traceType,"te",te);
        BaseApmTracer.getDefault().addAttribute(traceType,"position","1");
        BaseApmTracer.getDefault().addAttribute(traceType,"state","0");
        BaseApmTracer.getDefault().stopTrace(traceType);
    }


}
