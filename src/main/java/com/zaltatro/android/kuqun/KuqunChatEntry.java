/*
 * Static entry points that take a caller's fragment or activity and a
 * KuqunStatData.StatDataBuilder, pass the builder through confirmation and interception barriers,
 * run a room-login request, and turn the outcome into navigation or error UI. Each openKuqunChat
 * method and enterKuqunRoom funnels into enterRoomWithCallback. From there the path runs through
 * tryEnterRoomWithBarrier, sendEnterRequest and checkNetworkAndEnter, and then enterRoomWithReport
 * schedules an EnterRoomTask on BackgroundExecutor. The task shows a delayed progress dialog,
 * performs the protocol call on the executor thread unless the entry is a quick join, and delivers
 * one EnterRoomParams to the EnterRoomCallback on the UI thread. On success, buildRoomBundle turns
 * those params into the argument Bundle for KuqunNavigationUtils.slideFragmentClass.
 */
package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.android.app.ActivityHost;
import com.zaltatro.android.app.helper.access.KuqunSettings;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.utils.AdapterHelper;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.android.kuqun.detail.KuqunDetailLoader;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuQunDialogManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLoginChatProtocol;
import com.zaltatro.android.kuqun.login.LoginFxManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.helper.YSEnterRoomTracker;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.load.LoadReporter;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.callback.Callback2;

import java.lang.ref.WeakReference;

/**
 * Holds no instance state; its only shared static state is the two barrier limits below, which
 * tryEnterRoomWithBarrier reads on every attempt.
 */
public class KuqunChatEntry {

    /**
     * Barrier levels below this limit first get the voice-live confirmation check; with the value
     * 1 only level 0 reaches it, and passing that check raises the level by one.
     */
    public static int maxBarrierLevel = 1;
    /**
     * Barrier levels below this limit are offered to KuqunSettings.interceptEnter; with the value
     * 2, levels 0 and 1 can still be intercepted, while level 2 or higher goes straight to the
     * request.
     */
    public static int maxRetryCount = 2;
    /**
     * A "barrier_level" at or above both limits above, so the entry passes every barrier.
     */
    public static final int MAX_BARRIER_LEVEL = Integer.MAX_VALUE;

    /**
     * Supplies an empty extras Bundle, so the barrier_level read in enterRoomWithCallback yields 0
     * and every barrier check applies.
     */
    public static void openKuqunChatFromFragment(BaseFragment desFragment, int groupId, int fromWhere,
            String label, int kind, int statData) {
        openKuqunChatFromFragmentWithExtras(desFragment, groupId, fromWhere, label, kind, statData, new Bundle());
    }

    public static void openKuqunChatFromFragmentWithExtras(BaseFragment desFragment, int groupId, int fromWhere,
            String label, int kind, int statData, Bundle extras) {
        // The arguments are cross-mapped onto the builder: groupId becomes the event type, kind
        // the group id, statData the sub type and fromWhere the status. sendEnterRoomRequest reads
        // them back under those builder names, so a positive groupId here takes its quick-join
        // path.
        KuqunStatData.StatDataBuilder builder = new KuqunStatData.StatDataBuilder()
                .setEventType(groupId)
                .setLabel(label)
                .setGroupId(kind)
                .setSubType(statData)
                .setStatus(fromWhere)
                .setBundle(extras);
        openKuqunChatWithActivity(desFragment, desFragment == null ? null : desFragment.getActivity(), builder);
    }

    /**
     * Enters by activity alone with timestamp 0, sub type -1 (which convertRoomType maps to room
     * type 0), no extras, no animation, no error toast and no finish callback, so failures fall to
     * the dialog and toast handling in enterKuqunRoom.
     */
    public static void openKuqunChatFromActivity(final Activity desActivity, int groupId,
            final String label) {
        enterKuqunRoom(desActivity, groupId, 0L, -1, label, "", null, false, false, null);

    }

    /**
     * Builds the stat request from the arguments and enters with a callback. On success it
     * dismisses the activity's progress dialog, may close the calling activity and starts the room
     * fragment; on failure it either toasts and closes (showErr) or shows an error chosen by the
     * result code.
     */
    public static void enterKuqunRoom(final Activity desActivity, int eventType, long timestamp, int subType, final String label,
            final String mark, Bundle extras, final boolean animation, final boolean showErr, final Callback2 finishCallBack) {
        final KuqunStatData.StatDataBuilder request = new KuqunStatData.StatDataBuilder()
                .setEventType(eventType)
                .setTimestamp(timestamp)
                .setLabel(label)
                .setMark(mark)
                .setBundle(extras)
                .setSubType(subType);
        enterRoomWithCallback(desActivity, request, new EnterRoomCallback() {
            @Override
            public void onEnterRoomResult(EnterRoomParams params) {
                if (params.resultCode == EnterRoomParams.SUCCESS) {
                    if (desActivity instanceof AbsBaseActivity && ((AbsBaseActivity) desActivity).isProgressDialogShowing()) {
                        ((AbsBaseActivity) desActivity).dismissProgressDialog();
                    }
                    // The calling activity is closed only when it is neither an ActivityHost nor a
                    // YSMainActivity; a supplied finishCallBack replaces finish(), and without one
                    // finish() runs only when AppRuntime.isKugouApp() is true.
                    if (!(desActivity instanceof ActivityHost) && !(desActivity instanceof YSMainActivity)) {
                        if (finishCallBack != null) {
                            finishCallBack.execute();
                        } else if (AppRuntime.isKugouApp()) {
                            desActivity.finish();
                        }
                    }
                    YSEnterRoomTracker.trackAction("4");
                    // Navigation goes through the global FragmentNavigator with the animation flag
                    // the caller passed, not through any fragment of the caller.
                    FragmentNavigator.startFragment(KuqunNavigationUtils.slideFragmentClass, buildRoomBundle(params),
                            animation
                    );
                } else {
                    YSEnterRoomTracker.trackPosition("2");
                    if (desActivity instanceof AbsBaseActivity && ((AbsBaseActivity) desActivity).isProgressDialogShowing()) {
                        ((AbsBaseActivity) desActivity).dismissProgressDialog();
                    }
                    // With showErr set, every failure code collapses to one of two toasts, full
                    // room or abnormal state, and the activity or finishCallBack is closed before
                    // returning.
                    if (showErr) {
                        if (params.resultCode == EnterRoomParams.MEMBER_FULL) {
                            AppContext.showToast("该直播间人员已满");
                        } else {
                            AppContext.showToast("该直播间状态异常");
                        }
                        if (finishCallBack != null) {
                            finishCallBack.execute();
                        } else {
                            desActivity.finish();
                        }
                        return;
                    }
                    // Without showErr, full room and anchor offline only toast through
                    // showRoomError and leave the activity open, while network, logout and auth
                    // errors go through LoadReporter.finishWithToast with a fixed page id.
                    if (params.resultCode == EnterRoomParams.MEMBER_FULL) {
                        final String err = AppContext.getContext().getString(com.zaltatro.android.kuqun.KuqunResources.StringRes.kuqun_room_full_tip);
                        showRoomError(desActivity, null, err);
                        return;
                    } else if (params.resultCode == EnterRoomParams.ANCHOR_OFFLINE) {
                        showRoomError(desActivity, null, "直播间状态异常");
                        return;
                    } else if (params.resultCode == EnterRoomParams.NET_ERROR) {
                        LoadReporter.newBuilder().withActivity(desActivity).withPageId(198881822).build().finishWithToast("网络异常，请稍后重试");
                    } else if (params.resultCode == EnterRoomParams.AUTO_LOGOUT) {
                        LoadReporter.newBuilder().withActivity(desActivity).withPageId(198881822).build().finishWithToast(params.message);
                    } else if (params.resultCode == EnterRoomParams.AUTH_ERROR) {
                        LoadReporter.newBuilder().withActivity(desActivity).withPageId(198881822).build()
                                .finishWithToast("该直播间暂不允许游客进入");
                    } else {
                        // Of the codes sendEnterRoomRequest produces, only LICENSE_ERROR reaches
                        // this branch, and it carries the server's error text; the default text
                        // covers an empty message.
                        String message = params.message;
                        if (TextUtils.isEmpty(message)) {
                            message = "网络异常，请稍后重试";
                        }
                        MessageDialog messageDialog = new MessageDialog(desActivity);
                        messageDialog.setTitleVisible(false);
                        messageDialog.setMessage(message);
                        messageDialog.setButtonsVisible(true);
                        messageDialog.setPositiveHint("我知道了");
                        messageDialog.setButtonMode(1);
                        messageDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Same as the fragment opener but takes a caller-built StatDataBuilder, so no field
     * cross-mapping happens here.
     */
    public static void openKuqunChatWithParams(BaseFragment desFragment,
            KuqunStatData.StatDataBuilder builder) {
        openKuqunChatWithActivity(desFragment, desFragment == null ? null : desFragment.getActivity(), builder);
    }

    /**
     * When both are given, desActivity is used for the request and for several results, while the
     * fragment decides navigation, the join dialog and some toasts; with no activity the
     * fragment's activity is used for the request.
     */
    public static void openKuqunChatWithActivity(final BaseFragment desFragment, final Activity desActivity, final KuqunStatData.StatDataBuilder builder) {
        // A fragment that is detached or hosted outside an AbsBaseActivity is rejected before any
        // request is made, with only a warning log.
        if (desFragment != null) {
            if (desFragment.getActivity() == null || !(desFragment.getActivity() instanceof AbsBaseActivity)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("torahlog OpenKuqunChatUtil", "openKuqunChatFragment --- fragment不在UI框架内:" + desFragment);
                }
                return;
            }
        }

        enterRoomWithCallback(desActivity == null ? (desFragment != null
                ? desFragment.getActivity() : null) : desActivity, builder, new EnterRoomCallback() {
            @Override
            public void onEnterRoomResult(EnterRoomParams params) {
                if (params.resultCode == EnterRoomParams.SUCCESS) {
                    YSEnterRoomTracker.trackAction("4");
                } else {
                    YSEnterRoomTracker.trackPosition("2");
                }

                if (params.resultCode == EnterRoomParams.SUCCESS) {
                    openKuqunChatFragment(desActivity, desFragment, params);
                } else if (params.resultCode == EnterRoomParams.AUTH_ERROR) {
                    if (desFragment != null) {
                        openGroupDetail(desFragment, desActivity, params.groupId, params.fromWhere);
                    }
                } else if (params.resultCode == EnterRoomParams.MEMBER_FULL) {
                    final String err = AppContext.getContext().getString(com.zaltatro.android.kuqun.KuqunResources.StringRes.kuqun_room_full_tip);
                    showRoomError(desActivity, desFragment, err);
                } else if (params.resultCode == EnterRoomParams.AUTO_LOGOUT) {
                    // AUTO_LOGOUT toasts on the fragment's activity via runOnUiThread while that
                    // activity is not finishing, or directly on desActivity when there is no
                    // fragment; a fragment whose activity is finishing, or no fragment and no
                    // activity, gets no toast.
                    if (desFragment != null && !desFragment.getActivity().isFinishing()) {
                        desFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(desFragment.getActivity(), "登录状态失效，请重新登录");
                            }
                        });
                    } else if (desFragment == null && desActivity != null) {
                        ToastUtils.showLongToast(desActivity, "登录状态失效，请重新登录");
                    }
                } else if (params.resultCode == EnterRoomParams.ANCHOR_OFFLINE) {
                    showRoomError(desActivity, desFragment, "直播间状态异常");
                } else if (params.resultCode == EnterRoomParams.NET_ERROR) {
                    showRoomError(desActivity, desFragment, "网络异常，请稍后重试");
                } else if (params.resultCode == EnterRoomParams.LICENSE_ERROR) {
                    // LICENSE_ERROR shows the server message in a single-button dialog on the
                    // fragment's activity, falling back to desActivity.
                    MessageDialog messageDialog = new MessageDialog(desFragment != null ? desFragment.getActivity() : desActivity);
                    messageDialog.setTitleVisible(false);
                    messageDialog.setMessage(params.message);
                    messageDialog.setButtonsVisible(true);
                    messageDialog.setPositiveHint("我知道了");
                    messageDialog.setButtonMode(1);
                    messageDialog.show();
                }
            }
        });
    }

    /**
     * Prefers the fragment's activity, using its own showToast when it is an AbsBaseActivity; an
     * empty message, or no fragment and no activity, shows nothing.
     */
    private static void showRoomError(Activity desActivity, BaseFragment desFragment, String err) {
        if (TextUtils.isEmpty(err)) return;
        if (desFragment != null) {
            if (desFragment.getActivity() instanceof AbsBaseActivity) {
                ((AbsBaseActivity) desFragment.getActivity()).showToast(err);
            } else {
                ToastUtils.showLongToast(desFragment.getActivity(), err);
            }
        } else if (desActivity != null) {
            ToastUtils.showLongToast(desActivity, err);
        }
    }

    /**
     * Walks the barriers in order: voice-live confirmation for levels below maxBarrierLevel, then
     * KuqunSettings interception for levels below maxRetryCount, then the request. With the
     * defaults, level 0 may face both checks, level 1 only interception, and level 2 or
     * MAX_BARRIER_LEVEL goes straight to sendEnterRequest. Stopping at a barrier reports the
     * builder's stats instead of entering.
     */
    private static void tryEnterRoomWithBarrier(int barrierLevel, final EnterRoomCallback callback,
            final KuqunStatData.StatDataBuilder builder, final int msgType, final Activity activity) {
        int eventType = builder.getEventType();
        if (barrierLevel < maxBarrierLevel) {
            // When the confirmation dialog is shown, entry stops here; confirming re-enters this
            // method at barrierLevel + 1, so the dialog is not asked again.
            if (showVoiceLiveConfirmIfNeeded(barrierLevel, callback, builder, eventType, activity)) {
                builder.report();
                return;
            }
            // Passing the check without a dialog moves to the next level, e.g. 0 becomes 1, which
            // is still below maxRetryCount and so still faces interception.
            barrierLevel++;
        }
        // interceptEnter is consulted only while the level is below maxRetryCount; a true result
        // stops entry and only the builder's stats are reported.
        if (barrierLevel < maxRetryCount && KuqunSettings.interceptEnter(activity)) {
            builder.report();
            return;
        }
        // The builder's event type is passed as msgType, which sendEnterRequest uses as the
        // message tag for the unread count.
        sendEnterRequest(null, callback, builder, eventType, activity);
    }

    /**
     * Returns true only when the current group is live and its anchor id equals YSFacade.refresh()
     * or an official channel is in use, the player is playing, and the target event type differs
     * from the current group id. Entering the same group returns false and entry continues.
     */
    private static boolean showVoiceLiveConfirmIfNeeded(final int barrierLevel, final EnterRoomCallback callback,
            final KuqunStatData.StatDataBuilder builder, final int msgType, final Activity activity) {
        // hasInstance() is checked first, so getInstance() here and in the group id comparison
        // below is only reached when an instance exists.
        final boolean fromSingleStream = GroupStatusManager.hasInstance()
                && !GroupStatusManager.getInstance().isNotLive()
                && (GroupStatusManager.getInstance().getAnchorId() == YSFacade.refresh()
                || YSChannelManager.OfficialChannelChecker.isInOfficialChannel());
        if (fromSingleStream && PlayerCommander.isPlaying()) {
            if (msgType != GroupStatusManager.getInstance().getGroupId()) {
                showVoiceLiveDialog(activity, new Runnable() {
                    @Override
                    public void run() {
                        tryEnterRoomWithBarrier(barrierLevel + 1, callback, builder, msgType, activity);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Only the positive button runs onConfirm; the negative button, the option callback and a
     * touch outside call nothing, which abandons the entry.
     */
    private static void showVoiceLiveDialog(Context context, final Runnable onConfirm) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("您正在语音直播");
        dialog.setTitleVisible(true);
        dialog.setButtonsVisible(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        dialog.setMessage("该操作会关闭语音直播，确定继续吗？");
        dialog.setNegativeHint("取消");
        dialog.setPositiveHint("确定");
        dialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }

            @Override
            public void onNegativeClick() {
                //do nothing
            }

            @Override
            public void onOptionClick(DialogItem item) {
                //do nothing
            }
        });
        dialog.show();
    }

    /**
     * Shared entry for every room-opening path. barrier_level comes from the builder's bundle and
     * is 0 when there is no bundle or no such key, so callers can put MAX_BARRIER_LEVEL there to
     * skip all confirmation and interception.
     */
    public static void enterRoomWithCallback(final Activity activity, final KuqunStatData.StatDataBuilder builder,
            final EnterRoomCallback callback) {
        final int msgType = builder.getEventType();
        Bundle extras = builder.bundle;
        int barrierLevel = extras != null ? extras.getInt("barrier_level") : 0;
        tryEnterRoomWithBarrier(barrierLevel, callback, builder, msgType, activity);
    }

    private static void sendEnterRequest(Object ignore, final EnterRoomCallback callback,
            final KuqunStatData.StatDataBuilder builder, final int msgType, final Activity activity) {
        // A null callback drops the attempt without any stat report.
        if (callback == null) return;
        // The unread message count for the tag derived from msgType becomes the request value, and
        // later EnterRoomParams.unreadCount.
        int unreadCount = MsgCenterApi.getUnreadCount(MsgHelper.toMsgTag(msgType), false);
        KuqunStatData request = builder.setValue(unreadCount).build();
        checkNetworkAndEnter(activity, request, callback);
    }

    /**
     * Stops with a stat report if KuqunUtilsCommon.isContextReady rejects the activity. A
     * logged-out user is stopped only when KuqunUtils.isLoginRequired() is true, and
     * AdapterHelper.dispatch is then called with the activity; otherwise logged-out users continue
     * to the request.
     */
    private static void checkNetworkAndEnter(Activity activity, KuqunStatData request, EnterRoomCallback callback) {
        if (!KuqunUtilsCommon.isContextReady(activity)) {
            request.report();
            return;
        }

        if (!YSFacade.isLoggedIn()) {
            if (KuqunUtils.isLoginRequired()) {
                request.report();
                AdapterHelper.dispatch(activity, false, false);
                return;
            }
        }
        enterRoomWithReport(activity, request, callback);
    }

    /**
     * Starts an APM trace and schedules the task with a 500 ms delay, the time the request may run
     * before a progress dialog appears.
     */
    public static void enterRoomWithReport(Activity activity, KuqunStatData request, EnterRoomCallback callback) {
        BaseApmTracer.getDefault().startTrace("111428");
        YSEnterRoomTracker.trackEnterRoomDefault(request.eventType);
        scheduleEnterRoom(activity, request, 500, callback);
    }

    /**
     * Runs the EnterRoomTask on BackgroundExecutor; a delayMillis of 0 or less shows the progress
     * dialog at once instead of after the delay.
     */
    public static void scheduleEnterRoom(Activity activity, KuqunStatData request, int delayMillis, EnterRoomCallback callback) {
        YSEnterRoomTracker.trackEnterRoomDefault(request.eventType);
        BackgroundExecutor.getInstance().execute(new EnterRoomTask(activity, request, delayMillis, callback));
    }

    /**
     * One entry attempt that holds the request, the callback and only a weak reference to the
     * activity, so a pending attempt does not keep a closed activity alive. progressDialog is
     * created lazily, and only for activities that are not AbsBaseActivity.
     */
    private static class EnterRoomTask implements Runnable {

        private KuqunStatData request;
        private final int delayMillis;
        private final EnterRoomCallback callback;

        private WeakReference<Activity> activityRef;
        private Dialog progressDialog;

        public EnterRoomTask(Activity activity, KuqunStatData request, int delayMillis, EnterRoomCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.request = request;
            this.delayMillis = delayMillis;
            this.callback = callback;
        }

        @Override
        public void run() {
            final Activity hostActivity = activityRef.get();
            // If the activity has already been collected, the attempt ends here and the callback
            // is never called.
            if (hostActivity == null) return;

            // flags[0] records that this task showed a progress dialog, and flags[1] that the
            // attempt has finished; the dialog runnables and the result runnables share both
            // flags.
            final boolean[] flags = {false, false};
            if (delayMillis > 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hostActivity instanceof AbsBaseActivity) {
                            AbsBaseActivity baseActivity = (AbsBaseActivity) hostActivity;
                            // With a delay the dialog is skipped once the attempt has finished,
                            // e.g. a result after 300 ms with the default 500 ms delay shows no
                            // dialog at all.
                            if (!baseActivity.isProgressDialogShowing() && !flags[1]) {
                                flags[0] = true;
                                baseActivity.showProgressDialog(true);
                            }

                        } else if (!flags[1]) {
                            // The fallback dialog is created only while the activity is neither
                            // finishing nor destroyed.
                            if (progressDialog == null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                                progressDialog = KuqunFacade.createDialog(hostActivity);
                            }

                            if (progressDialog != null && !progressDialog.isShowing() && !hostActivity.isDestroyed()) {
                                flags[0] = true;
                                progressDialog.show();
                            }
                        }
                    }
                }, delayMillis);
            } else {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hostActivity instanceof AbsBaseActivity) {
                            AbsBaseActivity baseActivity = (AbsBaseActivity) hostActivity;
                            if (!baseActivity.isProgressDialogShowing()) {
                                flags[0] = true;
                                baseActivity.showProgressDialog(true);
                            }

                        } else {
                            if (progressDialog == null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                                progressDialog = KuqunFacade.createDialog(hostActivity);
                            }
                            if (progressDialog != null && !progressDialog.isShowing() && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                                flags[0] = true;
                                progressDialog.show();
                            }
                        }
                    }
                });
            }

            // Logged-in users go through LoginFxManager.runOrSwitchServer. The first runnable
            // proceeds with the request; the second handles a server switch and, unless the
            // service is stopped, ends the attempt without calling the callback.
            if (YSFacade.isLoggedIn()) {
                LoginFxManager fxLoginManager = new LoginFxManager();
                fxLoginManager.runOrSwitchServer(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThreadSafely(hostActivity, flags);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // When SwitchServerUtils reports the service stopped, the request is sent
                        // anyway.
                        if (SwitchServerUtils.isServiceStopped()) {
                            runOnUiThreadSafely(hostActivity, flags);
                            return;
                        }
                        // Marking the attempt finished keeps the delayed dialog from appearing;
                        // instead of entering, LoginFxManager.init runs with the activity and any
                        // progress dialog is dismissed.
                        flags[1] = true;
                        YSEnterRoomTracker.trackPosition("1");
                        LoginFxManager.init(hostActivity);
                        if (hostActivity instanceof AbsBaseActivity) {
                            AbsBaseActivity baseActivity = (AbsBaseActivity) hostActivity;
                            baseActivity.dismissProgressDialog();
                        } else if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, false);
            } else {
                // Not logged in: the request is sent directly on the executor thread running this
                // task.
                sendEnterRoomRequest(hostActivity, flags);
            }
        }

        // The request must not run on the main thread; hop to a background thread when needed.
        private void runOnUiThreadSafely(Activity activity, boolean[] flags) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendEnterRoomRequest(activity, flags);
                    }
                });
            } else {
                sendEnterRoomRequest(activity, flags);
            }
        }

        /**
         * Performs the room login, then on the UI thread clears the progress state and maps the
         * result into EnterRoomParams for the callback.
         */
        private void sendEnterRoomRequest(final Activity hostActivity, final boolean[] flags) {
            YSEnterRoomTracker.trackAction("3");
            MemberLoginChatProtocol.LoginChatResult result;
            // A positive event type is a quick join: no protocol call is made and a new result
            // with status 1 is used, so every other result field keeps the value a new
            // LoginChatResult holds.
            if (request.eventType > 0) {
                result = new MemberLoginChatProtocol.LoginChatResult();
                result.status = 1;
            } else {
                // The sub type is converted with convertRoomType, and the captain id is stored
                // from the request timestamp unless the bundle already holds one; a new bundle is
                // attached to the request only when that key was missing.
                int protocolRoomType = convertRoomType(request.subType);
                Bundle bundle = request.bundle != null ? request.bundle : new Bundle();
                if (!bundle.containsKey("ys_room_captain_id")) { // update captain id before sending
                    KuqunStatData.putCaptainId(bundle, request.timestamp);
                    request.bundle = bundle;
                }
                // This call returns only when the login finishes, which is why the task keeps it
                // off the main thread.
                result = new MemberLoginChatProtocol().loginChatForMember(request.eventType, protocolRoomType, request.timestamp, 0);
            }
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting flags[1] first stops a still-pending delayed dialog from showing.
                    flags[1] = true;
                    if (hostActivity instanceof AbsBaseActivity) {
                        // The AbsBaseActivity dialog is dismissed only if this task showed it, so
                        // a dialog that was already showing for another reason is left alone.
                        if (flags[0]) {
                            ((AbsBaseActivity) hostActivity).dismissProgressDialog();
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()
                            && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    // On success groupId is the event type when positive, else the server's
                    // groupId. The other fields copy across under cross-mapped names, e.g.
                    // fromWhere from request.groupId and jumpMainpageWhenExit from
                    // request.subType.
                    if (result.status == 1) {
                        EnterRoomParams params = new EnterRoomParams();
                        params.resultCode = EnterRoomParams.SUCCESS;
                        if (request.eventType > 0) {
                            params.groupId = request.eventType;
                        } else {
                            params.groupId = result.groupId;
                        }
                        params.fxRoomId = result.fxRoomId;

                        params.unreadCount = request.value;
                        params.source = request.label;
                        params.isChannelRoom = request.hasMark;
                        params.fromWhere = request.groupId;
                        params.extraText = request.mark;
                        params.isFollowed = result.isFollowed;
                        params.isGuest = result.isGuest;
                        params.role = result.role;
                        params.groupCannotSlide = request.enabled;
                        params.outerLiveMode = request.status;
                        params.jumpMainpageWhenExit = request.subType;
                        params.addIntimacy = result.intimacyAdded;
                        params.enterScreen = result.screen;
                        params.enterScreenSource = result.screenSource;
                        params.extras = request.bundle;
                        params.selectRoomWhenBack = request.kind;
                        // quickJoin makes buildRoomBundle write is_guest and is_followed as 0.
                        params.quickJoin = request.eventType > 0;
                        params.clickTaskCache = request.statData;
                        callback.onEnterRoomResult(params);
                    } else {
                        EnterRoomParams params = new EnterRoomParams();
                        // On failure any non-zero event type, positive or negative, is kept as the
                        // group id; only 0 falls back to result.groupId.
                        if (request.eventType != 0) {
                            params.groupId = request.eventType;
                        } else {
                            params.groupId = result.groupId;
                        }
                        params.source = request.label;
                        params.fromWhere = request.groupId;
                        params.extraText = request.mark;
                        params.isChannelRoom = request.hasMark;

                        // Server codes map to result codes: 3034 to AUTH_ERROR, 3012 or 3033 to
                        // MEMBER_FULL, 3011 to ANCHOR_OFFLINE, 3100 to AUTO_LOGOUT, a
                        // relogin-needed result with error text to LICENSE_ERROR, and anything
                        // else to NET_ERROR. Only LICENSE_ERROR carries a message.
                        if (3034 == result.errcode) {
                            // 当前群不允许进入
                            params.resultCode = EnterRoomParams.AUTH_ERROR;
                            callback.onEnterRoomResult(params);
                        } else if (3012 == result.errcode || 3033 == result.errcode) { // 房间人数已满
                            params.resultCode = EnterRoomParams.MEMBER_FULL;
                            callback.onEnterRoomResult(params);
                        } else if (3011 == result.errcode) {
                            params.resultCode = EnterRoomParams.ANCHOR_OFFLINE;
                            callback.onEnterRoomResult(params);
                        } else if (3100 == result.errcode) {
                            params.resultCode = EnterRoomParams.AUTO_LOGOUT;
                            callback.onEnterRoomResult(params);
                        } else if (result.needsRelogin() && !TextUtils.isEmpty(result.error)) {
                            params.resultCode = EnterRoomParams.LICENSE_ERROR;
                            params.message = result.error;
                            callback.onEnterRoomResult(params);
                        } else {
                            params.resultCode = EnterRoomParams.NET_ERROR;
                            callback.onEnterRoomResult(params);
                        }
                    }

                }
            });
        }
    }

    /**
     * Called once per attempt that reaches sendEnterRoomRequest, on the UI thread; attempts
     * stopped by a barrier, an unready or collected activity, a required login or a server switch
     * never call it.
     */
    public interface EnterRoomCallback {
        void onEnterRoomResult(EnterRoomParams params);
    }

    /**
     * Result of one attempt, filled by sendEnterRoomRequest and turned into navigation arguments
     * by buildRoomBundle. Several result codes equal the server error codes they come from, though
     * 3033 is also reported as MEMBER_FULL.
     */
    public static class EnterRoomParams {

        public static final int SUCCESS = 1;
        public static final int MEMBER_FULL = 3012;
        public static final int ANCHOR_OFFLINE = 3011;
        public static final int AUTH_ERROR = 3034;
        public static final int AUTO_LOGOUT = 3100;
        public static final int LICENSE_ERROR = 6;
        public static final int NET_ERROR = -1;

        public int groupId;
        public int fxRoomId;
        public int unreadCount;
        public boolean isChannelRoom;
        public String source;
        public int fromWhere;
        /**
         * Stays -1 on failure, since only the success path copies the role from the result.
         */
        public int role = -1;
        public boolean isFollowed;
        public boolean isGuest;
        public String extraText;
        public boolean groupCannotSlide;
        public int outerLiveMode;
        public int jumpMainpageWhenExit;
        public int addIntimacy;
        public int resultCode;
        public String message;
        public Bundle extras;
        public int selectRoomWhenBack;
        public boolean quickJoin;
        public String enterScreen;
        public int enterScreenSource;
        public String clickTaskCache;
    }

    /**
     * The dialog shows on activity, or on the fragment's activity when activity is null; fragment
     * must be non-null because the confirm path uses it for the network check, the detail loader
     * and navigation.
     */
    public static void openGroupDetail(final BaseFragment fragment, final Activity activity, final int groupId, final int fromwhere) {
        KuQunDialogManager.showApplyToJoinDialog(activity == null ? fragment.getActivity() : activity, new
                DialogActionListener() {

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onOptionClick(DialogItem item) {

                    }

                    @Override
                    public void onPositiveClick() {
                        // Without a network the confirmation does nothing further.
                        if (!KuqunUtils.isNetworkAvailable(fragment.getContext())) {
                            return;
                        }
                        BackgroundExecutor.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                // The detail fetch runs on BackgroundExecutor, and its result is
                                // applied on the UI thread of activity, or of the fragment's
                                // activity when activity is null.
                                final KuqunBaseDetailEntity entity = new KuqunDetailLoader(fragment.getActivity()).fetchDetail(groupId);
                                (activity == null ? fragment.getActivity() : activity).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Any exception while copying the detail into
                                        // KunQunChatGroupInfo or opening verification is
                                        // swallowed, so a missing or incomplete detail ends the
                                        // flow without a crash.
                                        try {
                                            KunQunChatGroupInfo info = new KunQunChatGroupInfo();
                                            info.setGroupId(entity.groupid);
                                            info.setName(entity.name);
                                            info.setGroupImg(entity.imgUrl);
                                            info.question = entity.question;
                                            info.inMode = entity.inMode;
                                            KuqunNavigationUtils.openJoinVerification(fragment, info, fragment, fromwhere, "");
                                        } catch (Exception e) {
                                            KgLog.ignoreThrowable(e);
                                        }

                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Starts the room fragment animated, through the given fragment when there is one, else
     * through the global FragmentNavigator; the activity argument is not used.
     */
    private static void openKuqunChatFragment(Activity activity, BaseFragment fragment, EnterRoomParams params) {
        Bundle bundle = buildRoomBundle(params);
        if (fragment != null) {
            fragment.startFragment(KuqunNavigationUtils.slideFragmentClass, bundle, true);
        } else {
            FragmentNavigator.startFragment(KuqunNavigationUtils.slideFragmentClass, bundle, true);
        }
    }

    /**
     * Writes the room arguments into params.extras when present, else into a new Bundle, and
     * returns that bundle. Values from params overwrite matching keys, while channel_jump_type,
     * channel_live_star_room, the captain id and a non-positive fx room id only fill in defaults.
     */
    public static Bundle buildRoomBundle(EnterRoomParams params) {
        Bundle bundle = params.extras != null ? params.extras : new Bundle();
        bundle.putInt("grouid", params.groupId);
        bundle.putBoolean("flag_new_instance", true);
        bundle.putBoolean("kuqun_chat_is_channel_room", params.isChannelRoom);
        bundle.putString("source", params.source);
        bundle.putInt("unreadcount", params.unreadCount);
        bundle.putInt("from_where", params.fromWhere);
        bundle.putInt("kuqun_chat_outer_livemode", params.outerLiveMode);
        bundle.putInt("kuqun_new_frome_jump_mainpage_when_exit", params.jumpMainpageWhenExit);
        // Boolean flags are stored as int 1 or 0.
        bundle.putInt("bundle_group_cannot_slide", params.groupCannotSlide ? 1 : 0);
        bundle.putString("ys_click_task_cache", params.clickTaskCache);
        if (!TextUtils.isEmpty(params.extraText)) {
            bundle.putString("", params.extraText);
        }

        bundle.putInt("selectroom_when_back", params.selectRoomWhenBack);
        // A positive fxRoomId is stored through KuqunStatData.putRoomId; 0 or negative keeps any
        // existing fx_room_Id and only adds 0 when it is absent.
        if (params.fxRoomId > 0) {
            KuqunStatData.putRoomId(bundle, params.fxRoomId);
        } else {
            putIntIfAbsent(bundle, "fx_room_Id", 0);
        }
        // The captain id defaults to 0 only when the bundle holds none.
        if (!bundle.containsKey("ys_room_captain_id")) {
            KuqunStatData.putCaptainId(bundle, 0L);
        }
        putIntIfAbsent(bundle, "channel_jump_type", 0);
        putIntIfAbsent(bundle, "channel_live_star_room", 0);

        final boolean quickJoin = params.quickJoin;
        // A quick join writes kq_quick_in_group 1 and is_guest and is_followed 0; otherwise those
        // two are 1 for true and 2 for false, e.g. a guest who does not follow gives is_guest 1
        // and is_followed 2.
        bundle.putInt("kq_quick_in_group", quickJoin ? 1 : 0);
        bundle.putInt("is_guest", quickJoin ? 0 : params.isGuest ? 1 : 2);
        bundle.putInt("is_followed", quickJoin ? 0 : params.isFollowed ? 1 : 2);

        bundle.putInt("kuqun_chat_role", params.role);
        bundle.putInt("add_intimacy", params.addIntimacy);
        bundle.putString("enter_screen", params.enterScreen);
        bundle.putInt("enter_screen_source", params.enterScreenSource);
        return bundle;
    }

    /**
     * Adds the int only when the key is missing, so a value already in the bundle, even of another
     * type, is kept.
     */
    public static void putIntIfAbsent(Bundle bundle, String key, int value) {
        if (!bundle.containsKey(key)) {
            bundle.putInt(key, value);
        }
    }

    /**
     * Maps sub types to protocol room types: 4 to 1, 5 to 2, 3 and 11 unchanged, and anything else
     * to 0; e.g. the -1 passed by openKuqunChatFromActivity becomes 0.
     */
    public static int convertRoomType(int subType) {
        if (subType == 4) {
            subType = 1;
        } else if (subType == 5) {
            subType = 2;
        } else if (subType == 3) {
            subType = 3;
        } else if (subType != 11) {
            subType = 0;
        }
        return subType;
    }

}
