/*
 * Walks an activity through the permissions that a screen-captured game stream needs and hands
 * back a MediaProjection. The full chain is record-audio (runtime request code 0), then
 * draw-over-apps (settings screen, activity result 8), then screen-capture consent (activity
 * result 16). On Android Q and later a foreground MediaRecordService is also bound before the
 * projection is fetched. The host must forward onRequestPermissionsResult and onActivityResult,
 * because each step resumes from there. Once a projection is cached, each step that would ask for
 * capture consent calls notifyGranted instead, which reports the retry flag to
 * ProjectionCallback.onProjectionReady.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.service.MediaRecordService;
import com.tencent.bugly.crashreport.CrashReport;

public class GamePermissionManager {

    /**
     * Cached result of the capture consent; when non-null, the chain skips the consent dialog and
     * goes to notifyGranted.
     */
    private MediaProjection mediaProjection;
    /**
     * When false, or below Android Q, startRecordService runs its callback at once without
     * starting the service.
     */
    private boolean recordServiceEnabled = true;
    private Activity activity;
    private ServiceConnection serviceConnection;
    private MediaProjectionManager projectionManager;
    private ProjectionCallback callback;
    /**
     * Retry flag from the latest requestMediaProjection, handed to onProjectionReady by
     * notifyGranted and then cleared.
     */
    private boolean retryProjection;
    private boolean autoRequest = true;

    public GamePermissionManager(Activity activity, ProjectionCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.projectionManager = (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public void setRecordServiceEnabled(boolean recordServiceEnabled) {
        this.recordServiceEnabled = recordServiceEnabled;
    }

    /**
     * True (the default) runs the whole chain of startCapture from requestPermission; false asks
     * only for what requestCapture asks, without the overlay permission.
     */
    public void setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    public void requestPermission() {
        if (autoRequest) {
            startCapture();
        } else {
            requestCapture();
        }
    }

    /** The host's permission results (request code 0 is the audio permission of startCapture). */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onAudioPermissionResult(requestCode, permissions, grantResults);
    }

    public void startCapture() {
        // isFloatingEnabled checks the record-audio permission, so audio is the first step asked
        // for; below Android M no request is made and the chain stops here.
        if (!isFloatingEnabled()) {
            // 针对准备好的情况，在onRequestPermissionsResult中处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAudioPermission();
            }
        } else {
            if (!canDrawOverlay()) {
                requestOverlayPermission();
            } else {
                if (!hasMediaProjection()) {
                    requestMediaProjection(false);
                } else {
                    notifyGranted();
                }
            }
        }
    }

    /**
     * Same chain without the overlay check: audio is asked through PermissionHelper's own prompt,
     * then capture consent follows. Rejecting ends the chain silently.
     */
    public void requestCapture() {
        if (!isFloatingEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionHelper.requestPermissionType3(activity, new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        if (!hasMediaProjection()) {
                            requestMediaProjection(false);
                        } else {
                            notifyGranted();
                        }
                    }

                    @Override
                    public void onReject() {
                    }
                });
            }
        } else {
            if (!hasMediaProjection()) {
                requestMediaProjection(false);
            } else {
                notifyGranted();
            }
        }
    }

    private boolean isFloatingEnabled() {
        return OverlayPermissions.hasRecordAudioPermission(activity);
    }

    private boolean canDrawOverlay() {
        boolean result;
        // Settings.canDrawOverlays exists only from Android M; older releases are checked through
        // the OverlayPermissions app-op helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(activity);
        } else {
            result = OverlayPermissions.hasOverlayPermissionByOp(activity);
        }
        return result;
    }

    private boolean hasMediaProjection() {
        return mediaProjection != null;
    }

    private void requestAudioPermission() {
        // Request code 0 routes the answer to onAudioPermissionResult through
        // onRequestPermissionsResult.
        activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 0);
    }

    private void requestOverlayPermission() {
        // Below M there is no overlay settings screen to open, so nothing is requested and the
        // chain stops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        // When no activity can handle the settings intent, PermissionHelper's own flow is used and
        // requestFloatWindowPermission re-checks once it completes; otherwise result code 8 comes
        // back through onActivityResult.
        if (pm == null || intent.resolveActivity(pm) == null) {
            PermissionHelper.launchPermissionRequestWithCallback(activity, new PermissionListener.PermissionCallback() {
                @Override
                public void onComplete() {
                    requestFloatWindowPermission();
                }
            });
            return;
        }
        activity.startActivityForResult(intent, 8);
    }

    public void requestMediaProjection(boolean retry) {
        AppLog.debug("GameCapture", "GamePermissionManager: requestMediaProjection: retry=" + retry);
        // Stored before the system dialog opens, since the answer arrives later through
        // onActivityResult with code 16.
        retryProjection = retry;
        if (projectionManager != null) {
            Intent intent;
            intent = projectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(intent, 16);
        }
    }

    private void notifyGranted() {
        if (callback != null) {
            // The flag is reset only after a callback has received it, so with no callback it
            // carries over to the next grant.
            callback.onProjectionReady(retryProjection);
            retryProjection = false;
        }
    }

    public void onAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // GRANTED is 0 and DENIED is -1, so one denial makes res non-zero. An empty
            // grantResults array counts as denied.
            int res = grantResults.length == 0 ? -1 : 0;
            for (int result : grantResults) {
                res |= result;
            }
            // All granted: continue to the overlay step, then to capture consent or straight to
            // the callback.
            if (res == 0) {
                if (!canDrawOverlay()) {
                    requestOverlayPermission();
                } else {
                    if (!hasMediaProjection()) {
                        requestMediaProjection(false);
                    } else {
                        notifyGranted();
                    }
                }
            } else {
                FxToast.showTip(activity, "未获得录音权限", Toast.LENGTH_SHORT);
            }
        }
    }

    public void onRetryPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same all-granted check as onAudioPermissionResult, but a grant goes straight to capture
        // consent without the overlay step.
        if (requestCode == 0) {
            int res = grantResults.length == 0 ? -1 : 0;
            for (int result : grantResults) {
                res |= result;
            }
            if (res == 0) {
                if (!hasMediaProjection()) {
                    requestMediaProjection(false);
                } else {
                    notifyGranted();
                }
            } else {
                FxToast.showTip(activity, "未获得录音权限", Toast.LENGTH_SHORT);
            }
        }
    }

    private Context getAppContext() {
        return DorvatiaRouter.getApplication();
    }

    public void stopRecordService() {
        // Only Q and later ever bind the service, so earlier releases have nothing to stop;
        // clearing serviceConnection makes a second call a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (serviceConnection != null) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("GamePermissionManager", "stopMediaRecordService");
                }
                getAppContext().unbindService(serviceConnection);
                serviceConnection = null;
                Intent intent = new Intent(getAppContext(), MediaRecordService.class);
                getAppContext().stopService(intent);
            }
        }
    }

    public void startRecordService(final Runnable onReady, final int requestCode) {
        if (AppLog.isLoggable()) {
            AppLog.debug("GamePermissionManager", "startMediaRecordService: requestCode = " + requestCode);
        }
        // With the service off or below Q the projection is fetched directly, so onReady runs
        // synchronously.
        if (!recordServiceEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (onReady != null) {
                onReady.run();
            }
            return;
        }
        // An earlier binding is released before a new one replaces it.
        if (serviceConnection != null) {
            getAppContext().unbindService(serviceConnection);
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("GamePermissionManager", "startMediaRecordService start");
        }
        Intent intent = new Intent(getAppContext(), MediaRecordService.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_message", "游戏开播中");
        intent.putExtras(bundle);
        // On Android Q and later a MediaProjection is handed out only while a foreground service
        // is running, so onReady waits for the bind to connect; requestCode is only logged.
        getAppContext().startForegroundService(intent);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("GamePermissionManager", "startMediaRecordService onServiceConnected");
                }
                if (onReady != null) {
                    onReady.run();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

        };
        getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 8) {
            requestFloatWindowPermission();
        } else if (requestCode == 16) {
            if (projectionManager != null) {

                startRecordService(new Runnable() {

                    @Override
                    public void run() {

                        // Failures from getMediaProjection are sent to the crash reporter and
                        // treated like a refusal.
                        MediaProjection projection = null;
                        try {
                            projection = projectionManager
                                    .getMediaProjection(
                                            resultCode,
                                            data);

                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                        if (projection == null) {
                            // A refusal stops the service only when no earlier projection exists,
                            // so a cached projection keeps its service running.
                            if (mediaProjection == null) {
                                stopRecordService();
                            }
                            FxToast.showTip(activity, "未获得录屏权限", Toast.LENGTH_SHORT);
                            return;
                        }
                        mediaProjection = projection;
                        notifyGranted();

                    }
                }, requestCode);
            }
        }
    }

    private void requestFloatWindowPermission() {
        // Reached after the overlay settings screen or the fallback flow; if granted it continues
        // to capture consent, otherwise the chain ends with a toast.
        if (OverlayPermissions.hasOverlayPermissionApi23(activity)) {
            if (!hasMediaProjection()) {
                requestMediaProjection(false);
            } else {
                notifyGranted();
            }
        } else {
            FxToast.showTip(activity, "未获得悬浮窗权限", Toast.LENGTH_SHORT);
        }
    }

    public MediaProjection getMediaProjection() {
        // Null until capture consent has been granted.
        return mediaProjection;
    }

    public interface ProjectionCallback {
        void onProjectionReady(boolean retry);
    }

}
