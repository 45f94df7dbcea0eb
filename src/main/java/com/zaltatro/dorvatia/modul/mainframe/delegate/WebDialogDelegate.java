/*
 * Shows one web dialog at a time for URLs that pass validation, turns commands from the page into
 * live-room navigation, and forwards login events to the page. showWebDialog creates the WebDialog
 * on first use, wiring supported codes, an exclusion controller, a listener and a show listener.
 * It loads the URL only while the dialog is idle. GetCommonWebUrlEvent opens dialogs while the
 * host is in front, and the user events send commands back through sendToWeb. dismissWebDialog
 * releases and nulls the dialog, so the next show builds a fresh one.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionController;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.event.DialogShowStatusEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.VisibilityEvent;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class WebDialogDelegate extends Delegate implements WebDialog.InterceptChecker {

    public WebDialogDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    /**
     * The whole URL must match Patterns.WEB_URL; otherwise it is logged and dropped.
     */
    public void showWebDialog(String url, WebDialogParams params) {
        Pattern match = Patterns.WEB_URL;
        boolean isUrl = match.matcher(url).matches();
        if (!isUrl) {
            AppLog.debug("common-webview", "url not matche url" + url);
            return;
        }

        // These local codes go to setSupportedCodes and are compared again in onCommand, so both
        // places use the same values.
        int TYPE_CLOSE = 628;
        int CMD_URL_EVENT_JUMP_INNER = 10097;
        final int CMD_REDIRECT_LIVE_FANS_HOME = 10101;
        final int CMD_REDIRECT_MCN_HOME = 10222;
        final int CMD_REDIRECT_MCN_HOME_FOR_FANS_DIALOG = 10111;

        // Built once and reused until dismissWebDialog nulls it.
        if (webDialog == null) {
            webDialog = WebDialog.create(activity, false, false);
            webDialog.setSupportedCodes(TYPE_CLOSE,
                    CMD_URL_EVENT_JUMP_INNER,
                    CMD_REDIRECT_LIVE_FANS_HOME,
                    CMD_REDIRECT_MCN_HOME,
                    CMD_REDIRECT_MCN_HOME_FOR_FANS_DIALOG
            );

            // The controller is notified through onDismiss when the dialog closes, and through
            // dismiss when isIntercepted is asked.
            exclusionHelper = new ExclusionController(webDialog);
            exclusionHelper.attach(webDialog);

            webDialog.setListener(new CommonWebViewDialog.Listener() {
                @Override
                public void onMessage(Message msg) {
                    super.onMessage(msg);
                }

                @Override
                public void onDismissed() {
                    exclusionHelper.onDismiss();
                    // The dialog-status event goes out only when the host's simple class name
                    // equals MainFrameActivity, ignoring case; the visibility event is posted on
                    // every dismissal.
                    if (getActivity7() != null &&
                            getActivity7().getClass() != null &&
                            "MainFrameActivity".equalsIgnoreCase(getActivity7().getClass().getSimpleName())) {
                        EventBus2.getDefault().post(new DialogShowStatusEvent(false, "FAWebDialogDelegate"));
                    }
                    EventBus2.getDefault().post(new VisibilityEvent(false));

                    if (webDialog != null) {
                        H5ViewRegistry.remove(webDialog.getWebViewWrapper());
                    }
                }

                @Override
                public boolean shouldIntercept() {
                    // Reports the inherited stopped state.
                    return stopped;
                }

                @Override
                public void onEvent(String url) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // The current dialog is released first, so the call below creates a new one
                    // with parameters built from the current room.
                    dismissWebDialog();
                    if (!TextUtils.isEmpty(url)) {
                        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getCurrentRoomParam());
                        showWebDialog(url, webDialogParams);
                    }
                }

                @Override
                public void onCommand(int cmd, JSONObject json, String requestId) {
                    super.onCommand(cmd, json, requestId);

                    AppLog.debug("HomeWebDialogDelegate", "callReceiveSubscribeCmd: " +
                            "cmd = " + cmd + " ; json = " + json);


                    // TYPE_CLOSE navigates only when source is 1, entering that room with
                    // fans-team action 2 and the given gift id.
                    if (cmd == TYPE_CLOSE) {
                        if (json != null) {
                            if (json.optInt("source") == 1) {
                                // optInt yields 0 for a missing key.
                                int roomId = json.optInt("roomId");
                                int giftId = json.optInt("giftId");
                                AppLog.debug("new_fans", "HomeWebDialogDelegate: callReceiveSubscribeCmd: roomId=" + roomId + " ,giftId=" + giftId);
                                FALiveRoomRouter.obtain()
                                        .setLiveRoomListEntity(LiveRoomEntityFactory2.create(-1, roomId, "", ""))
                                        .setFansTeamAction(2)
                                        .setGiftId(giftId)
                                        .setRefer(0)
                                        .setFAKeySource(Source.OTHER)
                                        .enter(getContext2());
                            }
                        }
                    } else if (cmd == CMD_URL_EVENT_JUMP_INNER) {
                        handleOutRoomSkip(json, getContext2());
                    } else if (cmd == CMD_REDIRECT_MCN_HOME ||
                            cmd == CMD_REDIRECT_MCN_HOME_FOR_FANS_DIALOG ||
                            cmd == CMD_REDIRECT_LIVE_FANS_HOME
                    ) {
                        int roomId = json.optInt("roomId");
                        long starKugouId = json.optLong("starKugouId");
                        // A missing or non-positive roomId ends the command without navigation.
                        if (roomId <= 0) return;
                        FALiveRoomRouter router = FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(starKugouId, roomId, "", ""))
                                .setRefer(0)
                                .setFAKeySource(Source.OTHER);


                        // For the fans home command, type 0 maps to action 3 and type 1 to action
                        // 4, and any other type enters with no fans action. MCN home uses 6, and
                        // the fans-dialog variant uses 7 with the raw JSON.
                        switch (cmd) {
                            case CMD_REDIRECT_LIVE_FANS_HOME: {
                                int action = json.optInt("type");
                                if (action == 0) {
                                    router.setFansTeamAction(3, json.toString());
                                } else if (action == 1) {
                                    router.setFansTeamAction(4, json.toString());
                                }
                                break;
                            }

                            case CMD_REDIRECT_MCN_HOME: {
                                router.setFansTeamAction(6);
                                break;
                            }

                            case CMD_REDIRECT_MCN_HOME_FOR_FANS_DIALOG: {
                                router.setFansTeamAction(7, json.toString());
                                break;
                            }
                            default:
                                return;
                        }
                        router.enter(getActivity7());
                    }
                }
            });


            webDialog.setInterceptor(this);
            webDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (getActivity7() != null &&
                            getActivity7().getClass() != null &&
                            "MainFrameActivity".equalsIgnoreCase(getActivity7().getClass().getSimpleName())) {
                        EventBus2.getDefault().post(new DialogShowStatusEvent(true, "FAWebDialogDelegate"));
                    }
                }
            });
        }

        // Parameters are set before loading. A URL that arrives while the dialog is showing or
        // loading is logged and dropped.
        if (!webDialog.isShowing() && !webDialog.isLoading()) {
            webDialog.setParams(params);
            AppLog.debug("common-webview", "loadUrl url:" + url);
            webDialog.loadUrl(url);
        } else {
            AppLog.error("common-webview", "show fail, because the common view is showing url:" + url);
        }

    }


    /**
     * 点击链接跳转直播间
     */
    public static void handleOutRoomSkip(JSONObject json, Context context) {
        // Action 1 enters the room with fans-team action 1, action 2 enters it plainly, and other
        // values do nothing.
        if (json == null || context == null) return;
        int action = json.optInt("action");
        int roomId = json.optInt("roomId");
        long starKugouId = json.optLong("starKugouId");
        AppLog.debug("new_fans", "NewFansH5Manager: handleOutRoomH5Skip: action=" + action + " ,roomId=" + roomId);
        if (action == 1) {
            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(LiveRoomEntityFactory2.create(starKugouId, roomId, "", ""))
                    .setFansTeamAction(1)
                    .setRefer(0)
                    .setFAKeySource(Source.OTHER)
                    .enter(context);
        } else if (action == 2) {
            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(LiveRoomEntityFactory2.create(starKugouId, roomId, "", ""))
                    .setRefer(0)
                    .setFAKeySource(Source.OTHER)
                    .enter(context);
        }
    }

    public void onEventMainThread(GetCommonWebUrlEvent event) {
        // Shows only while a BaseActivity host is not paused, or while any other host is the top
        // activity.
        if (isActivityUnavailable() || event == null || TextUtils.isEmpty(event.url)) {
            return;
        }
        if (getActivity7() instanceof BaseActivity) {
            if (!((BaseActivity) getActivity7()).isPaused()) {
                showWebDialog(event.url, event.params);
            }

        } else {
            if (AppFacade.getTopActivity() == getActivity7()) {
                showWebDialog(event.url, event.params);
            }
        }
    }

    public void onEventMainThread(UserRequest userRequest) {
        if (isActivityUnavailable() || userRequest == null) {
            return;
        }
        // Sends command 10012 with status 1 for a true flag and 0 otherwise.
        boolean loginState = userRequest.flag;
        String param = "";
        try {
            JSONObject json = new JSONObject();
            int loginStateValue = loginState ? 1 : 0;
            json.put("status", loginStateValue);
            param = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendToWeb(10012, param);
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // Code 257 makes this send command 496 to the page.
        if (!isActivityUnavailable() && event != null && 257 == event.code) {
            sendToWeb(496, "");
        }
    }


    public void sendToWeb(int cmd, String param) {
        // Does nothing when no dialog or web controller exists.
        if (webDialog != null && webDialog.getWebController() != null) {
            webDialog.getWebController().sendEvent(cmd, param);
        }
    }


    private WebDialog webDialog;
    private ExclusionController exclusionHelper;

    @Override
    public boolean isIntercepted() {
        // Every check is reported as intercepted after the exclusion controller dismisses.
        exclusionHelper.dismiss();
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the dialog together with the delegate.
        dismissWebDialog();
    }

    private void dismissWebDialog() {
        if (webDialog != null) {
            // Release is followed by nulling so the next showWebDialog rebuilds the dialog and its
            // listeners.
            webDialog.release();
            webDialog = null;
        }
    }

}
