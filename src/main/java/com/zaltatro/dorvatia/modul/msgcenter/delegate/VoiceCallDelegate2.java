/*
 * Runs the voice-call entry flow of a chat screen as a ChatPresenterBase. onPrepared fetches a
 * menu from VoiceCallApi and shows a bottom entrance dialog; its rows lead to a recorded voice
 * invitation (onToggled), a server call check (onSwitched) or a chat settings screen. The call
 * path checks microphone permission and asks the server, then either shows a confirmation dialog
 * built from the returned popUp or starts the call through ChatNavigator. The invite path records
 * a clip, uploads it with MediaMsgUploadHelper and sends it with sendVoiceInvite. Every dialog is
 * built once and reused, and recordPath, uploadedFileName and recordDuration carry the clip from
 * recording through upload to sending.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IMVoiceRecordManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IntimacyManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MediaMsgUploadHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatPresenterBase;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MsgCenterCallback;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.voice.SignVoiceView;
import com.zaltatro.dorvatia.allinone.watch.upload.callback.SingleFileUploadCallback;
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.VoiceCallApi;
import com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallCheckEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallMenuEntity;
import com.zaltatro.dorvatia.modul.msgcenter.widget.VoiceInviteView;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.io.File;

import org.json.JSONObject;

/**
 * The host field used throughout is inherited and supplies the target's ids, nickname and sender
 * info to every request and dialog; most callbacks return early when isHostInvalid() reports true,
 * so no dialog or toast work runs then.
 */
public class VoiceCallDelegate2 extends ChatPresenterBase {

    /**
     * Each dialog is created on first use and then kept; the dismiss helpers null-check them, so
     * any may still be null when destroy runs.
     */
    private Dialog entranceDialog;
    private Dialog sureDialog ;
    private Dialog inviteDialog;
    private Dialog loadingDialog;

    /**
     * Entrance dialog rows and their texts, bound once when entranceDialog is built and refilled
     * from each menu response.
     */
    private View inviteRoot;
    private TextView inviteTitle;
    private TextView inviteDesc;
    private View callRoot;
    private TextView freeCouponText;
    private TextView callTitle;
    private TextView callDesc;
    private View settingRoot;
    private TextView settingTitle;
    private TextView settingDesc;
    /**
     * Confirmation dialog views, bound when sureDialog is first built and refilled on every
     * showSureDialog call.
     */
    private ImageView sureIcon;
    private TextView sureTitle;
    private TextView sureContent;
    private TextView sureDesc;
    private TextView sureButton;

    /**
     * State of the current invite clip: the local file path, the server file name after upload
     * (empty means not uploaded yet) and the length in seconds, capped at 15. Reset and
     * invite-dialog dismissal clear both strings; a new recording replaces the path and clears the
     * name.
     */
    private String recordPath = "";
    private String uploadedFileName = "";
    private long recordDuration;
    /**
     * Checked as a set only before an invite recording starts in isVisibleFlag; placing a call in
     * onSwitched checks RECORD_AUDIO alone.
     */
    private static final String[] recordPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * One loading dialog serves every request in this class; the isShowing check makes repeat
     * calls harmless, and a single dismiss hides it for all pending work.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getContext(),
                    923340312).setCancelable(false)
                    .setTransparent(true)
                    .build();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public VoiceCallDelegate2(Activity context, ChatHost presenter) {
        super(context, presenter);
    }


    /**
     * Entry point of the flow: it refuses with a warning toast while a live session is active or
     * the user is inside a live room, then shows the loading dialog until the menu response
     * arrives.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        if (!MobileLiveStaticCache.isBeginLiveNull()) {
            FxToast.showWarning(getHostActivity(), "当前开播中，请下播后再发起");
            return;
        }
        if (LiveRoomInOneStaticCache.isInLiveRoom()) {
            FxToast.showWarning(getHostActivity(), "直播间内无法发起语音通话，请到直播间外的聊天界面发起");
            return;
        }
        showLoadingDialog();
        // The request is tagged with the host activity's class and carries both of the target's
        // ids.
        VoiceCallApi.getVoiceCallMenu(getHostActivity().getClass(), host.getTargetKugouId(), host.getTargetUserId(),
                new NetworkCallbacks.ObjectCallback<VoiceCallMenuEntity>() {

                    @Override
                    public void onSuccess(VoiceCallMenuEntity data) {
                        if (isHostInvalid()) return;
                        dismissLoadingDialog();
                        // A null body counts as failure: a generic toast, and no entrance dialog.
                        if (data == null) {
                            FxToast.show(getContext(), "请求失败，请稍后再试");
                            return;
                        }
                        // The layout and click listeners are built only on the first successful
                        // response; later responses only change row visibility and texts.
                        if (entranceDialog == null) {
                            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fx_voice_call_entrance_dialog, null);
                            // 邀请微聊
                            inviteRoot = rootView.findViewById(R.id.fa_chat_rl_call_invite_root);
                            inviteTitle = rootView.findViewById(R.id.fa_chat_voice_call_invite_title);
                            inviteDesc = rootView.findViewById(R.id.fa_chat_voice_call_invite_dec);
                            // The invite row closes the entrance dialog and opens the invite
                            // dialog directly through onToggled(false), with no server check
                            // first.
                            inviteRoot.setOnClickListener((v) -> {
                                // The throttle drops repeat taps that come too close together, so
                                // one tap cannot start the flow twice.
                                if (!ClickThrottle.tryAcquire500ms()) return;
                                dismissEntranceDialog();
                                onToggled(false);
                            });

                            // 发起通话
                            callRoot = rootView.findViewById(R.id.fa_chat_rl_call_root);
                            freeCouponText = rootView.findViewById(R.id.fa_chat_voice_call_free);
                            callTitle = rootView.findViewById(R.id.fa_chat_voice_call_title);
                            callDesc = rootView.findViewById(R.id.fa_chat_voice_call_dec);
                            // The call row runs the call check with type 1 and leaves the entrance
                            // dialog open; it closes later through dismissAllDialogs when a call
                            // starts.
                            callRoot.setOnClickListener((v) -> {
                                if (!ClickThrottle.tryAcquire500ms()) return;
                                onSwitched(1);
                            });

                            // 聊天设置
                            settingRoot = rootView.findViewById(R.id.fa_chat_rl_setting_root);
                            settingTitle = rootView.findViewById(R.id.fa_chat_voice_setting_title);
                            settingDesc = rootView.findViewById(R.id.fa_chat_voice_setting_dec);
                            // The settings row closes the entrance dialog and opens a routed
                            // screen, passing its title in the bundle.
                            settingRoot.setOnClickListener((v) -> {
                                if (!ClickThrottle.tryAcquire500ms()) return;
                                dismissEntranceDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_title", "聊天设置");
                                FARouterManager.getInstance().startActivity(getContext(),
                                        466608364,
                                        bundle);
                            });

                            rootView.findViewById(R.id.fa_chat_voice_call_cancel)
                                    .setOnClickListener((v) -> {
                                        dismissEntranceDialog();
                                    });

                            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT: full
                            // width and content height, pinned to the bottom, closable with back
                            // but not by an outside tap.
                            entranceDialog = createDialogWithDefaultStyle(
                                    rootView, -1, -2, Gravity.BOTTOM, true, false
                            );
                        }
                        // All rows are hidden first because the dialog is reused; a row shown for
                        // an earlier response must disappear when the new list leaves it out. A
                        // null or empty list shows the dialog with no rows.
                        inviteRoot.setVisibility(View.GONE);
                        callRoot.setVisibility(View.GONE);
                        settingRoot.setVisibility(View.GONE);
                        // 展示
                        if (data.buttonList != null && data.buttonList.size() > 0) {
                            for (VoiceCallMenuEntity.ButtonList menu : data.buttonList) {
                                // Types 1, 2 and 3 map to the invite, call and settings rows, and
                                // any other type is skipped. For a list of types 2 and 3, only the
                                // call and settings rows appear; a repeated type overwrites that
                                // row's texts with the later entry.
                                if (menu.type == 1) {
                                    inviteRoot.setVisibility(View.VISIBLE);
                                    inviteTitle.setText(menu.tips);
                                    inviteDesc.setText(menu.extTips);
                                    inviteDesc.setVisibility(TextUtils.isEmpty(menu.extTips) ? View.GONE : View.VISIBLE);
                                } else if (menu.type == 2) {
                                    callRoot.setVisibility(View.VISIBLE);
                                    callTitle.setText(menu.tips);
                                    callDesc.setText(menu.extTips);
                                    callDesc.setVisibility(TextUtils.isEmpty(menu.extTips) ? View.GONE : View.VISIBLE);
                                    // The free-coupon label belongs to the call row and shows only
                                    // when the response carries non-empty coupon tips.
                                    if (data.freeCoupon != null && !TextUtils.isEmpty(data.freeCoupon.tips)) {
                                        freeCouponText.setVisibility(View.VISIBLE);
                                        freeCouponText.setText(data.freeCoupon.tips);
                                    } else {
                                        freeCouponText.setVisibility(View.GONE);
                                    }
                                } else if (menu.type == 3) {
                                    settingRoot.setVisibility(View.VISIBLE);
                                    settingTitle.setText(menu.tips);
                                    // Visibility depends only on whether extTips is empty, so its
                                    // order relative to setText does not matter.
                                    settingDesc.setVisibility(TextUtils.isEmpty(menu.extTips) ? View.GONE : View.VISIBLE);
                                    settingDesc.setText(menu.extTips);
                                }
                            }
                        }

                        // Shown after every successful non-null response, whether or not any row
                        // became visible.
                        entranceDialog.show();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isHostInvalid()) return;
                        dismissLoadingDialog();
                        // The server's message is preferred; a generic text is used when it is
                        // empty.
                        FxToast.show(getContext(), TextUtils.isEmpty(msg) ? "请求失败，请稍后再试" : msg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isHostInvalid()) return;
                        // Goes through onFail with code -1, so the loading dialog is dismissed and
                        // the network message is shown.
                        onFail(-1, "网络异常");
                    }
                });
    }

    /**
     * need=true asks the server (check type 2) before opening the invite dialog, and need=false
     * opens it straight away. An active live session blocks both paths.
     */
    @Override
    public void onToggled(boolean need) {
        if (!MobileLiveStaticCache.isBeginLiveNull()) {
            FxToast.showWarning(getHostActivity(), "当前开播中，请下播后再发送");
            return;
        }

        if (need) {
            showLoadingDialog();
            VoiceCallApi.checkVoiceCall(getHostActivity().getClass(), host.getTargetKugouId(), host.getTargetUserId(), 2,
                    new NetworkCallbacks.ObjectCallback<VoiceCallCheckEntity>() {
                        @Override
                        public void onSuccess(VoiceCallCheckEntity data) {
                            // The response body is not inspected; any success opens the invite
                            // dialog.
                            if (isHostInvalid()) return;
                            dismissLoadingDialog();
                            showInviteDialog();
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            if (isHostInvalid()) return;
                            FxToast.show(getContext(), TextUtils.isEmpty(msg) ? "发送失败" : msg);
                            dismissLoadingDialog();
                            // One specific failure code also opens MsgCenterDataStore's restricted
                            // dialog after the toast.
                            if (code == 100035052) {
                                MsgCenterDataStore.showRestrictedDialog(getHostActivity());
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            // This method has no host check of its own; the onFail it calls does
                            // that check.
                            onFail(-1, "网络异常");
                        }
                    });
        } else {
            showInviteDialog();
        }
    }

    @Override
    public void onSwitched(int type) {

        // 语音通话
        if (!MobileLiveStaticCache.isBeginLiveNull()) {
            FxToast.showWarning(getHostActivity(), "当前开播中，请下播后再发起");
            return;
        }

        // Placing a call needs only the microphone permission; the wider recordPermissions set is
        // checked only before invite recording.
        if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            // On a grant, onSwitched runs again with the same type so the flow resumes; a refusal
            // ends it silently. The return below stops the request from being sent before
            // permission is granted.
            PermissionHelper.requestPermissionType3(getHostActivity(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onReject() {

                }

                @Override
                public void onAccept() {
                    if (isHostInvalid()) return;
                    onSwitched(type);
                }
            });
            return;
        }

        showLoadingDialog();
        VoiceCallApi.checkVoiceCall(getHostActivity().getClass(), host.getTargetKugouId(), host.getTargetUserId(), type,
                new NetworkCallbacks.ObjectCallback<VoiceCallCheckEntity>() {
                    @Override
                    public void onSuccess(VoiceCallCheckEntity data) {
                        if (isHostInvalid()) return;
                        dismissLoadingDialog();
                        if (data == null) {
                            FxToast.show(getContext(), "发送失败");
                            return;
                        }
                        // A popUp means the server wants the user to confirm first. Without one,
                        // all dialogs close and the call starts at once.
                        if (data.popUp != null) {
                            showSureDialog(data.popUp);
                        } else {
                            dismissAllDialogs();
                            ChatNavigator.startVoiceCall(getContext(),
                                    host.getTargetUserId(),
                                    host.getTargetKugouId(),
                                    host.getTargetNickName());
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isHostInvalid()) return;
                        FxToast.show(getContext(), TextUtils.isEmpty(msg) ? "发送失败" : msg);
                        dismissLoadingDialog();
                        // One code opens the charge dialog, asking for three times the voice call
                        // rule's coin value cast to long (a coin of 10 gives 30). Another code
                        // opens the restricted dialog.
                        if (code == 100035082) {
                            ChargeDialogBuilder.create(getContext())
                                    .setNeedCoin((long) (IntimacyManager.getInstance().getVoiceCallRule().coin * 3))
                                    .show();
                        } else if (code == 100035052) {
                            MsgCenterDataStore.showRestrictedDialog(getHostActivity());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, "网络异常");
                    }
                });
    }

    /**
     * Builds the invite dialog once, with two states: before recording (the record control) and
     * after recording (playback, reset and send). The listeners switch between these states
     * through views captured from this first build, so those views must stay the ones inside
     * inviteDialog.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            View rooView = LayoutInflater.from(getContext()).inflate(R.layout.fx_voice_call_invite_dialog, null);
            View beforeVoiceRoot = rooView.findViewById(R.id.fa_chat_before_voice_root);
            ImageView toAvatar = rooView.findViewById(R.id.fa_chat_to_avatar);
            TextView toName = rooView.findViewById(R.id.fa_chat_to_name);

            VoiceInviteView recordView = rooView.findViewById(R.id.fa_chat_voice_record);
            beforeVoiceRoot.setVisibility(View.VISIBLE);

            View afterVoiceRoot = rooView.findViewById(R.id.fa_chat_after_voice_root);
            View inviteAfterBg = rooView.findViewById(R.id.fa_chat_invite_after_bg);
            ImageView toAvatar2 = rooView.findViewById(R.id.fa_chat_to_avatar2);
            TextView toName2 = rooView.findViewById(R.id.fa_chat_to_name2);
            ImageView myAvatar = rooView.findViewById(R.id.fa_chat_my_avatar);
            SignVoiceView itemVoiceLayout = rooView.findViewById(R.id.fa_chat_item_voice_layout);
            // Playback row height is 36dp, converted to pixels for the current display.
            itemVoiceLayout.setItemHeight(DisplayUtils.dip2px(getContext(), 36.0F));
            itemVoiceLayout.setBackgroundResId(R.drawable.fa_chat_item_voice_sign_bg2);
            TextView itemVoiceReset = rooView.findViewById(R.id.fa_chat_item_voice_reset);
            TextView inviteAfterSend = rooView.findViewById(R.id.fa_chat_invite_after_send);
            // Both target avatars use the sender info's logo at 15dp; an empty string is passed
            // when there is no sender info.
            SenderInfo senderInfo = host.getSenderInfo();
            ImageLoader.with2(getContext())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeholder(R.drawable.fa_gift_default)
                    .targetSize(DisplayUtils.dip2px(getContext(), 15.0F),
                            DisplayUtils.dip2px(getContext(), 15.0F))
                    .fallback(R.drawable.fa_gift_default)
                    .load(senderInfo == null ? "" : senderInfo.getUserLogo())
                    .into(toAvatar);
            ImageLoader.with2(getContext())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeholder(R.drawable.fa_gift_default)
                    .targetSize(DisplayUtils.dip2px(getContext(), 15.0F),
                            DisplayUtils.dip2px(getContext(), 15.0F))
                    .fallback(R.drawable.fa_gift_default)
                    .load(senderInfo  != null ? senderInfo.getUserLogo() : "")
                    .into(toAvatar2);
            toName.setText(host.getTargetNickName());
            toName2.setText(host.getTargetNickName());

            // The user's own avatar comes from GlobalUser and is drawn at 27dp.
            ImageLoader.with2(getContext())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeholder(R.drawable.fa_gift_default)
                    .targetSize(DisplayUtils.dip2px(getContext(), 27.0F),
                            DisplayUtils.dip2px(getContext(), 27.0F))
                    .fallback(R.drawable.fa_gift_default)
                    .load(GlobalUser.getUserInfo().getUserLogo())
                    .into(myAvatar);

            // 语音录制
            recordView.setRecordCallback(new MsgCenterCallback() {
                // The MsgCenterCallback methods act as recording hooks here: isVisibleFlag starts
                // recording, setVisibleFlag stops it, hasUnread reports whether recording is in
                // progress and getUnreadCount returns the manager's getCurDb value.
                @Override
                public void setVisibleFlag(boolean visibleFlag) {
                    // Stops recording and passes the flag through. The record id is built from the
                    // user's own id and the target's id, using 0 when host is null.
                    IMVoiceRecordManager.INSTANCE.stopRecord(visibleFlag,
                            ChatIdUtils.buildVoiceRecordId(GlobalUser.getKugouId(),
                                    host != null ? host.getTargetKugouId() : 0L),
                            new IMVoiceRecordManager.RecordCallback() {
                                @Override
                                public void onSuccess(String filePath, long recordTime) {
                                    if (isHostInvalid()) return;
                                    // An empty path leaves the dialog in its before-recording
                                    // state and keeps the earlier clip fields unchanged.
                                    if (!TextUtils.isEmpty(filePath)) {
                                        recordPath = filePath;
                                        uploadedFileName = "";
                                        // Milliseconds become whole seconds, capped at 15: 12,400
                                        // ms gives 12 and 20,000 ms gives 15.
                                        recordDuration = Math.min(recordTime / 1000L, 15L);
                                        beforeVoiceRoot.setVisibility(View.GONE);
                                        inviteAfterBg.setVisibility(View.VISIBLE);
                                        inviteAfterSend.setVisibility(View.VISIBLE);
                                        afterVoiceRoot.setVisibility(View.VISIBLE);
                                        // Playback gets the local path and the capped duration
                                        // converted back to milliseconds, so a 20 s clip is given
                                        // as 15000.
                                        itemVoiceLayout.setVoiceData(false, "", filePath, recordDuration * 1000L);
                                    }
                                }

                                @Override
                                public void onError(int code) {
                                    if (isHostInvalid()) return;
                                    // Only error code 2 shows a toast (the recording was too
                                    // short); other codes are ignored.
                                    if (code == 2) {
                                        FxToast.show(getHostActivity(), R.string.fa_msg_voice_record_short_toast);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }

                @Override
                public boolean isVisibleFlag() {
                    // Returning false keeps recording from starting. When permissions are missing,
                    // a request is made, but its callbacks do nothing, so recording starts only on
                    // a later press.
                    if (isHostInvalid()) return false;
                    if (!PermissionHelper.hasPermissions(getContext(), recordPermissions)) {
                        requestRecordPermission();
                        return false;
                    }
                    return IMVoiceRecordManager.INSTANCE.startRecord();
                }

                @Override
                public boolean hasUnread() {
                    return IMVoiceRecordManager.INSTANCE.isRecording();
                }

                @Override
                public int getUnreadCount() {
                    return IMVoiceRecordManager.INSTANCE.getCurDb();
                }
            });

            // Reset deletes the local clip file and clears both the path and the uploaded name, so
            // the next send uploads again. It then restores the before-recording state.
            itemVoiceReset.setOnClickListener((v) -> {
                FileUtils.delete(new File(recordPath));
                recordPath = "";
                uploadedFileName = "";
                beforeVoiceRoot.setVisibility(View.VISIBLE);
                inviteAfterBg.setVisibility(View.GONE);
                inviteAfterSend.setVisibility(View.GONE);
                afterVoiceRoot.setVisibility(View.GONE);
                itemVoiceLayout.reset();
            });

            inviteAfterSend.setOnClickListener((v) -> {
                sendVoiceRecord();
            });

            inviteDialog = createDialogWithDefaultStyle(rooView,
                    -1,
                    -2,
                    Gravity.BOTTOM,
                    true,
                    false);
            // Any dismissal, including the one after a successful send, clears the path and name
            // and restores the before-recording state, so reopening the dialog starts clean.
            inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (isHostInvalid()) return;
                    recordPath = "";
                    uploadedFileName = "";
                    beforeVoiceRoot.setVisibility(View.VISIBLE);
                    inviteAfterBg.setVisibility(View.GONE);
                    inviteAfterSend.setVisibility(View.GONE);
                    afterVoiceRoot.setVisibility(View.GONE);
                    itemVoiceLayout.reset();
                }
            });
        }

        inviteDialog.show();
    }


    /**
     * Both callbacks are empty, so the result of the request matters only on the next recording
     * attempt.
     */
    private void requestRecordPermission() {
        PermissionHelper.requestType3ThenType1(getHostActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onReject() {

            }


            @Override
            public void onAccept() {

            }
        });
    }

    /**
     * Sends the current clip if its file exists, otherwise shows a toast. Upload runs only while
     * uploadedFileName is empty; if a previous upload worked but sendVoiceInvite failed, a retry
     * goes straight to submitVoiceMessage with the stored name.
     */
    private void sendVoiceRecord() {
        if (FileUtils.exists(recordPath)) {
            showLoadingDialog();
            if (TextUtils.isEmpty(uploadedFileName)) {
                // 上传文件
                SingleFileUploadCallback callback = new SingleFileUploadCallback() {
                    @Override
                    public void onSuccess(SingleFileUploadResult result) {
                        if (isHostInvalid()) return;
                        // The name is stored before submitting, so a failed submit can be retried
                        // without a second upload. The loading dialog stays up until
                        // submitVoiceMessage finishes.
                        uploadedFileName = result.getFilename();
                        submitVoiceMessage();
                    }

                    @Override
                    public void onFail(int code, String msg, String param) {
                        if (isHostInvalid()) return;
                        FxToast.show(getContext(), TextUtils.isEmpty(msg) ? "发送失败" : msg);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNetworkError() {
                        // Goes through onFail so the loading dialog is dismissed and the network
                        // message is shown.
                        onFail(-1, "网络异常", "");
                    }
                };
                MediaMsgUploadHelper uploadHelper = new MediaMsgUploadHelper();
                // Only the upload result callback matters here; the path callback's body is empty.
                uploadHelper.upload(uploadHelper.getUploadType(4), recordPath,
                        new MediaMsgUploadHelper.PathCallback() {
                            @Override
                            public void onPath(String filePath,
                                          String date) {

                            }

                        }, callback);
            } else {

                submitVoiceMessage();
            }
        } else {
            FxToast.show(getHostActivity(), "录音文件不存在");
            
        }
    }

    /**
     * Expects uploadedFileName to hold the server name. Sends the invite with the chat id built
     * from both users' ids, the target's ids and the capped duration in seconds.
     */
    private void submitVoiceMessage() {
        final String chatId = ChatIdUtils.buildChatId(GlobalUser.getKugouId(), host.getTargetKugouId());
        VoiceCallApi.sendVoiceInvite(getHostActivity().getClass(), host.getTargetKugouId(), uploadedFileName, chatId,
                host.getTargetUserId(),
                recordDuration,
                new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (isHostInvalid()) return;
                        // msgId and msgContent from the response go to MsgCenterDataStore together
                        // with the chat id. Dismissing the invite dialog afterwards also fires its
                        // dismiss listener, which resets the clip state.
                        long msgId = JsonUtils2.optLong(data, "msgId");
                        String content = data.optString("msgContent");
                        MsgCenterDataStore.onVoiceInviteSent(host.getTargetKugouId(), chatId, msgId, content);
                        dismissLoadingDialog();
                        dismissInviteDialog();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isHostInvalid()) return;
                        FxToast.show(getContext(), TextUtils.isEmpty(msg) ? "发送失败" : msg);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, "网络异常");
                    }
                });
    }

    /**
     * 确认对话框
     */
    public void showSureDialog(VoiceCallCheckEntity.PopUp popUp) {
        // Built once and refilled from each popUp: centered, 275dp wide, content height, using a
        // custom dialog style.
        if (sureDialog == null) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fx_voice_call_sure_dialog, null);
            sureTitle = rootView.findViewById(R.id.fa_call_sure_title);
            sureIcon = rootView.findViewById(R.id.fa_call_sure_icon);
            sureContent = rootView.findViewById(R.id.fa_call_sure_content);
            sureDesc = rootView.findViewById(R.id.fa_call_sure_dec);
            sureButton = rootView.findViewById(R.id.fa_call_sure);
            // Confirming closes every dialog, including the entrance dialog still open behind it,
            // and then starts the call.
            sureButton.setOnClickListener((v) -> {
                if (!ClickThrottle.tryAcquire500ms()) return;
                dismissAllDialogs();
                ChatNavigator.startVoiceCall(getContext(),
                        host.getTargetUserId(),
                        host.getTargetKugouId(),
                        host.getTargetNickName());
            });
            // The close control dismisses only this dialog, so the entrance dialog behind it stays
            // open.
            rootView.findViewById(R.id.fa_call_sure_dec_close)
                    .setOnClickListener((v) -> {
                        dismissSureDialog();
                    });

            sureDialog = createDialog(rootView,
                    DisplayUtils.dip2px(getContext(), 275.0F),
                    -2,
                    Gravity.CENTER, true, false, R.style.fa_Dorvatia_Custom_Dialog);
        }
        sureTitle.setText(popUp.title);
        String content = popUp.content;
        // The server's <gl> tags become colored font spans for Html.fromHtml, each with a space
        // inserted before the tag: "pay <gl>5</gl>" becomes "pay  <font color='#02D2BB'>5
        // </font>". null content becomes empty first.
        content = StringUtils2.nullToEmpty(content)
                .replace("<gl>", " <font color='#02D2BB'>")
                .replace("</gl>", " </font>");
        sureContent.setText(Html.fromHtml(content));
        // Visibility is judged on the raw popUp content, not on the converted HTML text.
        sureContent.setVisibility(TextUtils.isEmpty(popUp.content) ? View.GONE : View.VISIBLE);
        sureDesc.setText(popUp.contentExt);
        sureDesc.setVisibility(!TextUtils.isEmpty(popUp.contentExt) ? View.VISIBLE : View.GONE);
        RequestBuilder builder = ImageLoader.with2(getContext())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeholder(R.drawable.fa_default_user_square)
                .targetSize(DisplayUtils.dip2px(getContext(), 90.0F),
                        DisplayUtils.dip2px(getContext(), 90.0F))
                .fallback(R.drawable.fa_default_user_square)
                .load(popUp.logo);
        // For popUp type 2, the image loads without its transition animation.
        if (popUp.type == 2) {
            builder.dontAnimate();
        }
        builder
                .into(sureIcon);

        sureDialog.show();
    }

    /**
     * The null and isShowing checks let this run at any time. Any exception from dismiss is
     * swallowed, so callers such as destroy keep going; the other dismiss helpers follow the same
     * pattern.
     */
    private void dismissEntranceDialog() {
        try {
            if (entranceDialog != null && entranceDialog.isShowing()) {
                entranceDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    private void dismissInviteDialog() {
        try {
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }


    private void dismissSureDialog() {
        try {
            if (sureDialog != null && sureDialog.isShowing()) {
                sureDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Closes the loading, entrance, invite and confirmation dialogs; closing the invite dialog
     * also triggers its state reset.
     */
    private void dismissAllDialogs() {
        dismissLoadingDialog();
        dismissEntranceDialog();
        dismissInviteDialog();
        dismissSureDialog();
    }

    /**
     * A bottom-sheet style dialog holding view, in the app's default dialog theme.
     */
    private Dialog createDialogWithDefaultStyle(View view, int width, int height, int gravity, boolean cancelable, boolean canceledOnTouchOutside) {
        return createDialog(view, width, height, gravity, cancelable, canceledOnTouchOutside, R.style.dynamic_dialog_style);
    }

    /**
     * Width, height and gravity go into the window's layout params; sizes are pixels or the
     * platform's -1/-2 constants. If the dialog has no window, these params are skipped and the
     * theme's layout applies.
     */
    private Dialog createDialog(View view, int width, int height, int gravity, boolean cancelable, boolean canceledOnTouchOutside, int themeId) {
        Dialog dialog = new Dialog(getHostActivity(), themeId);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Every dialog is dismissed before the base teardown, so none is left showing over the host
     * activity.
     */
    @Override
    public void destroy() {
        dismissAllDialogs();
        super.destroy();
    }
}
