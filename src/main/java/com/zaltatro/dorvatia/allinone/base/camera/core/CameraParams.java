package com.zaltatro.dorvatia.allinone.base.camera.core;

/**
 * Camera parameters in both directions: CameraManager fills the read-only fields when it reports
 * (CameraCallback.onCameraParam), and a caller sets exposureMode/exposureCompensation to ask for
 * a change (CameraManager.setCameraParams). exposureMode 1 is automatic, 2 is custom.
 */
public class CameraParams {
    public int exposureMode;
    public float exposureCompensation;

    public int cameraType;
    public int cameraId;
    public String whiteBalance;
    public int exposeCompensation;
    public String maxVideoSize;
    public String physicalSize;
    public float lensAperture;
    public int focusDistanceCalibration;
    public String noiseReductionModes;
    public float focalLength;
    public float focusDistance;
    public float focusDistanceMin;
    public int iso;
    public int isoMin;
    public int isoMax;
}
