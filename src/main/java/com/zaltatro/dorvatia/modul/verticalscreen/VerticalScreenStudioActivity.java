/*
 * Runs the phone side of a camera-to-PC link. It connects to a desktop tool over USB, using the
 * loopback address, or over Wi-Fi, using an address from scanned data, then streams encoded camera
 * video to it. Control starts at the camera-open message (3001), which creates and starts a
 * VerticalScreen. That object's callbacks (onStartSend, onStopSend, onError and the PC commands)
 * drive the encoder, the on-screen tips and the JSON replies sent back through vs_sendJsonData.
 * Encoded frames reach onEncBuf and are held back by three flags until SPS/PPS and then a key
 * frame have gone out. Failures and long stays in the background end in a one-shot dialog that
 * finishes the activity, and report payloads go to a CmdSender throughout.
 */
package com.zaltatro.dorvatia.modul.verticalscreen;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.player.DeviceLevel;
import com.zaltatro.common.player.PlayerConfigManager;
import com.zaltatro.common.player.fxplayer.pusher.verticalscreen.VerticalScreen;
import com.zaltatro.common.player.fxplayer.pusher.verticalscreen.VerticalScreenParam;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.camera.core.CameraManager;
import com.zaltatro.dorvatia.allinone.base.camera.core.CameraParams;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.EncDataCB;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenConstant;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenNetCB;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.widget.ResizeLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.liveroom.delegate.RoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.DurationTimer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.delegate.ViewerDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseMobileLiveRoomActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.InputDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.verticalscreen.delegate.VerticalScreenDelegate;
import com.zaltatro.dorvatia.modul.verticalscreen.delegate.VerticalPlayerViewDelegate;
import com.zaltatro.dorvatia.modul.verticalscreen.delegate.VerticalStreamDelegate;
import com.zaltatro.dorvatia.modul.verticalscreen.event.VideoDropEvent;
import com.zaltatro.dorvatia.modul.verticalscreen.helper.CmdSender;
import com.zaltatro.dorvatia.modul.verticalscreen.helper.CpuMonitor;
import com.zaltatro.dorvatia.modul.verticalscreen.helper.DevelopModeUtils;
import com.zaltatro.dorvatia.modul.verticalscreen.helper.PcCommandListener;
import com.zaltatro.dorvatia.modul.verticalscreen.helper.PcLinkChecker;
import com.zaltatro.dorvatia.modul.verticalscreen.helper.StatusReporter;
import com.zaltatro.dorvatia.modul.verticalscreen.report.CameraConfig;
import com.zaltatro.dorvatia.modul.verticalscreen.report.PullStreamInfo;
import com.zaltatro.dorvatia.modul.verticalscreen.report.ReportPayload;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the native link, the encoder and the PC command channel all at once, so
 * most of its public methods are callbacks rather than calls made from inside this class.
 */
@PageInfoAnnotation(id = 425327866)
public class VerticalScreenStudioActivity extends BaseMobileLiveRoomActivity implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, VerticalScreenParam.VerticalStateCallback, EncDataCB,
        VerticalScreenNetCB, SocketMessageListener, PcCommandListener {

    /**
     * Counts encoder errors in a row; onEncBuf resets it to 0 on any successful buffer. Because it
     * is static, the count is shared by every instance of the activity.
     */
    private static int encErrorCount = 0;
    private ResizeLayout rootLayout4;
    private VerticalScreenDelegate videoViewDelegate;
    private VerticalStreamDelegate cameraDelegate;
    /**
     * Chooses whether onStartSend shows the mask view. It starts true and changes only when
     * onStreamInfo receives a "show" key.
     */
    private boolean maskVisible = true;
    /**
     * True only between onStartSend and the next resetSendState; onEncBuf drops every buffer while
     * it is false.
     */
    private boolean streaming = false;
    /**
     * Set once SPS/PPS has been sent for the current send session; frames before that are dropped.
     */
    private boolean videoSent = false;
    /**
     * Set on the first key frame after SPS/PPS; non-key frames before it are dropped so the
     * receiver starts on a decodable frame.
     */
    private boolean keyFrameSent = false;

    private Handler uiHandler;

    /**
     * 0 means the USB link (set by start) and 1 means the Wi-Fi link (set by startWithScanData).
     * onCreate overwrites this from the intent and finishes on -1.
     */
    private int linkType = 1;

    private TextView tipsTopText;
    private LinearLayout usbStepLayout;
    private TextView usbStepText;
    private View coverView;
    private TextView alreadySyncPcTips;

    private View maskView;

    private VerticalScreen verticalScreen;

    /**
     * Filled either by handleCmdRoomAction from the scanned JSON, or with the loopback address for
     * USB, before vs_start uses it.
     */
    private String pcIp;
    private int pcPort;

    private PcLinkChecker pcLinkChecker;

    private VerticalPlayerViewDelegate playerDelegate;
    private PullStreamInfo pullStreamInfo;

    private DurationTimer backgroundTimer = new DurationTimer();

    private CpuMonitor cpuMonitor;
    private StatusReporter statusReporter;
    /**
     * True while the PC is receiving video. The background handler arms its 10 second timeout only
     * when this is set.
     */
    private boolean sending;


    private CameraConfig linkParam;
    private CmdSender cmdSender;

    /**
     * Records whether the timeout was armed on the last move to the background, so a long absence
     * that began while idle does not show the timeout tip.
     */
    private boolean backgroundTimeoutArmed;
    private Runnable backgroundTimeoutTask;

    /**
     * Guards handleCmdIgnored so only one closing dialog exists at a time, and stops
     * handleCmdLiveStatus toasts from showing over it.
     */
    private boolean tipsShowing;

    /**
     * Makes the camera-open handling in handleMessage run only once, even if the camera reopens
     * after a switch.
     */
    private boolean firstOpen = true;

    private com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder backCameraTipsPopup;
    /**
     * Dismisses the back-camera hint popup if it is showing. It is safe to run when the popup was
     * never built, which onDestroy and onClick rely on.
     */
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            if (backCameraTipsPopup != null && backCameraTipsPopup.isShowing()) {
                backCameraTipsPopup.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_vertical_screen_studio_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra gives -1, which closes the activity at once, so only start and
        // startWithScanData are valid entry points.
        linkType = getIntent().getIntExtra("KEY_TYPE", -1);
        AppLog.d("vsstudio", "VerticalScreenStudioActivity: onCreate: mType=" + linkType);
        if (linkType == -1) {
            finish();
            return;
        }
        linkParam = new CameraConfig(linkType);

        maskView = findViewById(R.id.vertical_screen_mask);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so onEncErr can post here from any thread and the UI work still runs on the main
        // thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Message 0 is posted by onEncErr after too many failures and shows a dialog
                    // that finishes the activity.
                    handleCmdIgnored(getResources().getString(R.string.error_tips_encode_failed));
                } else if (msg.what == 1) {
                    // restart the encoder after an encoding error
                    if (cameraDelegate != null) {
                        // Message 1 fully restarts encoding. The data callback is attached again
                        // before startEncoding so the new encoder output still reaches onEncBuf.
                        cameraDelegate.stopEncoding();
                        cameraDelegate.setDataCallback(VerticalScreenStudioActivity.this);
                        cameraDelegate.startEncoding(linkType);
                    }
                }
            }
        };

        // initViews must run before initDelegates, because the player delegate is created on
        // rootLayout4, which initViews assigns.
        initViews();
        initDelegates();

        pcLinkChecker = new PcLinkChecker(this);

        cpuMonitor = new CpuMonitor();
        // The monitor is started here so that CPU values are ready both for StatusReporter and for
        // the cpu field of onPhoneInfo.
        cpuMonitor.start();
        statusReporter = new StatusReporter(cpuMonitor);
        cmdSender = new CmdSender(this);

        // Runs 10 seconds after a move to the background while sending. It ends the send session
        // locally and stops the native link with reason code 1.
        backgroundTimeoutTask = new Runnable() {
            @Override
            public void run() {
                AppLog.d("vsstudio", "VerticalScreenStudioActivity: run: 退后台超过10s");
                sending = false;
                resetSendState();
                verticalScreen.vs_stop(1);
            }
        };
    }


    /**
     * Parses the scanned Wi-Fi data, stores the PC address, and returns true only when the PC's
     * "supportverlist" contains this app's protocol version. For example, if our version is 3, the
     * list is [1,2] and "protocolver" is 2, then 3 > 2 and the tip asks for a PC tool update. A
     * missing list is treated as empty, so it always takes the mismatch path. On a JSON error it
     * returns false, although ip and port may already be set.
     */
    private boolean handleCmdRoomAction(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        boolean versionIsOk = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            pcIp = jsonObject.optString("ip");
            pcPort = jsonObject.optInt("port");
            String tipsContent;
            List<Integer> validVersionList = new ArrayList<Integer>();
            JSONArray validVersionJsonArr = jsonObject.optJSONArray("supportverlist");
            if (validVersionJsonArr != null) {
                for (int i = 0; i < validVersionJsonArr.length(); i++) {
                    // Each list entry is cast to Integer, so a list that holds non-integer values
                    // throws here and not at the contains check.
                    validVersionList.add((Integer) validVersionJsonArr.get(i));
                }
            }
            if (!validVersionList.contains(VerticalScreenConstant.getProtocolVersion())) {
                // PC端工具或者手机端app其中之一需要升级
                int pcVersion = jsonObject.optInt("protocolver");
                if (VerticalScreenConstant.getProtocolVersion() > pcVersion) {
                    // 需要更新PC工具
                    tipsContent = getString(R.string.update_pc_version_tips);
                } else {
                    // 需要更新手机app
                    tipsContent = getString(R.string.update_fx_version_tips);
                }
                handleCmdIgnored(tipsContent);
                // Both outcomes are reported as a "wifiConnect" event: result 0 with the tip text
                // on a mismatch, result 1 on success.
                ReportPayload reportPayload = new ReportPayload.ReportPayloadBuilder()
                        .setProject("wifi")
                        .setLogType("wifiConnect")
                        .setResult(0)
                        .setPcIp(pcIp)
                        .setMsg(tipsContent)
                        .build();
                addScreenFoldListener(reportPayload);
            } else {
                versionIsOk = true;
                ReportPayload reportPayload = new ReportPayload.ReportPayloadBuilder()
                        .setProject("wifi")
                        .setLogType("wifiConnect")
                        .setResult(1)
                        .setPcIp(pcIp)
                        .build();
                addScreenFoldListener(reportPayload);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return versionIsOk;
    }

    /**
     * Starts the Wi-Fi mode (type 1) carrying the raw scan text, and does nothing for empty data.
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for Android to start an activity from
     * it.
     */
    public static void startWithScanData(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Intent intent = new Intent(context, VerticalScreenStudioActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_TYPE", 1);
        intent.putExtra("KEY_SCANNER_DATA", data);
        context.startActivity(intent);
    }

    /**
     * Starts the USB mode (type 0), which needs no scan data; a null context is ignored.
     */
    public static void start (Context mContext) {
        if(mContext == null) return;
        Intent intent = new Intent(mContext, VerticalScreenStudioActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_TYPE", 0);
        mContext.startActivity(intent);
    }

    /**
     * Shows a blocking, non-cancelable dialog whose single button finishes the activity. Later
     * calls are ignored until that dialog is dismissed, so the first error message wins.
     */
    private void handleCmdIgnored(String msg) {
        if (tipsShowing) {
            return;
        }
        tipsShowing = true;
        showDialog(msg, getString(R.string.tips_i_know), false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                tipsShowing = false;
                dialogInterface.dismiss();
                finish();
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                tipsShowing = false;
                dialogInterface.dismiss();
                finish();
            }
        });
    }


    /**
     * Shows a non-blocking toast, unless a closing dialog from handleCmdIgnored is already on
     * screen.
     */
    private void handleCmdLiveStatus(String msg) {
        if (tipsShowing) {
            return;
        }
        FxToast.b(this, msg, 1);
    }

    private void showDialog(String msg, String okBtnText, boolean cancelable, final DialogUtils.DialogClickListener clickListener) {
        DialogUtils2.showOneButtonDialog(this, "", msg, okBtnText, cancelable, clickListener);
    }

    private void showDialogWithTwoButtons(String msg, String okBtnText, String cancelBtnText, boolean cancelable, final DialogUtils.DialogClickListener clickListener) {
        DialogUtils2.showTwoButtonDialog(this, "", msg, okBtnText, cancelBtnText, cancelable, true, clickListener);
    }


    /**
     * The encoder is finished after the base class releases its room resources.
     */
    @Override
    protected void releaseRoomResources() {
        super.releaseRoomResources();
        if (cameraDelegate != null) {
            cameraDelegate.finishEncoding();
        }
    }

    /**
     * Builds the three delegates over their views and registers them with the base class's
     * DelegateManager, presumably so they receive lifecycle calls. The stream delegate gets this
     * activity as its data callback, which feeds onEncBuf and onEncErr.
     */
    private void initDelegates() {
        DelegateManager delegates = getDelegates();
        videoViewDelegate = new VerticalScreenDelegate(linkParam, this, this);
        videoViewDelegate.onViewCreated(findViewById(R.id.rl_video_view_container));
        cameraDelegate = new VerticalStreamDelegate(this, this, linkParam);
        cameraDelegate.onViewCreated(findViewById(R.id.vertical_screen_camera_view));
        cameraDelegate.setDataCallback(this);

        playerDelegate = new VerticalPlayerViewDelegate(this, this);
        playerDelegate.onViewCreated(rootLayout4);

        delegates.addDelegate(videoViewDelegate);
        delegates.addDelegate(cameraDelegate);
        delegates.addDelegate(playerDelegate);
    }

    private void initViews() {
        rootLayout4 = (ResizeLayout) findViewById(R.id.vertical_screen_root_layout);
        final View switchCameraBtn = rootLayout4.findViewById(R.id.iv_switch_camera);
        switchCameraBtn.setOnClickListener(this);

        View closeImgView = rootLayout4.findViewById(R.id.iv_close);
        closeImgView.setOnClickListener(this);

        coverView = findViewById(R.id.fx_vertical_cover);
        alreadySyncPcTips = (TextView) findViewById(R.id.tv_already_syn_pc_tips);
        // The tip text's top margin is 18% of the screen height; for example, a height of 2000 px
        // gives a margin of 360 px.
        int screenHeight = DisplayUtils.getScreenHeight(this);
        DisplayUtils.getRealScreenHeight(this);
        tipsTopText = (TextView) rootLayout4.findViewById(R.id.tv_tips_top);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) (screenHeight * 0.18);
        tipsTopText.setLayoutParams(layoutParams);
        usbStepLayout = (LinearLayout) rootLayout4.findViewById(R.id.ll_tips_usb_link_step);
        usbStepText = (TextView) rootLayout4.findViewById(R.id.tv_tips_usb_link_step);

        // Waits for the first global layout of the switch-camera button, so the popup can anchor
        // to a view that already has a size and position. It unregisters at once, so the hint is
        // tried only once per creation.
        final LayoutWaiter waiter = new LayoutWaiter();
        waiter.register(switchCameraBtn, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                waiter.unregister();

                // Once the user has tapped switch camera, onClick stores this flag and the hint is
                // never shown again.
                if ((boolean)SpUtils.get(asBaseActivity(), "fx_vertical_screen_studio_back_camera_tips_clicked", false)) {
                    return;
                }

                int htzPadding = DisplayUtils.dip2px(
                        VerticalScreenStudioActivity.this.asBaseActivity(), 10f);
                int vtcPadding = DisplayUtils.dip2px(
                        VerticalScreenStudioActivity.this.asBaseActivity(), 5f);
                EasyTipsView tipsView
                        = new EasyTipsView(
                        VerticalScreenStudioActivity.this.asBaseActivity(),
                        getResources().getColor(R.color.fa_white), 0, 0.56f,
                        htzPadding, vtcPadding, htzPadding, htzPadding);
                tipsView.setTextColor(getResources().getColor(R.color.fa_c_101010));
                tipsView.setTextSize(12);
                tipsView.setArrowOffset(0.9f);
                tipsView.setText(getResources().getString(R.string.vertical_screen_back_camera_tips));

                backCameraTipsPopup = com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
                        .create(asBaseActivity())
                        .setContentView(tipsView)
                        .setOutsideTouchable(true)
                        .setFocusable(true)
                        .setBackgroundDimEnabled(false)
                        .build();
                backCameraTipsPopup.showAtAnchor(switchCameraBtn, 2, 4, 0, 0);

                // The hint closes by itself after 10 seconds unless onClick or onDestroy closes it
                // first.
                uiHandler.postDelayed(hideTipsTask, 10 * 1000);
            }
        });


    }

    /**
     * Message 311 asks the PC link checker to check again and message 312 forwards a ReportPayload
     * from msg.obj. Message 3001 is handled when the camera first opens. Every message is still
     * passed on to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 311) {
            if (pcLinkChecker != null) {
                pcLinkChecker.check();
            }
        } else if (msg.what == 312) {
            addScreenFoldListener((ReportPayload) msg.obj);
        } else if (msg.what == 3001) {
            AppLog.d("vsstudio", "VerticalScreenStudioActivity: handleMessage: MESSAGE_CAMERA_OPEN_SUCCESS_EVENT: mFirstTime=" + firstOpen);
            if (firstOpen) {
                boolean cmdIsOk = false;
                firstOpen = false;
                if (linkType == 0) {
                    // USB mode always connects to the local loopback port 8182 and does no version
                    // check.
                    pcIp = "127.0.0.1";
                    pcPort = 8182;
                    cmdIsOk = true;
                } else if (linkType == 1) {
                    String jsonStr = getIntent().getStringExtra("KEY_SCANNER_DATA");
                    AppLog.d("vsstudio", "VerticalScreenStudioActivity: onCreate: jsonStr=" + jsonStr);
                    // In Wi-Fi mode the scanned JSON decides both the PC address and whether the
                    // link may start at all.
                    cmdIsOk = handleCmdRoomAction(jsonStr);
                } else {
                    cmdIsOk = true;
                }
                if (cmdIsOk) {
                    if (linkType == 1) {
                        // When the device is not on Wi-Fi, a closing dialog is shown, but the
                        // VerticalScreen below is still created and started.
                        if (!NetworkUtils.isWifi(this)) {
                            handleCmdIgnored(getResources().getString(R.string.wifi_is_use_wifi_tips));
                        } else {
                            showWifiTips(true, getString(R.string.wifi_linking_tips));
                        }
                    } else if (linkType == 0) {
                        showUsbTips(true);
                    }
                    // The link object is created only after a successful check. It is handed to
                    // the stream delegate, and from then on callbacks come back to this activity
                    // as its listener.
                    verticalScreen = new VerticalScreen();
                    verticalScreen.setListener(this);
                    verticalScreen.vs_start(linkType, pcIp, pcPort, VerticalScreenConstant.getProtocolVersion());
                    cameraDelegate.setVerticalScreen(verticalScreen);
                }

            }
        }
        return super.handleMessage(msg);
    }

    /**
     * Returns -1 until onUpdateStreamInfo has stored stream info.
     */
    @Override
    public long getRoomId() {
        return pullStreamInfo != null ? pullStreamInfo.getDorvatiaId() : -1;
    }

    /**
     * Pending timeout and hint tasks are removed, and the popup is dismissed so it does not
     * outlive the activity. The link is stopped with reason 0 before it is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(backgroundTimeoutTask);
            uiHandler.removeCallbacks(hideTipsTask);
        }
        hideTipsTask.run();
        if (cmdSender != null) {
            cmdSender.release();
        }
        if (cpuMonitor != null) {
            cpuMonitor.stop();
        }
        if (verticalScreen != null) {
            verticalScreen.vs_stop(0);
            verticalScreen.vs_release();
        }
        LiveRoomInOneStaticCache.resetState(false);
    }

    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemClock.elapsedRealtime();
            finish();
            return true;
        }
        return super.handleCustomKeyDown(keyCode, event);
    }

    /**
     * Network changes reach the player delegate only while the activity is alive and the stream
     * delegate exists.
     */
    @Override
    public void onNetworkChanged(NetworkInfo info) {
        super.onNetworkChanged(info);
        if (isFinishing()) {
            return;
        }
        if (cameraDelegate == null) {
            return;
        }
        if (playerDelegate != null) {
            playerDelegate.onNetworkChanged(info);
        }
    }


    @Override
    public void onPhoneOff() {
        super.onPhoneOff();
    }

    @Override
    public void onPhoneOn() {
        super.onPhoneOn();
    }

    /**
     * UI_HIDDEN means the app's UI left the screen, while COMPLETE only counts as going home if
     * the activity is no longer in the foreground. In either case the camera preview is paused.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        boolean isHome = false;
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isHome = true;
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            isHome = !DisplayUtils.isForeground(this);
        }
        if (isHome) {
            AppLog.d("MobileLiveRoomActivity", "应用切换到后台了");
            if (videoViewDelegate != null) {
                videoViewDelegate.pausePreview();
            }
        }
    }

    /**
     * The PC stopped receiving. The send-session report is finished and sent. In Wi-Fi mode a
     * closing dialog follows, while in USB mode the activity returns to the waiting tips. Encoding
     * then stops and cmdType 2003 is sent back as an acknowledgement.
     */
    @Override
    public void onStopSend() {
        sending = false;
        AppLog.d("vsstudio", "VerticalScreenStudioActivity: onStopSend: ");
        addScreenFoldListener(statusReporter.finish());
        if (linkType == 1) {
            handleCmdIgnored(getString(R.string.wifi_link_pc_break_tips));
        } else if (linkType == 0) {
            showUsbTips(true);
        }
        if (cameraDelegate != null) {
            cameraDelegate.stopEncoding();
        }
        resetSendState();

        if (verticalScreen != null) {
            JSONObject jobRet = new JSONObject();
            try {
                jobRet.put("cmdType", 2003);
                jobRet.put("errCode", 0);
                jobRet.put("errMsg", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every JSON reply in this class is sent as UTF-8 bytes together with its byte length.
            byte[] retData = jobRet.toString().getBytes(Charset.forName("UTF-8"));
            verticalScreen.vs_sendJsonData(retData, retData.length);
        }

        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onRecvBuf(byte[] data, int len) {
    }

    /**
     * Encoder output callback. While streaming, the SPS/PPS from the stream delegate goes first,
     * marked as a key packet, and every buffer before it is dropped. Then every buffer before the
     * first key frame is dropped, and after that each buffer is sent. For example, buffers P, P,
     * K, P lead to SPS/PPS, then K and the last P.
     */
    @Override
    public void onEncBuf(byte[] data, int len, long pts, boolean isKey) {
        if (encErrorCount != 0) {
            encErrorCount = 0;
        }
        if (streaming) {
            byte[] tmp;
            // sps,pps必须第一个送
            if (!videoSent) {
                // 需要发送sps,pps
                Log.d("MobileLiveRoomActivity", " len1 : " + len + " , isKeyFrame : " + isKey);
                tmp = null;
                if (cameraDelegate != null) {
                    tmp = cameraDelegate.getSpsPps();
                }
                // If the stream delegate has no SPS/PPS yet, videoSent stays false and this buffer
                // is dropped; the next buffer tries again.
                if (tmp != null) {
                    if (verticalScreen != null) {
                        verticalScreen.vs_sendVideoData(tmp, tmp.length, true, pts);
                    }
                    videoSent = true;
                }
            }

            if (!videoSent) {
                return;
            }

            if (!keyFrameSent) {
                if (isKey) {
                    // 发送第一个key帧
                    Log.d("MobileLiveRoomActivity", " len2 : " + len + " , isKeyFrame : " + isKey);
                    keyFrameSent = true;
                }
            }

            if (!keyFrameSent) {
                return;
            }

            if (verticalScreen != null) {
                verticalScreen.vs_sendVideoData(data, len, isKey, pts);
            }
        }
    }


    // 编码过程出错
    @Override
    public void onEncErr(int nErr) {
        if (encErrorCount++ < 3) {
            if (cameraDelegate != null) {
                uiHandler.sendEmptyMessage(1);
            }
        } else {
            if (verticalScreen != null) {
                verticalScreen.vs_stop(6);
            }

            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A new connection clears any send state left from an earlier session, so the next onStartSend
     * starts from SPS/PPS again.
     */
    @Override
    public void onConnected() {
        resetSendState();
    }

    private void resetSendState() {
        streaming = false;
        videoSent = false;
        keyFrameSent = false;
    }

    /**
     * The PC asked to start receiving. This hides the waiting tips and starts the encoder, then
     * clears the frame gates and sets streaming, so the first buffers once streaming is set must
     * again begin with SPS/PPS. It replies with cmdType 2002 describing the stream settings, and
     * finally shows or hides the mask according to maskVisible.
     */
    @Override
    public void onStartSend() {
        sending = true;
        AppLog.d("vsstudio", "VerticalScreenStudioActivity: onStartSend: ");
        statusReporter.start();
        // A status of 1 in the latest stream info triggers a fresh PC link check for this session.
        if (pullStreamInfo != null && pullStreamInfo.getStatus() == 1) {
            if (pcLinkChecker != null) {
                pcLinkChecker.check();
            }
        }
        if (linkType == 1) {
            showWifiTips(false, "");
        } else if (linkType == 0) {
            showUsbTips(false);
        }
        handleCmdLiveStatus(getResources().getString(R.string.linking_success_tips));
        if (cameraDelegate != null) {
            cameraDelegate.startEncoding(linkType);
        }
        videoSent = false;
        keyFrameSent = false;
        streaming = true;

        if (verticalScreen != null) {
            // Width, height, fps and bitrate fall back to 0 without a stream delegate; the
            // resolution is sent as "width*height", for example "720*1280".
            int width = cameraDelegate == null ? 0 : cameraDelegate.getWidth();
            int height = cameraDelegate == null ? 0 : cameraDelegate.getHeight();
            boolean isBackCamera = videoViewDelegate != null && videoViewDelegate.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK;
            JSONObject jobRet = new JSONObject();
            try {
                jobRet.put("cmdType", 2002);
                jobRet.put("errCode", 0);
                jobRet.put("errMsg", "no error");
                jobRet.put("maxFps", cameraDelegate == null ? 0 : cameraDelegate.getFps());
                jobRet.put("resotion", width + "*" + height);
                jobRet.put("bBackCamera", isBackCamera);
                jobRet.put("bitrate", cameraDelegate == null ? 0 : cameraDelegate.getBitrate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            byte[] retData = jobRet.toString().getBytes(Charset.forName("UTF-8"));
            verticalScreen.vs_sendJsonData(retData, retData.length);
        }
        if (maskVisible) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    private void stopPlayback() {
        playerDelegate.stopPlay();
        playerDelegate.setPlayViewVisible(false);
    }

    /**
     * The mask is hidden through runOnUiThread, so the view change happens on the main thread
     * whichever thread calls onError. The error code then picks the tip and report, and codes 1
     * and 2 also stop the link with reasons 7 and 8.
     */
    @Override
    public void onError(int errorCode, int extra) {
        sending = false;
        AppLog.d("vsstudio", "VerticalScreenStudioActivity: onError: errorCode=" + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(View.GONE);
            }
        });
        switch (errorCode) {
            case 1:
                if (verticalScreen != null) {
                    verticalScreen.vs_stop(7);
                }
                handleCmdIgnored(getString(R.string.update_fx_version_tips));
                break;

            case 2:
                if (verticalScreen != null) {
                    verticalScreen.vs_stop(8);
                }
                handleCmdIgnored(getString(R.string.update_pc_version_tips));
                break;

            // Codes 3 and 200 matter only in Wi-Fi mode; in USB mode they are ignored here.
            case 3:
            case 200:
                if (linkType == 1) {
                    handleCmdIgnored(getString(R.string.wifi_linking_failed_tips));

                    ReportPayload vdQAPayload = new ReportPayload.ReportPayloadBuilder()
                            .setProject("phoneVideoQA")
                            .setLogType("appExist")
                            .setMsg("其他退出")
                            .build();
                    addScreenFoldListener(vdQAPayload);
                }
                break;

            case 4:
                if (linkType == 1) {
                    // The extra argument is reported as the timeout of the "netSpeed" event.
                    handleCmdIgnored(getString(R.string.net_delay_large_tips));

                    ReportPayload payload = new ReportPayload.ReportPayloadBuilder()
                            .setProject("wifi")
                            .setLogType("netSpeed")
                            .setTimeout(extra)
                            .build();
                    addScreenFoldListener(payload);
                }
                break;

            // Code 5 is the only code that reports in both modes: Wi-Fi closes with a dialog,
            // while USB shows a toast and returns to the waiting tips.
            case 5:
                if (linkType == 1) {
                    handleCmdIgnored(getString(R.string.wifi_link_break_tips));
                } else if (linkType == 0) {
                    handleCmdLiveStatus(getString(R.string.usb_link_break_tips));
                    showUsbTips(true);
                }

                ReportPayload heartbeatPayload = new ReportPayload.ReportPayloadBuilder()
                        .setProject("phoneVideoQA")
                        .setLogType("appExist")
                        .setMsg("未收到pc心跳退出")
                        .build();
                addScreenFoldListener(heartbeatPayload);
                break;

            case 201:
                if (linkType == 1) {
                    handleCmdIgnored(getString(R.string.wifi_link_break_tips));

                    ReportPayload vdQAPayload = new ReportPayload.ReportPayloadBuilder()
                            .setProject("phoneVideoQA")
                            .setLogType("appExist")
                            .setMsg("其他退出")
                            .build();
                    addScreenFoldListener(vdQAPayload);
                }
                break;

            // Codes 100 to 102 matter only in USB mode, where they return to the waiting tips
            // without closing the activity.
            case 100:
            case 101:
            case 102:
                if (linkType == 0) {
                    handleCmdLiveStatus(getString(R.string.usb_link_break_tips));
                    showUsbTips(true);
                }
                break;

            // Any other code closes the activity in Wi-Fi mode and is ignored in USB mode.
            default:
                if (linkType == 1) {
                    handleCmdIgnored(getString(R.string.unkonwn_error_tips));

                    ReportPayload vdQAPayload = new ReportPayload.ReportPayloadBuilder()
                            .setProject("phoneVideoQA")
                            .setLogType("appExist")
                            .setMsg("其他退出")
                            .build();
                    addScreenFoldListener(vdQAPayload);
                }
                break;
        }
    }

    /**
     * Once the Wi-Fi socket is up, the top tip changes from "linking" to a prompt for the next
     * step on the PC.
     */
    @Override
    public void onWifiLinkSuccess() {
        if (linkType == 1) {
            showWifiTips(true, getString(R.string.wifi_click_pc_syn_tips));
        }
    }

    @Override
    public void onUsbLinkSuccess() {
        ReportPayload payload = new ReportPayload.ReportPayloadBuilder()
                .setProject("usb")
                .setLogType("usbConnect")
                .build();
        addScreenFoldListener(payload);
    }

    /**
     * Absent keys keep the PullStreamInfo defaults, and empty "roomid" or "dorvatiaId" strings
     * become 0. Non-empty values must be decimal digits. If parsing fails after the object is
     * created, the partly filled object is still applied below.
     */
    @Override
    public void onUpdateStreamInfo(String result) {
        if (result == null) return;

        PullStreamInfo verticalPullStreamInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            verticalPullStreamInfo = new PullStreamInfo();

            if (!jsonObject.isNull("roomid")) {
                String roomidStr = jsonObject.getString("roomid");
                if (TextUtils.isEmpty(roomidStr)) {
                    verticalPullStreamInfo.setRoomId(0);
                } else {
                    verticalPullStreamInfo.setRoomId(Integer.parseInt(roomidStr));
                }
            }

            if (!jsonObject.isNull("dorvatiaId")) {
                String roomIdStr = jsonObject.getString("dorvatiaId");
                if (TextUtils.isEmpty(roomIdStr)) {
                    verticalPullStreamInfo.setDorvatiaId(0L);
                } else {
                    verticalPullStreamInfo.setDorvatiaId(Long.valueOf(roomIdStr));
                }
            }

            if (!jsonObject.isNull("status")) {
                verticalPullStreamInfo.setStatus(jsonObject.getInt("status"));
            }

            AppLog.d("vsstudio", "VerticalScreenEventHandler: handleMessage: verticalPullStreamInfo=" + verticalPullStreamInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object is null only if the JSON could not be parsed at all; in that case the
        // previous stream info stays in place.
        if (verticalPullStreamInfo == null) return;

        pullStreamInfo = verticalPullStreamInfo;

        // The id is narrowed to int for the static cache, while the player delegate receives the
        // full long value.
        LiveRoomInOneStaticCache.setRoomId((int) pullStreamInfo.getDorvatiaId());

        playerDelegate.setRoomId(pullStreamInfo.getDorvatiaId());

        // A status of 1 schedules a PC link check after 3 seconds; any other status stops and
        // hides playback.
        if (pullStreamInfo.getStatus() == 1) {
            AppLog.d("vsstudio", "VerticalScreenStudioActivity: onUpdateStreamInfo：");
            rootLayout4.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pcLinkChecker.check();
                }
            }, 3000);
        } else {
            stopPlayback();
        }
    }

    /**
     * Answers the PC's phone-info request with cmdType 2004. Because the try block catches any
     * Exception, a field that throws leaves that field and later ones out, but the partial object
     * is still sent. Nothing is sent before the link object exists.
     */
    @Override
    public void onPhoneInfo() {
        if (verticalScreen == null) return;

        boolean isBackCamera = videoViewDelegate != null && videoViewDelegate.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK;
        JSONObject jobRet = new JSONObject();
        try {
            jobRet.put("cmdType", 2004);
            jobRet.put("phoneName", android.os.Build.BRAND + " " + DeviceUtils.getModel());
            jobRet.put("battery", getBatteryLevel());
            jobRet.put("phoneUid", ApplicationController.getChannelId());
            jobRet.put("phoneIP", NetworkUtils.getLocalIpAddress());
            jobRet.put("bBackCamera", isBackCamera);
            jobRet.put("cpu", cpuMonitor == null ? -1 : (int) cpuMonitor.getCpuUsage());
            jobRet.put("gpu", 0);
            jobRet.put("temperature", cpuMonitor == null ? 0 : (int) cpuMonitor.getCpuUsage());
            jobRet.put("dorvatiaId", String.valueOf(SessionState.getLoginTime()));
            jobRet.put("sysVer", Build.VERSION.SDK_INT);
            jobRet.put("appVer", ApplicationController.getScreenType());
            int deviceLevel = DeviceLevel.getDeviceLevel(VerticalScreenStudioActivity.this, PlayerConfigManager.getDevicePerformance());
            jobRet.put("deviceLevel", deviceLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] retData = jobRet.toString().getBytes(Charset.forName("UTF-8"));
        verticalScreen.vs_sendJsonData(retData, retData.length);
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent without subscribing. The raw EXTRA_LEVEL is returned without being divided by
     * EXTRA_SCALE, and 0 is returned when no intent arrives or a call throws.
     */
    private int getBatteryLevel() {
        Intent batteryIntent;
        try {
            batteryIntent = ApplicationController.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent == null) {
                return 0;
            }
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            return level;
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Camera parameters are reported by CameraManager itself, not through a reply built here.
     */
    @Override
    public void onGetCamParam() {
        CameraManager.getInstance().reportCameraParams();
    }

    /**
     * Applies camera settings sent by the PC and echoes the request JSON back with cmdType 2012.
     * If there is no exposure key and no camera switch, CameraParams receives the -99999 starting
     * values for both fields.
     */
    @Override
    public void onSetCamParam(String strData) {
        Logger.d("MobileLiveRoomActivity", "onSetCamParam strData:" + strData);
        if (strData == null) return;

        try {
            JSONObject jsonObject = new JSONObject(strData);
            float value = -99999;
            int type = -99999;

            if (!jsonObject.isNull("exposeCompensation")) {
                String exposeCompensationJson = jsonObject.getString("exposeCompensation");
                if (!TextUtils.isEmpty(exposeCompensationJson)) {

                    JSONObject exposeCompensationJsonObj = new JSONObject(exposeCompensationJson);
                    int isCustom = exposeCompensationJsonObj.optInt("isCustom", 0);
                    double compensationValue = exposeCompensationJsonObj.optDouble("value", -99999);
                    // Custom exposure uses the PC value times 0.33 with mode 2; for example, a
                    // value of 3 gives 0.99. A non-custom request resets the exposure to 0 with
                    // mode 1.
                    value = isCustom == 1 ? (float) compensationValue * 0.33f : 0;
                    type = isCustom == 1 ? 2 : 1;
                }
            }
            String switchCam;
            // A "switchCam" object with state 1 switches the camera and resets exposure to
            // automatic, even if an exposure value was parsed above.
            if (!jsonObject.isNull("switchCam") && !TextUtils.isEmpty(switchCam = jsonObject.getString("switchCam"))
                    && new JSONObject(switchCam).optInt("state", 0) == 1) {
                CameraManager.getInstance().switchCamera();
                // 使用默认自动
                value = 0;
                type = 1;
            }
            CameraParams cameraParams = new CameraParams();
            cameraParams.exposureCompensation = value;
            cameraParams.exposureMode = type;
            CameraManager.getInstance().setCameraParams(cameraParams);

            JSONObject jobRet = jsonObject;
            try {
                jobRet.put("cmdType", 2012);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String response = jobRet.toString();
            Logger.d("MobileLiveRoomActivity", "onSetCamParam response:" + response);
            byte[] data = response.getBytes(Charset.forName("UTF-8"));
            verticalScreen.vs_sendJsonData(data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "show" flag works in reverse: show 0 makes maskVisible true, and any other value, with 1
     * as the fallback, makes it false. A missing key keeps the current value, and the change takes
     * effect at the next onStartSend.
     */
    @Override
    public void onStreamInfo(String strData){
        try {
            if (TextUtils.isEmpty(strData)){
                return;
            }
            JSONObject obj = new JSONObject(strData);
            if (obj.has("show")){
                maskVisible = obj.optInt("show", 1) == 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the PC's flag to the preview delegate's setFlashEnabled and then sends cmdType 2016
     * with no result fields, without waiting for an outcome.
     */
    @Override
    public void lockExposure(boolean bExpose) {
        Logger.d("MobileLiveRoomActivity", "lockExposure lock:" + bExpose);
        if (videoViewDelegate == null) return;

        videoViewDelegate.setFlashEnabled(bExpose);
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("cmdType", 2016);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] retData = retJson.toString().getBytes(Charset.forName("UTF-8"));
        verticalScreen.vs_sendJsonData(retData, retData.length);
    }

    /**
     * Shows the USB waiting state, or hides it once the PC starts receiving. Showing it also stops
     * playback, and the top text depends on whether developer mode is on.
     */
    private void showUsbTips(boolean show) {
        if (show) {
            stopPlayback();
            alreadySyncPcTips.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            usbStepLayout.setVisibility(View.VISIBLE);
            tipsTopText.setVisibility(View.VISIBLE);
            usbStepText.setText(getString(R.string.usb_link_tips));
            if (!DevelopModeUtils.isDevelopModeOpen(this)) {
                tipsTopText.setText(getString(R.string.usb_link_unopen_develop_mode_tips));
            } else {
                tipsTopText.setText(getString(R.string.usb_link_already_open_develop_mode_tips));
            }
        } else {
            alreadySyncPcTips.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            usbStepLayout.setVisibility(View.GONE);
            tipsTopText.setVisibility(View.GONE);
        }
    }

    /**
     * The Wi-Fi version of the tips uses the caller's text and leaves the USB step views as they
     * are.
     */
    private void showWifiTips(boolean show, String displayText) {
        if (show) {
            alreadySyncPcTips.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            tipsTopText.setVisibility(View.VISIBLE);
            tipsTopText.setText(displayText);
        } else {
            alreadySyncPcTips.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            tipsTopText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_switch_camera:
                // Any tap on switch camera also closes the hint and stores the flag, so the hint
                // never returns.
                videoViewDelegate.switchCamera();

                uiHandler.removeCallbacks(hideTipsTask);
                hideTipsTask.run();

                SpUtils.put(this, "fx_vertical_screen_studio_back_camera_tips_clicked", true);
                break;
            case R.id.iv_close:
                // Closing needs confirmation. Only the confirm button reports the exit and
                // finishes; the other button only closes the dialog.
                showDialogWithTwoButtons(getString(R.string.exit_vertical_screen_activity_tips), getString(R.string.confirm_close_tips), getString(R.string.continue_use_tips),
                        true, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialogInterface) {
                                ReportPayload vdQAPayload = new ReportPayload.ReportPayloadBuilder()
                                        .setProject("phoneVideoQA")
                                        .setLogType("appExist")
                                        .setMsg("用户主动退出")
                                        .build();
                                addScreenFoldListener(vdQAPayload);
                                dialogInterface.dismiss();
                                finish();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * Going to the background starts a timer, and if video is being sent it arms the 10 second
     * timeout. On return, a stay under 10 seconds cancels the timeout. A longer stay shows the
     * timeout tip only if the timeout was armed, because backgroundTimeoutTask has already stopped
     * the link. For example, 12 seconds away while sending stops the link at the 10 second mark,
     * and the tip appears on return.
     */
    public void onEventMainThread(ForegroundEvent event) {
        if (event.isBackground) {
            AppLog.d("vsstudio", "VerticalScreenStudioActivity: onEventMainThread: 切到后台");
            backgroundTimer.start();
            if (sending) {
                AppLog.d("vsstudio", "VerticalScreenStudioActivity: onEventMainThread: 添加超时监听");
                backgroundTimeoutArmed = true;
                uiHandler.removeCallbacks(backgroundTimeoutTask);
                uiHandler.postDelayed(backgroundTimeoutTask, 10 * 1000);
            } else {
                backgroundTimeoutArmed = false;
            }
        } else {
            long time = backgroundTimer.getElapsedTime();
            AppLog.d("vsstudio", "VerticalScreenStudioActivity: onEventMainThread: 切到前台， consumeTime=" + time);
            if (time < 10 * 1000) {
                AppLog.d("vsstudio", "VerticalScreenStudioActivity: onEventMainThread: 移除超时监听");
                uiHandler.removeCallbacks(backgroundTimeoutTask);
            } else if (backgroundTimeoutArmed) {
                if (linkType == 1) {
                    handleCmdIgnored(getString(R.string.stay_backgroud_too_long_tips));
                } else if (linkType == 0) {
                    showUsbTips(true);
                    // In USB mode the waiting tips appear first, and the toast is delayed by one
                    // second so it appears after them.
                    rootLayout4.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleCmdLiveStatus(getString(R.string.stay_backgroud_too_long_tips));
                        }
                    }, 1000);
                }
                ReportPayload vdQAPayload = new ReportPayload.ReportPayloadBuilder()
                        .setProject("phoneVideoQA")
                        .setLogType("appExist")
                        .setMsg("app退后台退出")
                        .build();
                addScreenFoldListener(vdQAPayload);
            }
        }
    }

    /**
     * Each dropped-frame event is reported with the reason carried by the event.
     */
    public void onEventMainThread(VideoDropEvent event) {
        // 视频传输掉帧
        ReportPayload vdQAPayload = new ReportPayload.ReportPayloadBuilder()
                .setProject("phoneVideoQA")
                .setLogType("videoDrop")
                .setMsg(event.getDropReason())
                .build();
        addScreenFoldListener(vdQAPayload);
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    /**
     * A failed pull stops the player and shows its error view. The method then returns true in
     * every case.
     */
    @Override
    public boolean onLiveRoomStreamFail(boolean isNetError, Integer errorCode, String errorMsg) {
        AppLog.d("vsstudio", "VerticalScreenStudioActivity: handleGetLiveRoomStreamFail: errorCode=" + errorCode + " ,errorMsg=" + errorMsg);
        playerDelegate.stopPlay();
        playerDelegate.showErrorView();

        ReportPayload payload = new ReportPayload.ReportPayloadBuilder()
                .setProject("phoneVideoQA")
                .setLogType("pullStream")
                .setResult(0)
                .build();
        addScreenFoldListener(payload);

        return true;
    }

    /**
     * A successful pull sets live mode 2 in the shared cache before the player view is shown and
     * started.
     */
    @Override
    public void onLiveRoomStreamSuccess(long roomId) {
        AppLog.d("vsstudio", "VerticalScreenStudioActivity: handleGetLiveRoomStreamSuccess: roomId=" + roomId);
        LiveRoomInOneStaticCache.setLiveMode(2);
        playerDelegate.setPlayViewVisible(true);
        playerDelegate.startPlay();

        ReportPayload payload = new ReportPayload.ReportPayloadBuilder()
                .setProject("phoneVideoQA")
                .setLogType("pullStream")
                .setResult(1)
                .build();
        addScreenFoldListener(payload);
    }

    /**
     * Sends the payload through CmdSender; it does nothing before CmdSender is created in
     * onCreate.
     */
    private void addScreenFoldListener(ReportPayload reportPayload) {
        if (cmdSender != null) {
            cmdSender.send(reportPayload);
        }
    }

    @Override
    public boolean supportsSliding() {
        return false;
    }

    /**
     * This override and the five after it return null; the rest of the class never calls them.
     */
    @Override
    public LiveStream getLiveStream() {
        return null;
    }

    @Override
    public RoomDelegate.RoomDelegateListener getRoomDelegate() {
        return null;
    }

    @Override
    public LiveRoomDelegate.LiveRoomDelegateListener getLiveRoomDelegate() {
        return null;
    }

    @Override
    public ViewerDelegate getViewerDelegate() {
        return null;
    }

    @Override
    public InputDelegate getInputDelegate() {
        return null;
    }

    @Override
    public VideoSurfaceProvider getVideoSurface() {
        return null;
    }

    /**
     * Returns the activity itself as its Context.
     */
    public Context getInset() {
        return this;
    }

    /**
     * Left empty on purpose; the activity finishes through finish() calls elsewhere in this class.
     */
    @Override
    public void exit() {

    }
}
