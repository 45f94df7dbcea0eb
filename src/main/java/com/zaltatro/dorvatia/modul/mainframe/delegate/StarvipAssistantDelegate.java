/*
 * Runs the home-screen assistant: an icon, a message bubble inflated from a ViewStub, and an
 * optional one-time fullscreen dialog. attachView must run first, because inflatePushView and
 * showIcon use the stub and icon it looks up. checkAndShowAssistant is the entry point: it gates
 * on login and a positive starvip level and type, gets the StarDiamondConfigManager config, shows
 * the icon, then requests a push message. The dialog path requests it only after the dialog is
 * dismissed. A fetched message is stored in pushEntity and bound to the bubble, which
 * PushMessageHandler fades out after displayTime seconds. destroy and some user status events
 * cancel pending messages, dismiss the dialog and clear the shared config manager.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.LiveViewerApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarDiamondPushEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.StarDiamondConfigManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.WebDialogHost;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;

/**
 * 首页星享小助手
 */

public class StarvipAssistantDelegate extends Delegate implements View.OnClickListener {
    /**
     * Only showFullscreenDialog assigns this, and it is never set back to null, so the fullscreen
     * dialog can be built at most once per delegate instance.
     */
    private Dialog assistantDialog;

    private View pushView;
    /**
     * Holds the same inflated stub root as pushView; the visibility checks in the listener,
     * checkAndShowAssistant and the animations read this field.
     */
    private View pushRootView;
    private View iconContainer;
    private CheckBox noRemindCheck;
    private ImageView assistantIcon;
    private TextView titleText;
    private TextView contentText;
    private TextView buttonText;
    private View buttonView;
    private View detailButton;
    /**
     * Horizontal distance in pixels (15dp) the icon slides left when the bubble appears and slides
     * back when it leaves.
     */
    private int iconOffset;

    /**
     * Guards inflatePushView, because a ViewStub can be inflated only once; destroy sets it back
     * to false.
     */
    private boolean inflated;

    /**
     * Latest push message from a successful response with ret 0; bindPushContent, handleJump and
     * both message reports read it.
     */
    private StarDiamondPushEntity pushEntity;
    /**
     * Carries the delayed auto-dismiss message and the debounced "no remind today" message.
     */
    private PushMessageHandler messageHandler;
    private WebDialogHost webDialogOpener;
    /**
     * When true, the fullscreen dialog is never shown and the push request is made directly.
     */
    private boolean suppressDialog;
    private ViewStub pushStub;

    /**
     * The no-argument Handler constructor binds messageHandler to the Looper of the thread that
     * builds this delegate.
     */
    public StarvipAssistantDelegate(Activity activity, WebDialogHost webDialogOpener, boolean suppressDialog) {
        super(activity);
        this.webDialogOpener = webDialogOpener;
        this.suppressDialog = suppressDialog;
        iconOffset = DisplayUtils.dip2px(activity, 15.0F);
        messageHandler = new PushMessageHandler(this);
    }

    /**
     * Clearing webDialogOpener makes any later openWebDialog call do nothing.
     */
    @Override
    public void destroy() {
        super.destroy();
        inflated = false;
        webDialogOpener = null;
        dismissAssistant();
    }

    /**
     * Removing every pending callback and message stops the dismiss and check messages from firing
     * after teardown. It then calls clear on the shared config manager.
     */
    private void dismissAssistant() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (assistantDialog != null && assistantDialog.isShowing()) {
            assistantDialog.dismiss();
        }
        StarDiamondConfigManager.getInstance().clear();
    }

    /**
     * The icon starts hidden and is shown only once the config reports the diamond feature open.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        pushStub = (ViewStub) view.findViewById(ResourceIds.ViewIds.starvipPushStub);
        assistantIcon = view.findViewById(ResourceIds.ViewIds.starvipAssistantIcon);
        iconContainer = view.findViewById(ResourceIds.ViewIds.starvipIconContainer);
        assistantIcon.setVisibility(View.GONE);
    }

    /**
     * Only code 260, or code 257 with success set, resets the assistant; every other event is
     * ignored here.
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if (isHostInvalid()) {
            return;
        }
        if (event.code == 260 ||
                (event.code == 257 && event.success)) {
            resetAssistant();
        }
    }

    /**
     * Full hide: pending messages and the dialog go first, then the icon (container margin back to
     * 80dp) and the bubble.
     */
    private void resetAssistant() {
        dismissAssistant();
        hideIcon();
        if (pushRootView != null) {
            pushRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the bubble's child views and wires clicks to onClick; the icon's click listener is
     * also set here, so the icon does nothing before the first inflation.
     */
    private void inflatePushView() {
        if (inflated) {
            return;
        }
        pushView = pushStub.inflate();
        pushRootView = pushView;

        noRemindCheck = pushView.findViewById(ResourceIds.ViewIds.starvipNoRemindCheck);
        contentText = pushView.findViewById(ResourceIds.ViewIds.starvipPushContent);
        pushView.findViewById(ResourceIds.ViewIds.starvipPushClose).setOnClickListener(this);
        pushView.findViewById(ResourceIds.ViewIds.starvipNoRemindLayout).setOnClickListener(this);
        detailButton = pushView.findViewById(ResourceIds.ViewIds.starvipPushDetail);
        detailButton.setOnClickListener(this);

        assistantIcon.setOnClickListener(this);
        contentText.setOnClickListener(this);

        titleText = pushView.findViewById(ResourceIds.ViewIds.starvipPushTitle);
        buttonView = pushView.findViewById(ResourceIds.ViewIds.starvipPushButton);
        buttonText = pushView.findViewById(ResourceIds.ViewIds.starvipPushButtonText);
        buttonView.setOnClickListener(this);
        titleText.setOnClickListener(this);
        noRemindCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Debounces toggles: each change drops the pending check message and posts a new one
            // 200ms later, so quick on-off-on taps send only the final state. Because of the
            // visibility test, the setChecked(false) reset in animateBubbleOut, which runs after
            // the bubble is set GONE, posts nothing.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (messageHandler != null && pushRootView.getVisibility() == View.VISIBLE) {
                    messageHandler.removeMessages(PushMessageHandler.CALLBACK_CHECK);
                    messageHandler.sendMessageDelayed(Delegate.createMessageWithObject(PushMessageHandler.CALLBACK_CHECK, isChecked), 200);
                }
            }
        });

        inflated = true;
    }

    /**
     * Shows the icon and lifts its container to a 166dp bottom margin; hideIcon restores 80dp.
     * Both casts assume the container's parent gives MarginLayoutParams.
     */
    private void showIcon() {
        if (assistantIcon == null || getContext2() == null) {
            return;
        }
        assistantIcon.setVisibility(View.VISIBLE);
        if (iconContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iconContainer.getLayoutParams();
            params.bottomMargin = DisplayUtils.dip2px(getContext2(), 166.0F);
            iconContainer.setLayoutParams(params);
        }
    }

    /**
     * The bubble is hidden before the null checks, so it disappears even when the icon or the
     * context is missing.
     */
    private void hideIcon() {
        if (pushView != null) {
            pushView.setVisibility(View.GONE);
        }
        if (assistantIcon == null || getContext2() == null) {
            return;
        }
        assistantIcon.setVisibility(View.GONE);
        if (iconContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iconContainer.getLayoutParams();
            params.bottomMargin = DisplayUtils.dip2px(getContext2(), 80.0F);
            iconContainer.setLayoutParams(params);
        }
    }

    /**
     * Requires a stored entity, an inflated bubble and non-empty content. The title and the button
     * are shown only when their text is non-empty.
     */
    private void bindPushContent() {
        if (pushEntity == null || pushRootView == null || TextUtils.isEmpty(pushEntity.content)) {
            return;
        }
        if (!TextUtils.isEmpty(pushEntity.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(pushEntity.title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        contentText.setText(pushEntity.content);
        if (TextUtils.isEmpty(pushEntity.buttonText)) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonText.setText(pushEntity.buttonText);
        }
        // Restarts the auto-dismiss timer; displayTime is in seconds, so displayTime 5 posts the
        // dismiss message after 5000ms.
        if (messageHandler != null) {
            messageHandler.removeMessages(PushMessageHandler.CALLBACK_DISMISS);
            messageHandler.sendEmptyMessageDelayed(PushMessageHandler.CALLBACK_DISMISS, pushEntity.displayTime * 1000);
        }
        animateBubbleIn();
        reportMessageShow();
    }

    private void dismissBubble() {
        animateBubbleOut();
    }

    /**
     * Fades the bubble to full opacity over 300ms. The icon switches to the active image and
     * animates to translationX -iconOffset and rotation 0 over 500ms.
     */
    private void animateBubbleIn() {
        pushRootView.setVisibility(View.VISIBLE);
        assistantIcon.setImageResource(ResourceIds.TabIconRes.starvipAssistantIconActive);
        pushRootView.animate().alphaBy(0).alpha(1).setDuration(300).start();
        assistantIcon.setPivotY(0);
        assistantIcon.setPivotY(0);
        assistantIcon.animate().translationXBy(0).translationX(-iconOffset).rotationBy(-15).rotation(0).setDuration(500).start();
    }

    /**
     * Reverses the show animation over 300ms. Both end actions check alive and null, because they
     * run after the delegate may have been destroyed.
     */
    private void animateBubbleOut() {
        pushRootView.animate().alphaBy(1).alpha(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (alive && pushRootView != null) {
                    pushRootView.setVisibility(View.GONE);
                    noRemindCheck.setChecked(false);
                }
            }
        }).start();
        assistantIcon.animate().translationXBy(-iconOffset).translationX(0).rotationBy(0).rotation(-15).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (alive && assistantIcon != null) {
                            assistantIcon.setImageResource(ResourceIds.TabIconRes.starvipAssistantIconNormal);
                        }
                    }
                }).start();
    }

    /**
     * Returns early if the dialog was already built, the dialog is suppressed or the host is
     * invalid. It shows a translucent fullscreen dialog sized to the screen.
     */
    private void showFullscreenDialog() {
        if (assistantDialog != null) {
            return;
        }
        if (suppressDialog) {
            return;
        }
        if (isHostInvalid()) {
            return;
        }
        assistantDialog = new ExclusionDialog(getActivity7(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        assistantDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(getContext2(), ResourceIds.LayoutIds.starvipAssistantDialog, null);
        assistantDialog.setContentView(view);
        Window window = assistantDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wl.width = DisplayUtils.getScreenWidth(getContext2());
        wl.height = DisplayUtils.getScreenHeight(getActivity7());
        // Clearing the dim flag keeps the screen behind the translucent dialog undimmed.
        wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wl);
        view.findViewById(ResourceIds.ViewIds.starvipDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHostInvalid()) {
                    return;
                }
                if (assistantDialog != null && assistantDialog.isShowing()) {
                    assistantDialog.dismiss();
                }
            }
        });
        // Any dismissal while alive (close button, outside touch or dismissAssistant) requests the
        // push message, so the bubble follows the dialog.
        assistantDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!alive) {
                    return;
                }
                requestPushData();
            }
        });
        assistantDialog.show();
    }

    /**
     * Clicks arriving while ClickThrottle.tryAcquire300ms returns false are dropped.
     */
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire300ms()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.ViewIds.starvipPushClose) {
            // Cancelling the pending auto-dismiss first stops the timer from running the fade-out
            // a second time after the manual close.
            if (messageHandler != null) {
                messageHandler.removeMessages(PushMessageHandler.CALLBACK_DISMISS);
            }
            dismissBubble();
            reportMessageClick("close_page");
        } else if (id == ResourceIds.ViewIds.starvipNoRemindLayout) {
            // Toggling the checkbox goes through its change listener, so this also uses the
            // debounced setNoMoreToday path.
            noRemindCheck.setChecked(!noRemindCheck.isChecked());
        } else if (id == ResourceIds.ViewIds.starvipAssistantIcon) {//点击icon
            openWebDialog();
            reportIconClick();
        } else if (id == ResourceIds.ViewIds.starvipPushContent || id == ResourceIds.ViewIds.starvipPushButton || id == ResourceIds.ViewIds.starvipPushTitle) {
            handleJump();
            reportMessageClick("to_view_the_message");
        }
    }

    /**
     * Branches on jumpType and does nothing if no message was fetched. Types 0, 3 and 5 open
     * mobileUrl only when it is non-empty, while type 1 falls back to the assistant web dialog.
     * Type 6 enters the room only for a positive roomId, and any other type does nothing.
     */
    private void handleJump() {
        if (pushEntity != null) {
            int jumpType = pushEntity.jumpType;
            String url = pushEntity.mobileUrl;
            switch (jumpType) {
                case 0:
                case 3:
                case 5:
                    if (!TextUtils.isEmpty(pushEntity.mobileUrl)) {
                        LiveBaseManager.getInstance().showBrowser(getContext2(), pushEntity.mobileUrl);
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(url)) {
                        LiveBaseManager.getInstance().showBrowser(getContext2(), url);
                    } else {
                        openWebDialog();
                    }
                    break;
                case 2://生日弹窗
                    LiveBaseManager.getInstance().showUpdateBirthdayActivity(getContext2(), null);
                    break;
                case 4://跳转充值中心
                    LiveBaseManager.getInstance().startRecharge(getContext2());
                    break;
                case 6://直播间
                    if (pushEntity.roomId > 0) {
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, pushEntity.roomId, "", "")).setRefer(2234).
                                enter(getContext2());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Prefers the URL from FxConfigManager and falls back to a fixed path on the H5 host when that
     * value is empty. display is forced to 1 after parsing, whatever the URL says.
     */
    private void openWebDialog() {
        if (webDialogOpener != null) {
            String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.starvipHelperUrl);
            if (TextUtils.isEmpty(url)) {
                url = AppConfig.getH5Host() + "/cterm/starvip_helper/m/views/index.html?overlay=0&entry=main&type=half&gravity=bottom&width=100&height=85";
            }
            WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
            params.display = 1;
            webDialogOpener.showDialog(url, params);
        }
    }

    /**
     * Gates run in order: logged in, extended user info present, starvip level and type both
     * positive, and no bubble currently visible, so a shown message is not replaced.
     */
    public void checkAndShowAssistant() {
        if (!SessionState.isLoggedIn()) {
            return;
        }
        UserInfoWrapper wrapper = SessionState.getUserInfo();
        if (wrapper == null || wrapper.getExtUserInfo() == null) {
            return;
        }
        int starvipLevel = wrapper.getExtUserInfo().getStarvipLevel();
        int starvipType = wrapper.getExtUserInfo().getStarvipType();
        if (starvipLevel <= 0 || starvipType <= 0) {
            return;
        }
        if (pushRootView != null && pushRootView.getVisibility() == View.VISIBLE) {
            return;
        }
        StarDiamondConfigManager configManager = StarDiamondConfigManager.getInstance();
        if (configManager.getConfig() == null) {
            // Without a cached config the fetch is asynchronous, so the host and attachment are
            // checked again when it finishes. Only this path can show the fullscreen dialog, and
            // it needs isFirstViewEnabled.
            configManager.fetchConfig(new StarDiamondConfigManager.ConfigCallback() {
                @Override
                public void onFinished() {
                    if (isHostInvalid()) {
                        return;
                    }
                    if (isDetached()) {
                        return;
                    }
                    StarDiamondConfigManager configManager = StarDiamondConfigManager.getInstance();
                    if (!configManager.isDiamondOpen()) {
                        return;
                    }
                    inflatePushView();
                    showIcon();
                    if (configManager.isFirstViewEnabled() && !suppressDialog && assistantDialog == null) {
                        showFullscreenDialog();
                    } else {
                        requestPushData();
                    }
                    reportIconShow();
                }
            });
        } else {
            // With a cached config the dialog is never considered; the push request goes out at
            // once whenever the diamond feature is open.
            if (configManager.isDiamondOpen()) {
                inflatePushView();
                showIcon();
                requestPushData();
                reportIconShow();
            }
        }

    }

    /**
     * Only a response with ret 0 and non-null data replaces pushEntity and rebinds. Failures and
     * any other response leave the current message and bubble as they are.
     */
    private void requestPushData() {
        LiveViewerApi.fetchPushMessage(new ResponseCallback<PhpRetEntity<StarDiamondPushEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<StarDiamondPushEntity>> response) {
                if (!alive) {
                    return;
                }
                if (response != null && response.body != null && response.body.ret == 0 && response.body.data != null) {
                    StarDiamondPushEntity entity = response.body.data;
                    pushEntity = entity;
                    bindPushContent();
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<StarDiamondPushEntity>> response) {
            }
        });
    }

    /**
     * Sends the checked state to the server with no callback; the click is reported only when the
     * box becomes checked.
     */
    private void setNoMoreToday(boolean checked) {
        if (isHostInvalid()) {
            return;
        }
        if (checked) {
            reportMessageClick("no_more_message_today");
        }
        LiveViewerApi.setNoRemindToday(checked, null);
    }

    private void reportIconShow() {
        BiStatistics.onEvent("fx_xzassistant_icon_show", "default", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()), String.valueOf(SessionState.getLoginTime()));
    }

    private void reportIconClick() {
        UserInfoWrapper wrapper = SessionState.getUserInfo();
        if (wrapper == null || wrapper.getExtUserInfo() == null) {
            return;
        }
        int starvipLevel = wrapper.getExtUserInfo().getStarvipLevel();
        int starvipType = wrapper.getExtUserInfo().getStarvipType();
        // Labels the click by the same level-and-type rule that gates checkAndShowAssistant.
        BiStatistics.onEvent("fx_xzassistant_icon_click", starvipLevel > 0 && starvipType > 0 ? "xingzuan" : "not_xingzuan",
                String.valueOf(LiveRoomInOneStaticCache.getRoomId3()), String.valueOf(SessionState.getLoginTime()));
    }

    private void reportMessageShow() {
        if (pushEntity != null) {
            // contentType is compared as a string against TYPE_BUBBLE; any other value, null
            // included, is reported as "notification".
            String notifyType = String.valueOf(StarDiamondPushEntity.TYPE_BUBBLE)
                    .equals(pushEntity.contentType) ? "bubble" : "notification";
            BiStatistics.onEvent(getContext2(), "fx_xzassistant_message_show", notifyType, pushEntity.content, String.valueOf(pushEntity.jumpType));
        }
    }

    private void reportMessageClick(String value) {
        if (pushEntity != null) {
            BiStatistics.onEvent(getContext2(), "fx_xzassistant_message_click", value, pushEntity.content, String.valueOf(pushEntity.jumpType));
        }
    }

    /**
     * Holds the delegate through a WeakReference, so pending delayed messages do not keep it
     * alive. Messages arriving after it is collected are dropped.
     */
    private static class PushMessageHandler extends Handler {
        static final int CALLBACK_DISMISS = 1001;
        static final int CALLBACK_CHECK = 1002;

        WeakReference<StarvipAssistantDelegate> ownerRef;

        public PushMessageHandler(StarvipAssistantDelegate delegate) {
            ownerRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            StarvipAssistantDelegate delegate = ownerRef.get();
            switch (msg.what) {
                case CALLBACK_DISMISS:
                    delegate.dismissBubble();
                    break;
                case CALLBACK_CHECK:
                    // The object is the isChecked Boolean passed when the checkbox listener posted
                    // this message.
                    delegate.setNoMoreToday((Boolean) msg.obj);
                    break;

            }
        }
    }
}
