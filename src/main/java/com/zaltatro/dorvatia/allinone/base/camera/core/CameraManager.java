/*
 * Process-wide singleton around android.hardware.Camera. openCamera first closes any open camera,
 * then opens the requested id. startPreview picks the closest supported size and fps range and
 * reports the size actually used through onPreview; the owner then calls handlePreviewStarted to
 * get the parameters. The flash, focus and exposure calls each read, change and write
 * Camera.Parameters on the open camera, and do nothing when none is open. Most public methods are
 * synchronized on the instance, and every result goes to the single CameraCallback, which may be
 * null.
 */
package com.zaltatro.dorvatia.allinone.base.camera.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera engine of the recorder SDK (Camera1/Camera2 switching, parameter
 * tuning). This one drives android.hardware.Camera only (camera type 1) so that the project's
 * preview code runs: open, preview into a SurfaceTexture, switch, flash, tap to focus and
 * exposure compensation, with results reported through CameraCallback.
 */
public class CameraManager {
    /** onOpen states as the callers read them. */
    public static final int STATE_OPENED = 0;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_CAMERA = 3;

    /**
     * Every callback here reports this type, since only Camera1 is driven.
     */
    private static final int CAMERA_TYPE_1 = 1;

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile CameraManager sInstance;
    /**
     * Static, so it is shared process-wide and survives release.
     */
    private static int sCameraMode;

    private CameraCallback mCallback;
    private Camera mCamera;
    /**
     * -1 until the first successful open; release sets it back to -1.
     */
    private int mCameraId = -1;
    private boolean mFirstOpen = true;
    /**
     * Holds the size from setPreviewSize until startPreview overwrites it with the size the camera
     * actually uses.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;

    public interface CameraCallback {
        void onOpen(int state, boolean isFirst, int cameraId, int cameraType);

        void onPreview(int width, int height);

        void onLightOn();

        void onLightOff();

        void onCameraParam(CameraParams params, boolean isChanged);

        void onBrightnessChange(int brightness);

        void onIsoChange(int newIso);

        void onError(int cameraType, int errorType, String param);
    }

    public static CameraManager getInstance() {
        if (sInstance == null) {
            synchronized (CameraManager.class) {
                if (sInstance == null) {
                    sInstance = new CameraManager();
                }
            }
        }
        return sInstance;
    }

    /** The mode the next open uses (the callers' scene id); kept for the real engine's choice. */
    public static void setCameraMode(int mode) {
        sCameraMode = mode;
    }

    public static int getCameraMode() {
        return sCameraMode;
    }

    public void setCallback(CameraCallback callback) {
        mCallback = callback;
    }

    public synchronized void openCamera(int cameraId, int flags) {
        // Closing first means only one Camera is held at a time; this also resets mFirstOpen.
        closeCamera();
        // An id past the camera count reports STATE_NO_CAMERA with no onError.
        if (cameraId >= Camera.getNumberOfCameras()) {
            if (mCallback != null) mCallback.onOpen(STATE_NO_CAMERA, mFirstOpen, cameraId, CAMERA_TYPE_1);
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            mCamera = null;
            if (mCallback != null) {
                mCallback.onError(CAMERA_TYPE_1, STATE_ERROR, e.getMessage());
                mCallback.onOpen(STATE_ERROR, mFirstOpen, cameraId, CAMERA_TYPE_1);
            }
            return;
        }
        mCameraId = cameraId;
        boolean first = mFirstOpen;
        mFirstOpen = false;
        if (mCallback != null) mCallback.onOpen(STATE_OPENED, first, cameraId, CAMERA_TYPE_1);
    }

    public synchronized void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mFirstOpen = true;
    }

    public void release() {
        closeCamera();
        mCameraId = -1;
    }

    public synchronized void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) return;
        // Toggles between ids 0 and 1; any other id, including -1, goes to 0. The preview is
        // stopped by the reopen and must be started again.
        openCamera(mCameraId == 0 ? 1 : 0, 0);
    }

    /** Takes height then width, as the callers pass them. */
    public synchronized void setPreviewSize(int height, int width) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public synchronized void startPreview(SurfaceTexture texture, int width, int height, int fps) {
        if (mCamera == null) return;
        try {
            Camera.Parameters p = mCamera.getParameters();
            // Normalises the request to long side by short side, so 720x1280 and 1280x720 both
            // match against a 1280x720 entry.
            Camera.Size size = closestSize(p.getSupportedPreviewSizes(), Math.max(width, height), Math.min(width, height));
            if (size != null) p.setPreviewSize(size.width, size.height);
            // Camera1 fps ranges are in thousandths, so 30 fps becomes 30000.
            int[] range = closestFpsRange(p.getSupportedPreviewFpsRange(), fps * 1000);
            if (range != null) p.setPreviewFpsRange(range[0], range[1]);
            mCamera.setParameters(p);
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
            // Reads back the size in effect, since no size is set when the supported list is
            // empty.
            Camera.Size used = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = used.width;
            mPreviewHeight = used.height;
        } catch (Exception e) {
            if (mCallback != null) mCallback.onError(CAMERA_TYPE_1, STATE_ERROR, e.getMessage());
            return;
        }
        // Reached only when every step above succeeded; a failure sends onError instead of
        // onPreview.
        if (mCallback != null) mCallback.onPreview(mPreviewWidth, mPreviewHeight);
    }

    /** Called by the owner once its onPreview handling is done: reports the parameters. */
    public void handlePreviewStarted() {
        reportCameraParams();
    }

    public synchronized void reportCameraParams() {
        if (mCamera == null || mCallback == null) return;
        mCallback.onCameraParam(readParams(), false);
    }

    public synchronized void setCameraParams(CameraParams params) {
        if (mCamera == null || params == null) return;
        Camera.Parameters p = mCamera.getParameters();
        int value = 0;
        // Custom mode turns EV into camera steps, e.g. 1.0 EV with a 0.5 step gives round(2.0) =
        // 2, clamped to the supported range. Any other mode, or a zero step, sets 0.
        if (params.exposureMode == 2 && p.getExposureCompensationStep() != 0) {
            value = Math.round(params.exposureCompensation / p.getExposureCompensationStep());
            value = Math.max(p.getMinExposureCompensation(), Math.min(p.getMaxExposureCompensation(), value));
        }
        p.setExposureCompensation(value);
        mCamera.setParameters(p);
        if (mCallback != null) mCallback.onCameraParam(readParams(), true);
    }

    /** Focuses and meters at point, given in view coordinates of a viewWidth x viewHeight view. */
    public synchronized void focusAt(Point point, int viewWidth, int viewHeight, boolean lock) {
        if (mCamera == null || viewWidth <= 0 || viewHeight <= 0) return;
        Camera.Parameters p = mCamera.getParameters();
        // Maps view pixels to Camera.Area's -1000..1000 space with integer maths, e.g. x 540 in a
        // 1080-wide view gives 540*2000/1080-1000 = 0, the centre. A 200-unit square around it is
        // clamped to the bounds.
        int x = point.x * 2000 / viewWidth - 1000;
        int y = point.y * 2000 / viewHeight - 1000;
        Rect rect = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        if (p.getMaxNumFocusAreas() > 0) p.setFocusAreas(areas);
        if (p.getMaxNumMeteringAreas() > 0) p.setMeteringAreas(areas);
        if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // The exposure lock stays on; no method here clears it.
        if (lock && p.isAutoExposureLockSupported()) p.setAutoExposureLock(true);
        try {
            mCamera.setParameters(p);
            // Starts a focus pass with no completion callback; a failure here or in setParameters
            // goes to onError.
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            if (mCallback != null) mCallback.onError(CAMERA_TYPE_1, STATE_ERROR, e.getMessage());
        }
    }

    public synchronized void turnOnFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH, true);
    }

    public synchronized void turnOffFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF, false);
    }

    /**
     * Does nothing when there is no camera or the mode is unsupported; the supported list is null
     * when the camera has no flash. The light callback fires only after the mode is written.
     */
    private void setFlash(String mode, boolean on) {
        if (mCamera == null) return;
        Camera.Parameters p = mCamera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) return;
        p.setFlashMode(mode);
        mCamera.setParameters(p);
        if (mCallback != null) {
            if (on) mCallback.onLightOn();
            else mCallback.onLightOff();
        }
    }

    /**
     * Callers must check that mCamera is non-null first. exposeCompensation is in steps, and
     * exposureCompensation is steps times the step in EV, e.g. 2 steps at 0.5 gives 1.0 EV and
     * mode 2. Zero steps gives mode 1.
     */
    private CameraParams readParams() {
        Camera.Parameters p = mCamera.getParameters();
        CameraParams params = new CameraParams();
        params.cameraType = CAMERA_TYPE_1;
        params.cameraId = mCameraId;
        params.whiteBalance = p.getWhiteBalance();
        params.exposeCompensation = p.getExposureCompensation();
        params.exposureCompensation = p.getExposureCompensation() * p.getExposureCompensationStep();
        params.exposureMode = p.getExposureCompensation() == 0 ? 1 : 2;
        Camera.Size max = null;
        // Falls back to preview sizes when the video size list is null, then keeps the largest by
        // area; the result is "" when the list is empty.
        List<Camera.Size> sizes = p.getSupportedVideoSizes() != null ? p.getSupportedVideoSizes() : p.getSupportedPreviewSizes();
        for (Camera.Size s : sizes) {
            if (max == null || s.width * s.height > max.width * max.height) max = s;
        }
        params.maxVideoSize = max == null ? "" : max.width + "x" + max.height;
        params.focalLength = p.getFocalLength();
        return params;
    }

    /**
     * Uses the sum of the width and height gaps, and the strict comparison keeps the first of
     * equal candidates. E.g. for 1280x720, 1280x960 differs by 240 and 1920x1080 by 1000, so
     * 1280x960 wins. Returns null for an empty list.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int diff = Math.abs(s.width - width) + Math.abs(s.height - height);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Among ranges whose upper bound reaches the target, keeps the lowest upper bound, then the
     * higher lower bound. E.g. for 30000, [15000,30000], [30000,30000] and [7000,60000] give
     * [30000,30000]. Returns null when no range reaches the target, and the fps is then left
     * unchanged.
     */
    private static int[] closestFpsRange(List<int[]> ranges, int fps) {
        int[] best = null;
        for (int[] r : ranges) {
            if (r[1] >= fps && (best == null || r[1] < best[1] || (r[1] == best[1] && r[0] > best[0]))) best = r;
        }
        return best;
    }
}
