package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Camera events of FACameraRender. The renderer fires onOpen, onClose, onError, onCaptureSize,
 * onCameraPreview, onCameraRelease and onExposureChanged; the other names are the same events as
 * the listeners spell them, and each default hands on to the next spelling, so a listener
 * overrides whichever it uses.
 */
public interface CameraCallback {

    /** state: 0 opened, 2 error, 3 no such camera; then the camera id and the camera API type. */
    default void onOpen(int state, int cameraId, int cameraType) {
        onCameraOpened(state, cameraId, cameraType);
    }

    default void onCameraOpened(int state, int cameraId, int cameraType) {
        onCameraStarted(state, cameraId, cameraType);
    }

    default void onCameraStarted(int state, int cameraId, int cameraType) {
    }

    default void onClose() {
        onCameraClosed();
    }

    default void onCameraClosed() {
    }

    /** cameraType, error type, message. */
    default void onError(int cameraType, int errorType, String msg) {
        onCameraError(cameraType, errorType, msg);
    }

    default void onCameraError(int cameraType, int errorType, String msg) {
    }

    /** The preview size the camera delivers. */
    default void onCaptureSize(int width, int height) {
        onCameraSize(width, height);
    }

    default void onCameraSize(int width, int height) {
        onCameraSizeChanged(width, height);
    }

    default void onCameraSizeChanged(int width, int height) {
        onPreview(width, height);
    }

    default void onPreview(int width, int height) {
    }

    /** The preview of the camera with this id has started. */
    default void onCameraPreview(int cameraId) {
        onCameraStateChanged(cameraId);
    }

    default void onCameraStateChanged(int cameraId) {
        onCameraStatusChanged(cameraId);
    }

    default void onCameraStatusChanged(int cameraId) {
        onCameraResult(cameraId);
    }

    default void onCameraResult(int cameraId) {
        onStateChanged(cameraId);
    }

    default void onStateChanged(int cameraId) {
    }

    /** The camera with this id has been released. */
    default void onCameraRelease(int cameraId) {
        onCameraMessage(cameraId);
    }

    default void onCameraMessage(int cameraId) {
        onCameraStatus(cameraId);
    }

    default void onCameraStatus(int cameraId) {
        onRecordState(cameraId);
    }

    default void onRecordState(int cameraId) {
    }

    default void onExposureChanged(int exposureCompensation) {
    }
}
