/*
 * Defines the render-stage contract of the live pipeline. Four abstract methods cover surface
 * setup, landmark detection and per-frame drawing. A long list of feature hooks (beauty, stickers,
 * pinch, hand detection, avatar control) default to doing nothing or to returning 0, false or
 * null, so a subclass overrides only what it supports. Shared state lives in protected fields: the
 * render and detection sizes from setImageSize, the stream pusher and the live-pusher listener.
 * The FrameTag set through setDownload is static, so it is shared by all instances.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyTextureRegistry;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.FrameTag;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.InitCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.LivePusherListener;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class IRender {
    /**
     * Always holds IRender's class name, even in subclasses.
     */
    protected final String TAG = IRender.class.getName();
    protected IFAStreamPusherManager mPusherManager;
    protected GLSurfaceView mGLSurfaceView;
    protected static FrameTag mDownload;
    /**
     * Null until set, so subclasses check it before notifying, as AvatarRender does.
     */
    protected LivePusherListener mLivePusherListener = null;
    //渲染分辨率
    protected int mImageWidth = 0;
    protected int mImageHeight = 0;

    /**
     * Detection size; stays -1 until setImageSize supplies it.
     */
    protected int mDetectWidth = -1;
    protected int mDetectHeight = -1;

    /**
     * Returned by shouldUpdatePoint; false unless a subclass changes it.
     */
    protected boolean mNeedUpdatePoint = false;

    public static void setDownload(FrameTag download) {
        mDownload = download;
    }

    public void setRecordManager(IFAStreamPusherManager mPusherManager) {
        this.mPusherManager = mPusherManager;
    }

    public void setLivePusherLisntener(LivePusherListener listener) {
        mLivePusherListener = listener;
    }

    /**
     * Abstract hooks named after the GLSurfaceView.Renderer callbacks. onDrawFrame returns the id
     * of the texture this stage outputs, and detect may return null when it cannot detect.
     */
    abstract public void onSurfaceCreated(GL10 gl, EGLConfig config);

    abstract public void onSurfaceChanged(GL10 gl, int width, int height);

    abstract public LandmarkSet detect(TrackedDetectBuffer buffer, int magicW, int magicH);

    abstract public int onDrawFrame(int inText, LandmarkSet points, int[] pointRect);

    public void onPause() {
    }

    public void onDestroy() {

    }

    public boolean shouldUpdatePoint() {
        return mNeedUpdatePoint;
    }

    /**
     * Sets render and detection sizes together. AvatarRender reads the render size only when it
     * allocates its texture, so a change takes effect after that texture has been freed.
     */
    public void setImageSize(int imageWidth, int imageHeight, int detectW, int detectH) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mDetectWidth = detectW;
        mDetectHeight = detectH;
    }


    /**
     * The default returns 0 as the texture id.
     */
    public int processBeauty(int arg1, LandmarkSet arg2, int[] arg3) {
        return 0;
    }

    public void setBeauty(int beautyLevel, float value) {
    }

    public void setAfterBeautyTextureListener(BeautyTextureRegistry.OnAfterBeautyTextureListener listener) {

    }

    /**
     * Null means this stage offers no preview surface.
     */
    public FAPreviewSurface enablePreview(boolean enablePreview) {
        return null;
    }


    public void startSticker(String path, int categoryKey, int arg1, int arg2, int arg3) {

    }

    public void stopSticker(boolean isRestoreFilter) {
    }

    public void addSTModelWithPath(String modelPath) {

    }

    public void loadPinchConfig(String configPath) {

    }

    public void getPinchConfig(EngineConfig config) {

    }

    public void pinch(EngineState state) {

    }

    public void stopPinch() {

    }

    public void startDanceEffect(boolean skeletonType) {

    }

    public void stopDanceEffect() {

    }

    public void startGerderDetection(String modelPath, EffectConfig config) {

    }

    public void setUnrecognizedImage(Bitmap bitmap) {

    }

    public void disableAnimoji() {

    }

    public void enableAnimoji() {

    }

    public void setMakeUp(BeautyMakeupItem item) {

    }

    public void setFilter(int config, String filterModelPath, float arg2) {

    }

    public void showAvatar() {

    }

    public void hideAvatar() {

    }

    public void setInitGender(boolean enableMale) {

    }

    public void setGenderSwitch(boolean enableSwitch) {

    }

    public void setAnimeFaceHeadPosInfo(int type, int pos) {
    }

    public void setAnimeFaceHeadScaleInfo(float scaleRatio) {
    }

    public void setAnimeFaceBgImage(Bitmap bitmap) {
    }

    public void initHandDetection(String modelPath) {
    }

    /**
     * The default reports that hand detection has not been initialized.
     */
    public boolean getInitHandDetectResult() {
        return false;
    }

    public void startHandDetection() {
    }

    public void setEmoticonEnable(boolean enable) {
    }

    public void setEmoticonPath(String path) {
    }

    public void setGestureAnimationResources(int gestureType, String presentPngPath) {
    }

    public void releaseHandDetection() {
    }

    public void addMainWithPath(String addMainPath, BeautyFaceProcessor.ProcessCallback callback) {
    }

    public void rotate(float angel) {

    }

    public void setAvatarBackgroundFromPath(String url) {

    }

    public void preloadAnimation(String url) {

    }

    public void setAvatarAnimation(String url) {

    }


    public void setAvatarListAnimation(List<AbsStarActionEntity> actionEntityList){

    }


    public void applyMaterial(MaterialType type, String path) {

    }

    public void removeMaterial(MaterialType type) {

    }

    public void clearMaterials() {

    }

    public void updateBoneControllerInfo(final int type, final float optimiseModelThreshold) {

    }

    public void changeSkinColor(String... color) {

    }

    public void changeMaterialColor(MaterialType type, String... color) {

    }

    public void setFacingMode(int facingMode) {

    }

    public void setCameraLookAt(float[] eye, float[] center, float fovy) {

    }

    /**
     * Null means the stage has no camera position to report, so callers must handle it.
     */
    public float[] getCurrentPosition() {
        return null;
    }

    public float[] getCurrentTarget() {
        return null;
    }

    public void setInitCallback(InitCallback initCallback) {

    }

    /**
     * The default never calls the callback, so a caller waiting on it gets no result unless a
     * subclass overrides this.
     */
    public void changeSticker(String path, int key, AvatarCallback callback) {

    }

    public void loadPinchConfigFromBuffer(String jsonString) {
    }
}
