/*
 * Records part of the screen during a live room and saves the clip to the album. It shows a record
 * panel over the room, asks for storage permission and screen-capture consent, records a cropped
 * region to a file named with a timestamp, and then keeps or deletes that file. The start path
 * runs from a record-button click through tryStartRecord, requestPermissionAndRecord and
 * requestScreenCapture. The host must then forward the consent result to onActivityResult, which
 * reaches startRecording through startProjection. From then on, a TimerHandler tick every
 * progressStep ms advances the progress ring until stopRecording, where every exit path ends. The
 * recording and stopHandled flags are shared by the recorder callbacks, the timer, clicks and
 * lifecycle hooks, and they keep one session from being finished twice.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.player.fxplayer.ScreenRecorder.ScreenRecordParam;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RecordParam;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.FxLog;
import com.zaltatro.dorvatia.allinone.common.constant.EncodeSupport;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionRequest;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ScreenRecordStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ScreenRecordStopEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.service.MediaRecordService;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

/**
 * Takes part in the room's lifecycle hooks (markInitDataed, onInitView, onReset, destroy) and
 * handles clicks for the record panel's buttons.
 */
public class ScreenRecordDelegate extends DialogMediaDelegate implements View.OnClickListener {

    /**
     * The only message code TimerHandler acts on; each message triggers one updateProgress call,
     * which posts the next one.
     */
    private static final int MSG_TIMER = 0x111;
    /**
     * 最小录制时间
     */
    private int minRecordMs = 3000;
    /**
     * 最大录制时间 ms
     */
    private int maxRecordMs = 10000;
    private StreamController liveMediaController;
    private View roomView;

    private View recordPanel;
    private View recordHintView;
    private View idlePanel;
    private View recordingPanel;

    private View bottomBar;
    private TextView nameText;

    private RelativeLayout recordButtonLayout;
    private CircleProgressBar progressBar;

    private TimerHandler timerHandler;

    /**
     * Taken from the stream controller. It may still be null after construction, so tryStartRecord
     * asks for it again.
     */
    private LiveStream screenRecorder;

    private String saveDir;
    /**
     * fileName is the file the recorder actually writes (.bak in temp-file mode), while
     * mp4FileName is the name passed to the album insert.
     */
    private String fileName, mp4FileName;
    /**
     * 录像是否开启中
     */
    private volatile boolean recording;
    /**
     * 停止是否已处理
     */
    private volatile boolean stopHandled;
    /**
     * Timer interval in ms. It is also subtracted from the ring maximum, for example 10000 - 100 =
     * 9900.
     */
    private int progressStep = 100;
    /**
     * Non-null only while MediaRecordService is bound on Android 10 and later. It is released in
     * stopRecording, in a failed startProjection, and before each rebind.
     */
    private ServiceConnection serviceConnection;// 服务连接对象
    private final String spKeyName = "SP_SCREEN_RECORD_NAME";
    /**
     * When set, the recorder writes a .bak file, and stopRecording renames it to .mp4 only if the
     * clip is kept.
     */
    private boolean tempFileMode;
    /**
     * Read from the recorder just before it is stopped, and passed to the album insert as the clip
     * length.
     */
    private long recordDuration;
    private MediaProjectionManager projectionManager;
    private View contentView;
    private int videoWidth;
    private int videoHeight;
    /**
     * Holds the last warning toast so that a start attempt which passes the first checks can
     * cancel it.
     */
    private Toast toast;
    /**
     * 房间状态
     */
    private FAStreamRoomStatus roomStatus;

    public ScreenRecordDelegate(Activity activity, LiveRoomHost host, VideoSurfaceProvider surfaceProvider) {
        super(activity, host);
        this.liveMediaController = surfaceProvider.getStreamController();
        this.roomView = surfaceProvider.getRootView();
        if (liveMediaController != null)
            screenRecorder = liveMediaController.getStreamInfo();

        // Handler's no-argument constructor binds it to the constructing thread's looper, so
        // progress ticks and the posted stop runnables run there.
        timerHandler = new TimerHandler(this);
        // For example, a configured duration of 15 gives 15000, which is above 3000, so the cap
        // becomes 15000; a configured 2 gives 2000, so the default 10000 stays.
        maxRecordMs = FAConstant.getScreenRecordDuration() * 1000 > minRecordMs
            ? FAConstant.getScreenRecordDuration() * 1000
            : maxRecordMs;

        tempFileMode = FAConstant.isScreenRecordBakEnabled();
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * updateRecordView must run before showRecordEntry, because it sets recordPanel, progressBar
     * and nameText, which showRecordEntry uses. The focus change to false here is undone by
     * hideRecordEntry.
     */
    public void enterRecordMode() {
        updateRecordView(LiveRoomInOneStaticCache.isInFullScreen());
        showRecordEntry();

        if (getHostContext() != null && getHostContext() instanceof BaseActivity) {
            ((BaseActivity) getHostContext()).dispatchFocusChange(false);
        }
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        // The status is fetched once room data is marked ready, and it decides which icon the name
        // label shows.
        roomStatus = AgentManager.getInstance().getRoomStatusService().getRoomStatus(LiveRoomInOneStaticCache.getRoomId());
    }

    /**
     * Looks up the shared panel views only once. On every call it then picks the full-screen or
     * the normal record button and progress ring, and the timer and size calculation later use
     * whichever was picked last.
     */
    private void updateRecordView(boolean isFullScreen) {
        if (activity == null || activity.isFinishing()) return;

        if (recordPanel == null) {
            // The panel is inflated from a ViewStub on first use. Once a stub is inflated its id
            // no longer resolves, so the inflated layout's id is tried instead.
            View view = activity.findViewById(R.id.screen_record_stub);
            if (view == null) {
                view = activity.findViewById(R.id.screen_record_layout);
            }
            if (view instanceof ViewStub) {
                recordPanel = ((ViewStub) view).inflate();
            } else {
                recordPanel = view;
            }
            recordHintView = activity.findViewById(R.id.screen_record_top_hint);
            nameText = roomView.findViewById(R.id.screen_record_anchor_name);
            recordingPanel = recordPanel.findViewById(R.id.screen_record_full_panel);
            idlePanel = recordPanel.findViewById(R.id.screen_record_normal_panel);

            bottomBar = roomView.findViewById(R.id.room_bottom_bar);

        }

        // Full screen gives the name label a 55dp right margin, and the normal layout gives it
        // 5dp. Listeners set by an earlier call on the other set of buttons are left in place.
        if (isFullScreen) {
            recordingPanel = recordPanel.findViewById(R.id.screen_record_full_panel);
            recordButtonLayout = recordPanel.findViewById(R.id.screen_record_full_btn);
            progressBar = recordPanel.findViewById(R.id.screen_record_full_progress);
            progressBar.setTotalAngle(360);
            recordPanel.findViewById(R.id.screen_record_full_cancel).setOnClickListener(this);
            recordButtonLayout.setOnClickListener(this);
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            nameLp.rightMargin = ScreenUtil.dip2px(activity, 55.0f);
            nameText.setLayoutParams(nameLp);

            recordingPanel.setVisibility(View.VISIBLE);
            idlePanel.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            nameLp.rightMargin = ScreenUtil.dip2px(activity, 5.0f);
            nameText.setLayoutParams(nameLp);

            recordButtonLayout = recordPanel.findViewById(R.id.screen_record_normal_btn);
            progressBar = recordPanel.findViewById(R.id.screen_record_normal_progress);
            progressBar.setTotalAngle(360);

            recordPanel.findViewById(R.id.screen_record_normal_cancel).setOnClickListener(this);
            recordButtonLayout.setOnClickListener(this);

            idlePanel.setVisibility(View.VISIBLE);
            recordingPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Checks, in order, that a recorder exists, that the live has started and that the hardware
     * encoder is usable. The first failure shows a message and ends the attempt; otherwise the
     * permission flow begins.
     */
    private void tryStartRecord() {
        if (liveMediaController != null && screenRecorder == null) {
            screenRecorder = liveMediaController.getStreamInfo();
        }
        if (screenRecorder == null) {
            FxToast.show(activity, "机型不支持", Toast.LENGTH_SHORT);
            toast = Toast.makeText(activity, "机型不支持", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (!LiveRoomInOneStaticCache.isLiveStarted()) {
            toast = Toast.makeText(activity, "直播未开始，不能录制视频", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // A negative state blocks recording. The values -2 and -4 get their own texts, and any
        // other negative value gets the generic unsupported-device text.
        int ret = EncodeSupport.getHardwareEncodeState();
        if (ret < 0) {
            String text = "你的设备不支持硬编码，无法正常录制视频，请更换设备重试";
            if (ret == -2)
                text = "Android系统版本过低，无法正常录制视频";
            else if (ret == -4) {
                text = "正在录制MV，不能同时录制视频";
            }
            // A failure thrown while requesting permission is caught below and shown as a generic
            // recording-failure toast.
            DialogUtils3.showTipDialog(activity, null, text, "我知道了", true, true, null);
            return;
        }
        try {
            requestPermissionAndRecord();
        } catch (Exception e) {
            Toast.makeText(activity, "系统录制功能异常，不能录制视频", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests storage permission. Only on acceptance is the projection manager fetched (once,
     * then reused) and the capture-consent screen launched; a refusal adds nothing here.
     */
    private void requestPermissionAndRecord() {
        PermissionRequest request = new PermissionRequest(PermissionRequest.STORAGE,
                PermissionRequest.fromPermissionType(PermissionRequest.STORAGE).getLabel(), PermissionHelper.storagePermissions);
        if (LiveRoomInOneStaticCache.isInFullScreen()) {
            // The landscape look and rationale are set only in full screen.
            request.setIsLand(true);
            request.setCustomContent("需要获取存储空间权限，用于头像设置、相册管理等功能中读取及缓存相关文件");
        }
        PermissionHelper.requestPermissions(getHostActivity(), request, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                if (projectionManager == null) {
                    projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                requestScreenCapture();
            }
        });

    }

    /**
     * Runs with a granted projection. It builds the capture origin and size, names the output
     * file, starts the recorder, and registers callbacks that send error and finish into
     * stopRecording.
     */
    private void startRecording(MediaProjection projection) {
        FxLog.debug("dev", "ScreenRecordDelegate: doRecord: ");
        RecordParam param = buildRecordParams();
        // The size is measured from param.position to the record button, so buildRecordParams must
        // run first.
        int[] size = calcRecordSize(param);
        // 保证分辨率宽高是偶数
        if (size[0] % 2 != 0)
            size[0]--;
        if (size[1] % 2 != 0)
            size[1]--;

        File file = new File(FAConstant.SCREEN_RECORD_DIR.getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is the current time to the second, so two sessions started within the same
        // second get the same name.
        String recordName = sdf.format(System.currentTimeMillis());

        saveDir = FAConstant.SCREEN_RECORD_PATH;
        // For example, with name N in temp-file mode, the recorder writes N.bak and mp4FileName is
        // N.mp4.
        fileName = recordName + (tempFileMode ? ".bak" : ".mp4");
        mp4FileName = recordName + ".mp4";
        String fullName = saveDir + File.separator + fileName;

        videoWidth = size[0];
        videoHeight = size[1];
        int ret = screenRecorder.startScreenRecord(size[0], size[1], fullName, 0, projection, param);
        // Both stop paths are posted to timerHandler so they run on its thread, and stopHandled
        // lets only the first stop do the work.
        screenRecorder.addScreenRecordStateCallback(new ScreenRecordParam.ScreenRecordStateCallback() {
            @Override
            public void onStarted() {
                recording = true;
            }

            @Override
            public void onError(int code) {
                if (isActivityUnavailable()) return;
                toast = Toast.makeText(activity, "录制失败，请重试", Toast.LENGTH_SHORT);
                toast.show();
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopHandled) {
                            // On error the file is discarded and the panel is refreshed rather
                            // than hidden, so another attempt can start from it.
                            stopRecording(false, true, false, false);
                            stopHandled = true;
                        }
                        recording = false;
                    }
                });
            }

            @Override
            public void onFinish(int code) {
                if (isActivityUnavailable()) return;
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopHandled) {
                            // On finish the clip is saved if it reaches minRecordMs, and the panel
                            // is hidden.
                            stopRecording(true, false, false, false);
                            stopHandled = true;
                        }
                        recording = false;
                    }
                });
            }
        });
        // Zero means the start succeeded, and only then does the progress loop begin.
        if (ret != 0) {
            toast = Toast.makeText(activity, "录制失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            resetAndStartTimer();
        }
    }


    /**
     * 获取拍摄区域的大小，横屏模式，以及全屏模式，需要特殊计算
     */
    private int[] calcRecordSize(RecordParam param) {
        // Both distances run from the capture origin to the record button's position in the
        // window. For example, in full screen with the button at (1800, 900) and origin (0, 0),
        // recordW is 1800 and recordH is 900, giving width 1800 and height equal to the video
        // view's measured height; if recordH were larger, the two distances would be swapped in
        // and the video height discarded.
        int[] size = new int[2];
        int activityW = ScreenUtil.getScreenWidth(activity);
        int[] location = new int[2];
        recordButtonLayout.getLocationInWindow(location);
        int recordW = Math.abs(location[0] - param.position.x);
        int recordH = Math.abs(location[1] - param.position.y);
        if (LiveRoomInOneStaticCache.isInFullScreen()) {
            size[0] = recordW;
            size[1] = recordH;
            //录制全屏，按照视频幕布的高来
            if (liveMediaController != null && liveMediaController.getVideoView() != null) {
                size[1] = liveMediaController.getVideoView().getMeasuredHeight();
            } else {
                size[1] = ScreenUtil.getScreenHeight(activity);
            }
            //宽度始终大于高度，需要翻转一下
            if (recordH > recordW) {
                size[0] = recordH;
                size[1] = recordW;
            }
        } else if (LiveRoomInOneStaticCache.isPortraitFullScreen()) {
            size[0] = activityW;
            size[1] = recordH;
        } else {
            size[0] = activityW;
            //录制非全屏，按照视频幕布的高来
            if (liveMediaController != null && liveMediaController.getVideoView() != null) {
                size[1] = liveMediaController.getVideoView().getMeasuredHeight();
            } else {
                // Without a video view, the height falls back to 3:4 of the width; for example,
                // 1080 gives 810.
                size[1] = activityW * 3 / 4;
            }
        }
        return size;
    }


    /**
     * Chooses the capture origin for the current mode. As a side effect it moves the name label
     * down by that origin. The duration uses integer division, so 15500 ms becomes 15 seconds.
     */
    private RecordParam buildRecordParams() {
        RecordParam param = new RecordParam();
        int topMargin = 0;
        if (LiveRoomInOneStaticCache.isInFullScreen()) {
            param.position = new Point(0, 0);
            topMargin = 0;
        } else if (LiveRoomInOneStaticCache.isPortraitFullScreen()) {
            topMargin = ScreenUtil.getStatusBarHeight(activity);
            param.position = new Point(0, topMargin);
        } else {
            int[] location = new int[2];
            if (liveMediaController != null && liveMediaController.getVideoView() != null) {
                liveMediaController.getVideoView().getLocationInWindow(location);
                param.position = new Point(0, location[1]);
            }
            topMargin = 0;
        }
        setTopMargin(topMargin);
        param.durationSeconds = maxRecordMs / 1000;
        return param;
    }

    /**
     * Places the name label 25dp below the top, plus the origin offset in pixels, so it stays
     * inside the recorded area.
     */
    private void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        nameLp.topMargin = ScreenUtil.dip2px(activity, 25.0f) + topMargin;
        nameText.setLayoutParams(nameLp);
    }

    /**
     * Clears stopHandled for the new session and starts the progress loop, which reschedules
     * itself.
     */
    private void resetAndStartTimer() {
        stopHandled = false;
        updateProgress();
    }

    /**
     * 开启系统录制功能
     */
    private void requestScreenCapture() {
        try {
            Intent intent = projectionManager.createScreenCaptureIntent();
            // Request code 1 must match the check in onActivityResult.
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            FxLog.error(e.getMessage());
        }
    }

    /**
     * 处理录屏授权结果并开始投影
     */
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1) {
            if (projectionManager == null) {
                return;
            }
            //Android 10 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A previous binding is released before the new one; the field is overwritten just
                // after.
                if (serviceConnection != null) {
                    getHostContext().unbindService(serviceConnection);
                }
                Intent intent = new Intent(getHostContext(), MediaRecordService.class);
                // On Android 10 and later the service is started in the foreground and bound
                // first, and the projection is created only in onServiceConnected. The platform
                // requires a running foreground service for media projection from that version.
                getHostContext().startForegroundService(intent);
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        startProjection(resultCode, data);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                getHostContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                startProjection(resultCode, data);
            }
        }
    }

    private void startProjection(int resultCode, Intent data) {
        // The platform returns null when the consent result is not OK. In that case the service is
        // released and recording never starts.
        MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            if (serviceConnection != null) {
                getHostContext().unbindService(serviceConnection);
                serviceConnection = null;
            }
            getHostContext().stopService(new Intent(getHostContext(), MediaRecordService.class));
            return;
        }
        startRecording(mediaProjection);
    }

    /**
     * A user stop saves the clip if it is long enough, refreshes the panel, warns when it is too
     * short, and logs the stop as a user click with the seconds recorded.
     */
    private void stopRecordingFromUser() {
        stopRecording(true, false, true, true);
    }

    /**
     * 停止录制
     *
     * @param saveToAlbum 是否存到相册
     * @param isPause     true：刷新录制界面，false：隐藏录制界面
     * @param showToast   录制时间不足时是否提示
     * @param fromUser    true：用户主动触发
     */
    private void stopRecording(boolean saveToAlbum, boolean isPause, boolean showToast, boolean fromUser) {
        //要先停止服务
        if (serviceConnection != null) {
            getHostContext().unbindService(serviceConnection);
            serviceConnection = null;
        }
        Intent stopIntent = new Intent(getHostContext(), MediaRecordService.class);
        getHostContext().stopService(stopIntent);


        // If onStarted never arrived, no file is renamed or deleted. The timer stops, the panel is
        // hidden or refreshed, and the recorder is still told to stop.
        if (recording == false) { //录制未开始
            timerHandler.removeMessages(MSG_TIMER);
            if (!isPause) {
                hideRecordEntry();
            } else {
                refreshRecordUi();
            }
            if (screenRecorder != null) {
                screenRecorder.stopScreenRecord();
            }
            return;
        }
        // This drops every pending tick and posted runnable, including a stop runnable that has
        // not run yet.
        timerHandler.removeCallbacksAndMessages(null);//移除所有
        if (screenRecorder != null) {
            // For example, a 2500 ms clip is under 3000, so it is deleted. With showToast, the
            // warning appears and the panel is refreshed instead of hidden.
            if (screenRecorder.getRecordDuration() < minRecordMs) {
                if (showToast) {
                    toast = Toast.makeText(activity, "最少录3秒哦", Toast.LENGTH_SHORT);
                    toast.show();
                    isPause = true; //强制刷新一次UI
                }
                saveToAlbum = false;
            }
            //统计录制时长,分为主动触发和录制成功两种
            if (fromUser) {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_stop_click.getKey(),
                        "", "" + screenRecorder.getRecordDuration() / 1000);
            } else {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_success_show.getKey());
            }
            // The duration is read before stopScreenRecord so the album entry gets the recorded
            // length.
            recordDuration = screenRecorder.getRecordDuration();
            screenRecorder.stopScreenRecord();
            stopHandled = true;
        }
        if (saveToAlbum) {
            //将bak后缀的文件修改为mp4 进行存储
            if (tempFileMode) {
                // The album insert is given mp4FileName, so in temp-file mode the written .bak
                // file is renamed to that name first.
                new File(saveDir + File.separator + fileName).renameTo(new File(saveDir + File.separator + mp4FileName));
            }
            showSavedToast();
            MediaStorageUtils.addVideoToAlbum(activity, saveDir, mp4FileName, FAStoragePathUtil.getAlbumDir(),
                    0L, videoWidth, videoHeight, recordDuration, true);
        } else {
            // Deletes the file actually written, which is the .bak file in temp-file mode.
            FileUtils.deleteFile(new File(saveDir + File.separator + fileName));
        }
        if (isPause) {
            refreshRecordUi();
        } else {
            hideRecordEntry();
        }
    }

    
    /**
     * Undoes showRecordEntry: it hides the panel and name label, restores the bottom bar, clears
     * the static recording flags, broadcasts state false, and gives focus back.
     */
    private void hideRecordEntry() {
        if (recordPanel != null) {
            recordPanel.setClickable(false);
            if (recordHintView != null) {
                recordHintView.setAlpha(1.0f);
            }
            recordPanel.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            bottomBar.setAlpha(1.0f);
        }
        LiveRoomInOneStaticCache.setScreenRecording(false);
        LiveRoomInOneStaticCache.setRecordMaskVisible(false);
        EventDispatcher.getInstance().post(new ScreenRecordStateEvent(false));
        sendMessage(createMessage(409));

        if (getHostContext() != null && getHostContext() instanceof BaseActivity) {
            ((BaseActivity) getHostContext()).dispatchFocusChange(true);
        }
    }


    /**
     * Needs recordPanel, so updateRecordView must have run before this.
     */
    private void showRecordEntry() {
        recordPanel.setVisibility(View.VISIBLE);
        LiveRoomInOneStaticCache.setScreenRecording(true);
        recordPanel.setClickable(true);
        refreshRecordUi();
        EventDispatcher.getInstance().post(new ScreenRecordStateEvent(true));
        sendMessage(createMessage(418));
    }

    /**
     * 录制准备阶段的布局展示
     */
    private void refreshRecordUi() {
        progressBar.setProgress(0);
        // The mask is hidden and the hint shown only when the live has started, the view is not
        // full screen, and the room status equals 1; in that case the name label shows only if
        // isNameShown. Otherwise the mask shows, the name always shows, and the hint is
        // transparent.
        if (LiveRoomInOneStaticCache.isLiveStarted() && !LiveRoomInOneStaticCache.isInFullScreen() && LiveRoomInOneStaticCache.getRoomStatus() == 1) {
            LiveRoomInOneStaticCache.setRecordMaskVisible(false);
            recordHintView.setAlpha(1.0f);
            if (LiveRoomInOneStaticCache.isNameShown()) {
                nameText.setVisibility(View.VISIBLE);
            }
        } else {
            LiveRoomInOneStaticCache.setRecordMaskVisible(true);
            nameText.setVisibility(View.VISIBLE);
            recordHintView.setAlpha(0);
        }

        bottomBar.setAlpha(0f);
        refreshRecordIcon();
        nameText.setText("@" + LiveRoomInOneStaticCache.getAnchorNickname());
        // For example, 10000 - 100 gives a maximum of 9900, so the ring reads full one tick before
        // the cap.
        progressBar.setMax(maxRecordMs - progressStep);
        progressBar.setProgress(0);
    }

    private void refreshRecordIcon() {
        boolean isFamily = false;
        //liveTag 中包含 100 时使用另一个图标
        if (roomStatus != null && roomStatus.liveTag != null && roomStatus.liveTag.length > 0) {
            for (int lable : roomStatus.liveTag) {
                if (lable == 100) {
                    isFamily = true;
                    break;
                }
            }
        }
        applyRecordIcon(isFamily ? 1 : 0);
    }

    private void applyRecordIcon(int flag) {
        int drawableRes = R.drawable.screen_record_name_icon;
        if (flag == 1) {
            drawableRes = R.drawable.screen_record_family_icon;
        }
        setTextDrawable(nameText, drawableRes);
    }

    private void setTextDrawable(TextView textView, int drawableRes) {
        if (textView == null) return;
        Drawable drawable = getHostContext().getDrawable(drawableRes);
        if (drawable == null) return;
        // setCompoundDrawables draws with the bounds already set, so the drawable gets its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        if (recording) {
            stopRecording(false, true, false, true);
        }
    }


    private void showSavedToast() {
        FxToast.showSuccess(getHostActivity(), "视频已保存到本地相册");
    }

    @Override
    public void onReset() {
        roomStatus = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The clip is discarded and the panel hidden. Setting stopHandled afterwards makes any
        // later leave event a no-op.
        stopRecording(false, false, false, true);
        stopHandled = true;
        roomStatus = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.screen_record_share_wechat) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_share_wx.getKey());
            shareToWeChat();
            dismissPanel();
        } else if (id == R.id.screen_record_share_weibo) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_share_wb.getKey());
            shareToWeibo();
            dismissPanel();
        } else if (id == R.id.screen_record_share_qq) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_share_qq.getKey());
            shareToQQ();
            dismissPanel();
        } else if (id == R.id.screen_record_share_qzone) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_share_qqkj.getKey());
            shareToQQ();
            dismissPanel();
        } else if (id == R.id.screen_record_share_moments) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_share_pyq.getKey());
            shareToWeChat();
            dismissPanel();
        } else if (id == R.id.screen_record_normal_btn || id == R.id.screen_record_full_btn) {
            // Repeated taps are filtered by ClickThrottle before the start/stop toggle.
            if (!ClickThrottle.isClickAllowed()) return;
            if (recording) {
                stopRecordingFromUser();
            } else {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_start_click.getKey());
                tryStartRecord();
            }
        } else if (id == R.id.screen_record_full_cancel || id == R.id.screen_record_normal_cancel) {//取消
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_bottom_video_record_cancel_click.getKey());
            cancelRecord();
        } else if (id == R.id.screen_record_close) { //close
            dismissPanel();
        }
    }

    /**
     * Discards the clip, hides the panel, and marks the stop as handled so that later posted error
     * or finish runnables skip it.
     */
    private void cancelRecord() {
        stopRecording(false, false, false, true);
        stopHandled = true;
    }

    /**
     * Only opens the app's launcher screen; no file is attached. A failure to start it is reported
     * as the app not being installed.
     */
    private void shareToWeChat() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(comp);
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            FxToast.show(activity, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    private void shareToWeibo() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("sinaweibo://splash"));
            activity.startActivity(intent);
        } catch (Exception e) {
            FxToast.show(activity, "检查到您手机没有新浪微博，请安装后使用该功能");
        }
    }

    private void shareToQQ() {
        try {
            // getLaunchIntentForPackage returns null when the package is missing, and the failed
            // start is caught below.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FxToast.show(activity, "检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }


    /**
     * Removes any pending tick so only one is queued, shows the recorder's elapsed ms on the ring
     * (for example 4300 of 9900), and schedules the next tick. The loop ends only when
     * stopRecording removes the messages.
     */
    private void updateProgress() {
        if (screenRecorder != null) {
            timerHandler.removeMessages(MSG_TIMER);
            long duration = screenRecorder.getRecordDuration();
            progressBar.setProgress((int) duration);
            timerHandler.sendEmptyMessageDelayed(MSG_TIMER, progressStep);
        }
    }

    /**
     * Called for ScreenRecordStopEvent; it keeps the clip when the room is left mid-recording.
     */
    public void onEventMainThread(ScreenRecordStopEvent event) {
        stopRecordingOnLeave();
    }

    private void stopRecordingOnLeave() {
        // Acts only if the panel is visible, onStarted has arrived, and no other path has stopped
        // this session.
        if (recordPanel != null && recordPanel.getVisibility() == View.VISIBLE && recording && !stopHandled) {
            stopRecording(true, false, false, true);
            stopHandled = true;
        }
    }

    /**
     * Holds the delegate weakly so queued ticks do not keep it alive. Once the delegate is
     * collected, messages are ignored.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<ScreenRecordDelegate> owner;

        public TimerHandler(ScreenRecordDelegate argOwner) {
            this.owner = new WeakReference<>(argOwner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ScreenRecordDelegate mOwner = owner.get();
            if (mOwner == null) return;

            switch (msg.what) {
                case MSG_TIMER:
                    mOwner.updateProgress();
                    break;
            }
        }
    }
}
