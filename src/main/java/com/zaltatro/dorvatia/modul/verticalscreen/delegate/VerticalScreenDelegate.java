/*
 * Runs the camera preview for vertical-screen live mode through the CameraManager singleton,
 * drawing frames onto the SurfaceTexture of the renderer inside a GL surface view. onViewCreated
 * finds the views, sets the renderer's encode and capture sizes from CameraConfig and registers
 * the camera callback; onResume opens the camera, onStop closes it and onDestroy tears down the
 * renderer, camera and callback in order. The callback records the camera id once open succeeds,
 * starts preview, posts delegate messages and sends camera parameters to the renderer as UTF-8
 * JSON. A tap on the GL view moves an animated focus indicator to the tap point and asks the
 * camera to focus there.
 */
package com.zaltatro.dorvatia.modul.verticalscreen.delegate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.camera.core.CameraManager;
import com.zaltatro.dorvatia.allinone.base.camera.core.CameraParams;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenGLSurfaceView;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenRender;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.common.helper.Camera2ErrorHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.verticalscreen.report.CameraConfig;
import com.zaltatro.dorvatia.modul.verticalscreen.report.ReportPayload;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class VerticalScreenDelegate extends LiveViewerBaseDelegate {
    private VerticalScreenGLSurfaceView glView;
    /**
     * Taken from glView in onViewCreated; null before that, which is why several callbacks check
     * it.
     */
    private VerticalScreenRender render;
    /**
     * Set only by a successful onOpen and cleared by stopPreview; startPreview uses it to close an
     * open camera first.
     */
    private boolean cameraReady;

    private final int screenWidth;
    private final int statusBarHeight;
    /**
     * Stored by onPreview and later reported as curPreviewSize in onCameraParam.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * -1 until the first successful open; startPreview then asks for camera 1, and the config
     * lookups in onViewCreated receive -1.
     */
    private int cameraId = -1;
    private boolean flashOn;

    private ImageView focusIndicator;
    private CameraConfig config;

    public VerticalScreenDelegate(CameraConfig config, Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        this.config = config;
    }

    @Override
    public void onViewCreated(View parent) {
        super.onViewCreated(parent);
        glView = parent.findViewById(R.id.vertical_screen_camera_view);
        focusIndicator = parent.findViewById(R.id.fa_player_focus_indicator);
        CameraManager.setCameraMode(2);
        // Each axis scales 1 to 1.3 and back over 300 ms linearly; the set plays both together so
        // the indicator pulses evenly.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(focusIndicator, "scaleX", 1, 1.3f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(focusIndicator, "scaleY", 1, 1.3f, 1);
        animatorX.setDuration(300).setInterpolator(new LinearInterpolator());
        animatorY.setDuration(300).setInterpolator(new LinearInterpolator());
        focusAnimator = new AnimatorSet();
        focusAnimator.play(animatorX).with(animatorY);
        setupTapToFocus();
        render = glView.getCameraRenderer();
        render.setImageSize(config.encodeWidth, config.encodeHeight);
        // Capture size depends on the camera id, so onOpen and onPreview reset sizes once the real
        // camera is known.
        render.setCaptureSize(config.getWidthFor(cameraId), config.getHeightFor(cameraId));
        render.setFps(config.frameRate);
        // Registered last so onOpen cannot run before render exists.
        CameraManager.getInstance().setCallback(cameraCallback);
    }

    @Override
    public void onResume() {
        AppLog.debug("hyh", "VerticalScreenDelegate: onResume: ");
        super.onResume();
        resumePreview();
    }

    public void resumePreview() {
        // The GL view resumes before the renderer and before the camera opens, so a surface
        // texture is ready for startPreview.
        glView.onResume();
        if (render != null)
            render.onResume();
        startPreview();
    }

    @Override
    public void onStop() {
        AppLog.debug("hyh", "VerticalScreenDelegate: onStop: ");
        super.onStop();
        pausePreview();
    }

    /**
     * Pauses the renderer before the GL view, then destroys the renderer and releases the camera.
     * The pending hide runnable and the animator are cleared so neither runs on the view
     * afterwards, and the callback is unregistered last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (render != null) {
            render.onPause();
        }
        glView.onPause();
        if (render != null) {
            render.onDestroy();
        }
        CameraManager.getInstance().release();
        if (focusIndicator != null)
            focusIndicator.removeCallbacks(hideFocusRunnable);
        if (focusAnimator != null)
            focusAnimator.end();
        CameraManager.getInstance().setCallback(null);
    }

    public void pausePreview() {
        stopPreview();
    }

    public boolean isCameraReady() {
        return cameraReady;
    }

    private void startPreview() {
        // Closing first avoids opening a second camera over one already in use, as when onResume
        // follows an earlier open.
        if (isCameraReady())
            stopPreview();
        CameraManager manager = CameraManager.getInstance();
        int cId = cameraId == -1 ? 1 : cameraId;
        manager.openCamera(cId, 0);
    }

    private void stopPreview() {
        // Marked not ready before closing, so isCameraReady reports false as soon as closing
        // starts.
        cameraReady = false;
        CameraManager.getInstance().closeCamera();
    }

    private CameraManager.CameraCallback cameraCallback = new CameraManager.CameraCallback() {
        @Override
        public void onOpen(int state, boolean isFirst, int newCameraId, int cameraType) {
            AppLog.debug("hyh", "VerticalScreenDelegate: onOpen: cameraId=" + newCameraId);
            StatisticsEvents.onEvent(getContext2(), "fx_vertical_screen_camera_type", String.valueOf(cameraType), String.valueOf(state));
            // state 0 is handled as a successful open, 3 shows a toast chosen by newCameraId, 2
            // shows the blocking error dialog; other states do nothing beyond the statistics
            // event.
            if (state == 0) {
                if (cameraType == 1 ||
                        cameraType == 2) {
                    // For camera types 1 and 2 only the first notification is acted on; repeats
                    // return here and skip every step below, including the messages.
                    if (isFirst) {
                        cameraReady = true;
                        cameraId = newCameraId;
                    } else {
                        return;
                    }

                } else {
                    cameraReady = true;
                    cameraId = newCameraId;
                }
                // CId is the inverse of cameraId: id 0 reports 1, any other id reports 0.
                int CId = cameraId == 0 ? 1 : 0;
                ReportPayload payload = new ReportPayload.ReportPayloadBuilder()
                        .setType("phoneVideoQA").setSource("camera").setValue(CId).build();
                sendDelegateMessage(Delegate.createMessageWithObject(312, payload));
                flashOn = false;
                if (glView != null) {
                    // Type 1 passes the facing value read from the legacy Camera API; types 2 and
                    // 3 pass the id itself; other types leave the renderer's camera id unchanged.
                    if (cameraType == 1) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(newCameraId, cameraInfo);
                        render.setCameraID(cameraInfo.facing);
                    } else if (cameraType == 3 ||
                            cameraType == 2) {
                        render.setCameraID(newCameraId);
                    }
                    // Preview size gets height then width, the reverse of startPreview's
                    // width-then-height order.
                    CameraManager.getInstance().setPreviewSize(config.getHeightFor(cameraId), config.getWidthFor(cameraId));
                    CameraManager.getInstance().startPreview(render.getSurfaceTexture(), config.getWidthFor(cameraId), config.getHeightFor(cameraId), config.frameRate);
                    setSurfaceTransparent();
                    glView.setVisibility(View.VISIBLE);
                }
                sendDelegateMessage(Delegate.createMessage(30));
                Message message = Delegate.createMessage(27);
                // arg1 is 1 when the new camera id is 0 and 0 otherwise.
                if (newCameraId == 0) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 0;
                }
                sendDelegateMessage(message);
            } else if (state == 3) {
                if (newCameraId == 1) {
                    FxToast.show(getActivity7(), R.string.fx_prepare_live_no_front_camera);
                } else if (newCameraId == 0) {
                    FxToast.show(getActivity7(), R.string.fx_prepare_live_no_back_camera);
                }
            } else if (state == 2) {
                showCameraError();
            }
        }

        @Override
        public void onPreview(int width, int height) {
            AppLog.debug("VerticalScreenDelegate", "VerticalScreenDelegate onPreview width:" + width + "  height:" + height);
            sendDelegateMessage(Delegate.createMessage(3001));
            // Confirms to CameraManager that frames are flowing before sizes are applied.
            CameraManager.getInstance().handlePreviewStarted();
            previewWidth = width;
            previewHeight = height;
            if (render != null) {
                render.setImageSize(config.encodeWidth, config.encodeHeight);
                // Capture size is always passed as shorter side first: a 1280x720 preview becomes
                // setCaptureSize(720, 1280), matching the portrait layout.
                if (width > height)
                    render.setCaptureSize(height, width);
                else
                    render.setCaptureSize(width, height);
            }

        }

        @Override
        public void onLightOn() {
            flashOn = true;
        }

        @Override
        public void onLightOff() {
            flashOn = false;
        }

        // Builds a JSON description of the camera and passes it to the renderer. cmdType is 2011
        // when params changed and 2012 otherwise; white balance and bokeh are marked valid 0 and
        // exposure valid 1. If a put throws, the object built so far is still sent.
        @Override
        public void onCameraParam(CameraParams params, boolean isChanged) {
            if (render != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmdType", isChanged ? 2011 : 2012);
                    JSONObject wfp = new JSONObject();
                    wfp.put("valid", 0);
                    wfp.put("value", params.whiteBalance);
                    jsonObject.put("whiteBalance", wfp);

                    JSONObject expose = new JSONObject();
                    expose.put("valid", 1);
                    expose.put("value", params.exposeCompensation);
                    jsonObject.put("exposeCompensation", expose);

                    JSONObject bokeh = new JSONObject();
                    bokeh.put("valid", 0);
                    jsonObject.put("bokeh", bokeh);

                    jsonObject.put("cameraType", params.cameraType);
                    jsonObject.put("cameraId", params.cameraId);
                    jsonObject.put("maxVideoSize", params.maxVideoSize);
                    jsonObject.put("curPreviewSize", "" + previewWidth + "x" + previewHeight);
                    jsonObject.put("physicalSize", params.physicalSize);
                    jsonObject.put("lensAperture", params.lensAperture);
                    jsonObject.put("focusDistanceCalibration", params.focusDistanceCalibration);
                    jsonObject.put("noiseReductionModes", params.noiseReductionModes);
                    jsonObject.put("focalLength", params.focalLength);
                    jsonObject.put("focusDistance", params.focusDistance);
                    jsonObject.put("focusDistanceMin", params.focusDistanceMin);
                    jsonObject.put("iso", params.iso);
                    jsonObject.put("isoMin", params.isoMin);
                    jsonObject.put("isoMax", params.isoMax);
                    jsonObject.put("camParamVersion", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonStr = jsonObject.toString();
                Logger.debug("VerticalScreenDelegate", "onCameraParam jsonStr:" + jsonStr);
                // UTF-8 bytes are sent with their byte count, which can exceed the string length
                // for non-ASCII text.
                final byte[] byteArray = jsonStr.getBytes(Charset.forName("UTF-8"));
                render.sendJsonData(byteArray, byteArray.length);
            }
        }

        @Override
        public void onBrightnessChange(final int brightness) {
        }

        @Override
        public void onIsoChange(int newIso) {
        }

        @Override
        public void onError(int cameraType, int errorType, String param) {
            StatisticsEvents.onEvent(ApplicationController.getAppContext(), "fx_camera_error_info",
                    String.valueOf(cameraType), String.valueOf(errorType), param == null ? "null" : param);
            // Only type 2 errors raise the helper's error count and its flag to recreate the
            // camera; every error is logged as a statistics event.
            if (cameraType == 2) {
                Camera2ErrorHelper.increaseErrorCount();
                Camera2ErrorHelper.setShouldRecreateCamera(true);
            }
        }
    };

    /**
     * The dialog is cancelable; OK dismisses it and finishes the activity, cancel does nothing.
     */
    public void showCameraError() {
        String message = getActivity7().getString(R.string.fx_prepare_live_camera_error_tips);
        DialogUtils2.showDialog(getActivity7(), message, "确定", null, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                getActivity7().finish();
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {

            }
        });
    }

    private void setSurfaceTransparent() {
        glView.setSurfaceViewTransparent(true);
    }

    /**
     * The JSON uses the cameraId held when this method is called, so camId is the other camera and
     * isBack is true when the current id is not 0. Any exception while building or sending is
     * swallowed, so the switch itself still happens.
     */
    public void switchCamera() {
        CameraManager.getInstance().switchCamera();
        if (render != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmdType", 2017);
                jsonObject.put("camId", cameraId == 0 ? 1 : 0);
                jsonObject.put("isBack", cameraId != 0);
                String jsonStr = jsonObject.toString();
                Logger.debug("VerticalScreenDelegate", "switchCamera jsonStr:" + jsonStr);
                final byte[] byteArray = jsonStr.getBytes(Charset.forName("UTF-8"));
                render.sendJsonData(byteArray, byteArray.length);
            } catch (Exception e) {
            }
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    // 点击对焦相关成员变量
    private AnimatorSet focusAnimator;
    /**
     * Posted for 2 seconds after each tap and removed before reposting, so only the latest tap
     * decides when the indicator hides.
     */
    private Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (focusIndicator != null) {
                focusIndicator.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 设置点击对焦功能
    private void setupTapToFocus() {
        // Needs both views from onViewCreated; without them tap-to-focus is never installed.
        if (glView != null && focusIndicator != null) {
            final GestureDetector gestureDetector = new GestureDetector(getContext2(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true; // 必须返回true以接收后续事件
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            View verticalScreenMask = activity.findViewById(R.id.vertical_screen_mask);
                            // While the mask is visible a tap is consumed without moving the
                            // indicator or focusing.
                            if (verticalScreenMask != null && verticalScreenMask.getVisibility() == View.VISIBLE) {
                                return true;
                            }

                            float screenX = e.getX();
                            float screenY = e.getY();

                            // 显示聚焦指示器
                            int focusIndicatorWidth = focusIndicator.getWidth();
                            int focusIndicatorHeight = focusIndicator.getHeight();
                            int parentWidth = ((View) focusIndicator.getParent()).getWidth();
                            int parentHeight = ((View) focusIndicator.getParent()).getHeight();

                            // Sizes are zero before layout, so centering would be wrong; the tap
                            // is left unhandled instead.
                            if (focusIndicatorWidth == 0 || focusIndicatorHeight == 0 ||
                                    parentWidth == 0 || parentHeight == 0) {
                                return false;
                            }

                            // 移除之前可能存在的隐藏回调
                            focusIndicator.removeCallbacks(hideFocusRunnable);

                            // 计算聚焦指示器位置（使其中心点对准点击位置）
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) focusIndicator.getLayoutParams();
                            // Centers the indicator on the tap: with glView at (0,0), an 80x80
                            // indicator and a tap at (100,50) the margins are 60 and 10.
                            int leftMargin = (int) screenX + glView.getLeft() - focusIndicatorWidth / 2;
                            int topMargin = (int) screenY + glView.getTop() - focusIndicatorHeight / 2;

                            // 确保指示器不会超出边界
                            if (leftMargin < 0) {
                                leftMargin = 0;
                            }
                            if (topMargin < 0) {
                                topMargin = 0;
                            }
                            // Right and bottom clamping happen after left and top, so an indicator
                            // larger than its parent ends up at a negative margin. Example: parent
                            // width 1080, 80 px wide, tap at x 1070 gives 1030, clamped to 1000.
                            if (leftMargin + focusIndicatorWidth > parentWidth) {
                                leftMargin = parentWidth - focusIndicatorWidth;
                            }
                            if (topMargin + focusIndicatorHeight > parentHeight) {
                                topMargin = parentHeight - focusIndicatorHeight;
                            }

                            layoutParams.leftMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            focusIndicator.setLayoutParams(layoutParams);

                            // 显示指示器并播放动画
                            focusIndicator.setVisibility(View.VISIBLE);
                            // Ending first rewinds a running pulse so each tap replays the full
                            // animation.
                            focusAnimator.end();
                            focusAnimator.start();

                            // 设置自动隐藏（2秒后）
                            focusIndicator.postDelayed(hideFocusRunnable, 2000); // 2秒后隐藏

                            Point imagePoint = new Point((int) e.getX(), (int) e.getY());
                            // Focus uses the raw tap point relative to glView and its size, not
                            // the clamped indicator margins.
                            CameraManager.getInstance().focusAt(imagePoint, glView.getWidth(), glView.getHeight(), false);
                            return true;
                        }
                    });

            glView.setGestureDetector(gestureDetector);
        }
    }

    /**
     * The flashOn field changes only when the camera reports onLightOn or onLightOff, not here.
     */
    public void setFlashEnabled(boolean newState) {
        if (newState)
            CameraManager.getInstance().turnOnFlash();
        else
            CameraManager.getInstance().turnOffFlash();
    }
}
