package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.IFAAvatar;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render.AvatarRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlRenderUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.InitCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.virtualavatar.AvatarDataCallback;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity.VirtualAvatarSaveData;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The two streams of an avatar page: the virtual avatar drawn by {@link AvatarRender} on a
 * GLSurfaceView in the page's area, and the camera picture with its beauty and filter drawn by
 * {@link FACameraRender} on a second view that the page shows when it asks for it (and on the
 * {@link FAPreviewSurface} that other live delegates are given). Dressing, colours, face params and the
 * avatar's camera (scale, drag) are handed on to the avatar render, which runs them on the GL
 * thread.
 */
public class DoubleStreamDelegate extends LiveViewerBaseDelegate {
    private static final String TAG = "DoubleStreamDelegate";

    /** The page kind: 0 the double stream studio, 1 the avatar editor. */
    private final int clientType;
    /** The page's stream mode: 2 when the look is all new-3D materials, else 1. */
    private int streamMode = 1;

    private GLSurfaceView avatarView;
    private AvatarRender avatarRender;
    private InitCallback initCallback;
    private final ScreenDrawer avatarDrawer = new ScreenDrawer();
    private int avatarWidth;
    private int avatarHeight;
    private CaptureCallback pendingCapture;
    private boolean avatarReady;
    private MobileLiveStudioActivity.ActionCallback readyCallback;
    /** Avatar frames drawn so far. */
    private volatile int frameCount;
    private boolean pushing;
    private volatile int fps;
    private long lastFrameTime;

    private GLSurfaceView cameraView;
    private FACameraRender cameraRender;
    private FAPreviewSurface previewSurface;
    private boolean cameraWanted;
    /** The beauty effects set, by effect type, for switching beauty off and on again. */
    private final SparseArray<Float> beautyValues = new SparseArray<>();
    private boolean beautyOn = true;
    private int filterStyle = -1;
    private String filterModel;
    private float filterStrength;

    /** The avatar camera (eye and target) as the current pinch left it; null between pinches. */
    private float[] scaleEye;
    private float[] scaleCenter;

    public DoubleStreamDelegate(Activity activity, LiveViewerHelper liveViewerHelper, int clientType) {
        super(activity, liveViewerHelper);
        this.clientType = clientType;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public int getStreamMode() {
        return streamMode;
    }

    /** Whether this page pushes the main stream (stream mode 1); the push then encodes in hardware. */
    public boolean isMainStream() {
        return streamMode == 1;
    }

    /** Whether a connected mic's picture is mixed into the pushed stream: only on the main stream. */
    public boolean isMixEnabled() {
        return streamMode == 1;
    }

    /** The push frame rate: while pushing, the avatar is drawn at most fps times a second (0: no limit). */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setInitCallback(InitCallback callback) {
        this.initCallback = callback;
    }

    /** Told (once) when the avatar is ready; at once when it already is. Null clears it. */
    public void setReadyCallback(MobileLiveStudioActivity.ActionCallback callback) {
        readyCallback = callback;
        if (callback != null && avatarReady) {
            readyCallback = null;
            callback.onComplete();
        }
    }

    /** The avatar engine's init result: 0 is ready. */
    private final InitCallback avatarInitCallback = new InitCallback() {
        @Override
        public void onInitialized(int result) {
            avatarReady = result == 0;
            if (initCallback != null) {
                initCallback.onInitialized(result);
            }
            MobileLiveStudioActivity.ActionCallback callback = readyCallback;
            if (avatarReady && callback != null) {
                readyCallback = null;
                callback.onComplete();
            }
        }
    };

    /**
     * Puts the avatar's surface into area (a ViewGroup of the page) and starts the avatar render.
     */
    public void attachArea(View area) {
        attachView(area);
        if (!(area instanceof ViewGroup) || avatarView != null) {
            return;
        }
        avatarView = new GLSurfaceView(area.getContext());
        ((ViewGroup) area).addView(avatarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        avatarRender = new AvatarRender(avatarView, area.getContext(), new AvatarViewRenderer(),
                IFAAvatar.AvatarType.WHOLE_AVATAR);
        avatarRender.setInitCallback(avatarInitCallback);
        refreshState();
        AppLog.debug(TAG, "attachArea clientType=" + clientType + " streamMode=" + streamMode);
    }

    // ---- avatar camera: pinch and drag ----

    public void beginScale() {
        if (avatarRender == null) {
            return;
        }
        scaleEye = avatarRender.getCurrentPosition();
        scaleCenter = avatarRender.getCurrentTarget();
    }

    /** factor is the pinch's factor since the last event: above 1 brings the avatar nearer. */
    public void scale(float factor) {
        if (avatarRender == null || factor <= 0) {
            return;
        }
        float[] eye = scaleEye != null ? scaleEye : avatarRender.getCurrentPosition();
        float[] center = scaleCenter != null ? scaleCenter : avatarRender.getCurrentTarget();
        if (eye == null || center == null || eye.length < 3 || center.length < 3) {
            return;
        }
        float[] newEye = new float[3];
        for (int i = 0; i < 3; i++) {
            newEye[i] = center[i] + (eye[i] - center[i]) / factor;
        }
        scaleEye = newEye;
        avatarRender.setCameraLookAt(newEye, center, 0);
    }

    public void endScale() {
        scaleEye = null;
        scaleCenter = null;
    }

    /** A drag of dx, dy pixels: sideways turns the avatar, up and down moves the camera. */
    public void scroll(float dx, float dy) {
        if (avatarRender == null) {
            return;
        }
        int width = avatarView != null && avatarView.getWidth() > 0 ? avatarView.getWidth() : 1;
        int height = avatarView != null && avatarView.getHeight() > 0 ? avatarView.getHeight() : 1;
        if (dx != 0) {
            avatarRender.rotate(dx * 360f / width);
        }
        if (dy != 0) {
            float[] eye = avatarRender.getCurrentPosition();
            float[] center = avatarRender.getCurrentTarget();
            if (eye != null && center != null && eye.length >= 3 && center.length >= 3) {
                float shift = dy / height;
                float[] newEye = {eye[0], eye[1] + shift, eye[2]};
                float[] newCenter = {center[0], center[1] + shift, center[2]};
                avatarRender.setCameraLookAt(newEye, newCenter, 0);
            }
        }
    }

    // ---- avatar look ----

    public void setEngineConfig(final EngineConfig config) {
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.setEngineConfig(config);
            }
        });
    }

    /** The server's face config (json) for the face the avatar starts with. */
    public void applyAutoFaceConfig(String json) {
        if (avatarRender != null && !TextUtils.isEmpty(json)) {
            avatarRender.loadPinchConfig(json);
        }
    }

    /** The face's colours: the skin colour and the colours derived from it. */
    public void applyFaceStrings(String[] colors) {
        if (avatarRender != null && colors != null) {
            avatarRender.changeMaterialColor(MaterialType.FACE, colors);
        }
    }

    public void applySkinColor(String color) {
        if (avatarRender != null && color != null) {
            avatarRender.changeSkinColor(color);
        }
    }

    /** One face param (a bone of the face) to value, 0 to 1. */
    public void setFaceParam(int faceId, float value) {
        if (avatarRender != null) {
            avatarRender.updateBoneControllerInfo(faceId, value);
        }
    }

    /**
     * How much of the avatar's body is shown (the engine's facing mode): 0 all of it, 11 half;
     * other modes follow the dressed slot.
     */
    public void setBodyMode(int bodyMode) {
        if (avatarRender != null) {
            avatarRender.setFacingMode(bodyMode);
        }
    }

    /** Level index to value (0 to 100), e.g. the full face's level. */
    public void setLevel(final int index, final int value) {
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.setScore(index, value / 100f);
            }
        });
    }

    public void showAvatar() {
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.show();
            }
        });
    }

    public void hideAvatar() {
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.hide();
            }
        });
    }

    public void pauseAvatar() {
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.pause();
            }
        });
    }

    public void resumeAvatar() {
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.start();
            }
        });
    }

    /** The avatar stream is drawn again (after stopPlayback). */
    public void startPlayback() {
        if (avatarView != null) {
            avatarView.onResume();
        }
    }

    /** The avatar stream stops drawing; the avatar and its look stay. */
    public void stopPlayback() {
        if (avatarView != null) {
            avatarView.onPause();
        }
    }

    /** Sizes the avatar's view (the cartoon list's pinch). */
    public void setScale(float scale) {
        if (avatarView != null) {
            avatarView.setScaleX(scale);
            avatarView.setScaleY(scale);
        }
    }

    /** Moves the avatar's view by x, y pixels from its place. */
    public void setTranslation(int x, int y) {
        if (avatarView != null) {
            avatarView.setTranslationX(x);
            avatarView.setTranslationY(y);
        }
    }

    /** Dresses the slot of type with the material at path; two paths: the material and its companion. */
    public void command(MaterialType type, final String... paths) {
        if (type == null || paths == null || paths.length == 0) {
            return;
        }
        if (paths.length == 1) {
            applyMaterial(type, paths[0]);
            return;
        }
        final MaterialType slot = type;
        queueOnAvatar(new AvatarTask() {
            @Override
            public void run(IFAAvatar avatar) {
                avatar.setBundles(slot, paths);
            }
        });
    }

    public void applyMaterial(MaterialType type, String path) {
        if (avatarRender != null && type != null && !TextUtils.isEmpty(path)) {
            avatarRender.applyMaterial(type, path);
        }
    }

    public void applyMaterial(AbsStarMaterialEntity entity) {
        if (avatarRender == null || entity == null) {
            return;
        }
        MaterialType type = AbsStarResourceHelper.toMaterialType(entity.materialSendType);
        String path = entity.getLocalPath();
        if (type != null && !TextUtils.isEmpty(path)) {
            avatarRender.applyMaterial(type, path);
        }
    }

    public void applyMaterialList(List<AbsStarMaterialEntity> materials) {
        if (materials == null) {
            return;
        }
        for (AbsStarMaterialEntity entity : materials) {
            applyMaterial(entity);
        }
    }

    public void applyMaterialString(MaterialType type, String color) {
        if (avatarRender != null && type != null && color != null) {
            avatarRender.changeMaterialColor(type, color);
        }
    }

    public void applyMaterialColor(MaterialType type, String color) {
        applyMaterialString(type, color);
    }

    public void applyMaterialStrings(MaterialType type, String[] colors) {
        if (avatarRender != null && type != null && colors != null) {
            avatarRender.changeMaterialColor(type, colors);
        }
    }

    /** Takes off what the slot of sendType wears. */
    public void removeMaterial(int sendType) {
        MaterialType type = AbsStarResourceHelper.toMaterialType(sendType);
        if (avatarRender != null && type != null) {
            avatarRender.removeMaterial(type);
        }
    }

    /** The next avatar frame, as a bitmap, to callback (on the GL thread). */
    public void capture(CaptureCallback callback) {
        if (callback == null) {
            return;
        }
        if (avatarView == null) {
            callback.onResult(null);
            return;
        }
        pendingCapture = callback;
        avatarView.requestRender();
    }

    // ---- the camera stream (FACameraRender) ----

    /** The camera render on its own view, made on first use; it also shows on getSurface(). */
    private FACameraRender camera() {
        if (cameraRender == null) {
            cameraView = new GLSurfaceView(mActivity);
            cameraRender = new FACameraRender(mActivity, cameraView, 1);
            cameraRender.setGlPreview(getSurface());
        }
        return cameraRender;
    }

    /**
     * The camera's view; show true opens the camera on it, false closes the camera (the view
     * stays for the next show).
     */
    public GLSurfaceView getSurfaceView(boolean show) {
        FACameraRender render = camera();
        cameraWanted = show;
        if (show) {
            render.onResume(true);
        } else {
            render.onPause();
            render.releaseCamera();
        }
        return cameraView;
    }

    /**
     * The preview surface of the camera stream, made on first use; other live delegates may queue
     * their frames on it too.
     */
    public FAPreviewSurface getSurface() {
        if (previewSurface == null) {
            previewSurface = new FAPreviewSurface(mActivity);
            previewSurface.setEGLContextClientVersion(2);
            previewSurface.setRenderer(new FAPreviewRenderer());
            previewSurface.enableRender(true);
        }
        return previewSurface;
    }

    public boolean isFrontCamera() {
        return camera().isFrontCamera();
    }

    public void switchCamera() {
        setCameraFacing(isFrontCamera() ? 0 : 1);
    }

    /** Uses the front (1) or back (0) camera; an open camera is switched at once. */
    public void setCameraFacing(int facing) {
        FACameraRender render = camera();
        boolean front = facing == 1;
        if (front == render.isFrontCamera()) {
            return;
        }
        if (cameraWanted) {
            render.switchCamera();
        } else {
            render.setFrontCamera(front);
        }
    }

    /** One beauty effect of the camera picture (type as the render numbers them, 0 to 1). */
    public void applyEffect(EffectParam param) {
        if (param == null) {
            return;
        }
        beautyValues.put(param.mEffectType, param.value);
        if (beautyOn) {
            camera().setBeauty(param.mEffectType, param.value);
        }
    }

    /** Beauty off sets every effect to 0; on again restores the values set. */
    public void setBeautyOn(boolean on) {
        beautyOn = on;
        FACameraRender render = camera();
        for (int i = 0; i < beautyValues.size(); i++) {
            render.setBeauty(beautyValues.keyAt(i), on ? beautyValues.valueAt(i) : 0f);
        }
    }

    public void applyFilter(int style, String model, float strength) {
        filterStyle = style;
        filterModel = model;
        filterStrength = strength;
        camera().setFilter(style, model, strength);
    }

    /** Filter off keeps the chosen filter at strength 0; on again restores its strength. */
    public void setFilterOn(boolean on) {
        if (filterStyle < 0) {
            return;
        }
        camera().setFilter(filterStyle, filterModel, on ? filterStrength : 0f);
    }

    /** The avatar follows the face in the camera picture (animoji) from now on. */
    public void enableAnimoji() {
        camera().enableAnimoji();
    }

    public void disableAnimoji() {
        camera().disableAnimoji();
    }

    /** Loads the avatar's basic model (path) of the given sex into the camera stream; callback gets the result. */
    public void applyBasicModel(String path, int sex, AvatarCallback callback) {
        camera().changeSticker(path, sex, callback);
    }

    /** The role loadAvatar loaded last; restoreAvatar loads it again. */
    private VirtualAvatarSaveData loadedRole;

    /** The avatar in the camera stream takes the face state the engine tracked. */
    public void addEffect(EngineState state) {
        camera().pinch(state);
    }

    /** The avatar in the camera stream stops following the tracked face. */
    public void stopAvatar() {
        camera().stopPinch();
    }

    /** listener gets the camera stream's next picture. */
    public void setRecorderListener(CaptureCallback listener) {
        if (listener != null) {
            camera().captureImage(listener);
        }
    }

    /** The role's emoticon model (its first material, without the file extension) in the camera stream. */
    public void applyAvatarSaveData(VirtualAvatarSaveData data) {
        if (data == null || data.list == null || data.list.isEmpty()) {
            return;
        }
        String path = data.list.get(0).getLocalPath();
        String extension = VirtualAvatarDownloader.getFileExtension(data.list.get(0).materialUrl);
        camera().setEmoticonPath(path.replace("." + extension, ""));
    }

    /** The face config and the two images (face background, shown when no face is found) of an anime face. */
    public void applyImagePair(String config, Bitmap faceBackground, Bitmap unrecognized) {
        FACameraRender render = camera();
        render.addSTModelWithPath("");
        render.addMainWithPath(config, new BeautyFaceProcessor.ProcessCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        render.setAnimeFaceBgImage(faceBackground);
        render.setUnrecognizedImage(unrecognized);
    }

    /**
     * Dresses the camera stream's avatar in the role: its basic model first, then (when that loaded)
     * the other materials, the skin colour and the face config. A null role turns animoji off.
     */
    public void loadAvatar(final VirtualAvatarSaveData data, final AvatarDataCallback callback) {
        final FACameraRender render = camera();
        render.clearMaterials();
        loadedRole = data;
        if (data == null) {
            render.disableAnimoji();
            return;
        }
        render.enableAnimoji();
        VirtualAvatarMaterialEntity model = VirtualAvatarMaterialUtils.findBasicModel(data.list);
        if (model == null) {
            if (callback != null) {
                callback.onEnd();
            }
            render.disableAnimoji();
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        render.changeSticker(model.getLocalPath(), model.sex, new AvatarCallback() {
            @Override
            public void onResult(int result) {
                if (callback != null) {
                    callback.onEnd();
                }
                if (result != 0) {
                    render.disableAnimoji();
                    return;
                }
                if (data.list != null) {
                    for (VirtualAvatarMaterialEntity entity : data.list) {
                        MaterialType type = VirtualAvatarMaterialUtils.toMaterialType(entity.materialSendType);
                        if (entity.isBasicModel() || type == null) {
                            continue;
                        }
                        render.applyMaterial(type, entity.getLocalPath());
                        if (!TextUtils.isEmpty(entity.color)) {
                            render.changeMaterialColor(type, "#" + entity.color.replace("#", ""));
                        }
                    }
                }
                if (!TextUtils.isEmpty(data.skinColor)) {
                    render.changeSkinColor("#" + data.skinColor.replace("#", ""));
                }
                if (!TextUtils.isEmpty(data.autoFaceConfig)) {
                    render.loadPinchConfigFromBuffer(data.autoFaceConfig);
                }
            }
        });
    }

    /** Loads the role that loadAvatar loaded last again. */
    public void restoreAvatar() {
        if (loadedRole != null) {
            loadAvatar(loadedRole, null);
        }
    }

    /**
     * A face effect (a face gift's sticker) on the camera picture: effect id, picture size
     * (width * height), sticker type, and the sticker's file when it has one.
     */
    public void applyEffectSize(int effectId, int size, int type, String path) {
        camera().startSticker(path, type, effectId, size, 0);
    }

    public void applyBeautyItem(BeautyMakeupItem item) {
        if (item != null) {
            camera().setMakeUp(item);
        }
    }

    /** Avatar frames drawn since the delegate was made. */
    public int getFrameCount() {
        return frameCount;
    }

    /** Whether the streams are being pushed; see refreshState. */
    public void setPushing(boolean pushing) {
        this.pushing = pushing;
    }

    /** While pushing, the avatar is drawn all the time; else only when something changed. */
    public void refreshState() {
        if (avatarView != null) {
            avatarView.setRenderMode(pushing ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            avatarView.requestRender();
        }
    }

    // ---- life ----

    /** The page came back: the streams are drawn again. */
    public void refreshStream() {
        if (avatarView != null) {
            avatarView.requestRender();
        }
        if (cameraWanted && cameraRender != null) {
            cameraRender.onResume(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (avatarView != null) {
            avatarView.onResume();
        }
        if (cameraWanted && cameraRender != null) {
            cameraRender.onResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (avatarView != null) {
            avatarView.onPause();
        }
        if (cameraRender != null) {
            cameraRender.onPause();
            cameraRender.releaseCamera();
        }
    }

    /**
     * Stops drawing both streams. The avatar itself stays (for the page that goes on with it);
     * release true also drops the avatar.
     */
    public void stopStream(boolean releaseAvatar) {
        if (avatarView != null) {
            avatarView.onPause();
        }
        if (cameraRender != null) {
            cameraRender.onPause();
            cameraRender.releaseCamera();
        }
        if (releaseAvatar) {
            AvatarFacade.getInstance().destroyAvatar();
        }
    }

    /** Frees the render's textures, the camera and the views; the avatar is the page's to drop. */
    public void release() {
        stopStream(false);
        if (avatarView != null) {
            final AvatarRender render = avatarRender;
            avatarView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    render.onDestroy();
                    avatarDrawer.release();
                }
            });
            if (avatarView.getParent() instanceof ViewGroup) {
                ((ViewGroup) avatarView.getParent()).removeView(avatarView);
            }
        }
        if (cameraRender != null) {
            cameraRender.onDestroy();
        }
        if (cameraView != null && cameraView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cameraView.getParent()).removeView(cameraView);
        }
        pendingCapture = null;
        onDestroy();
    }

    private interface AvatarTask {
        void run(IFAAvatar avatar);
    }

    /** Runs task on the GL thread with the current avatar; dropped before the area is attached. */
    private void queueOnAvatar(final AvatarTask task) {
        if (avatarView == null) {
            return;
        }
        avatarView.queueEvent(new Runnable() {
            @Override
            public void run() {
                IFAAvatar avatar = AvatarFacade.getInstance().createAvatar(IFAAvatar.AvatarType.WHOLE_AVATAR);
                if (avatar != null) {
                    task.run(avatar);
                }
            }
        });
    }

    /** The avatar surface: each frame is drawn by the avatar render, then shown and captured. */
    private class AvatarViewRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            avatarDrawer.program = -1;
            avatarRender.onSurfaceCreated(gl, config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            avatarWidth = width;
            avatarHeight = height;
            avatarRender.setImageSize(width, height, width, height);
            avatarRender.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            int limit = fps;
            if (pushing && limit > 0) {
                long wait = 1000L / limit - (android.os.SystemClock.uptimeMillis() - lastFrameTime);
                if (wait > 0) {
                    android.os.SystemClock.sleep(wait);
                }
            }
            lastFrameTime = android.os.SystemClock.uptimeMillis();
            int texture = avatarRender.onDrawFrame(0, null, null);
            avatarDrawer.draw(texture, avatarWidth, avatarHeight);
            frameCount++;
            CaptureCallback callback = pendingCapture;
            if (callback != null) {
                pendingCapture = null;
                Bitmap bitmap = GlTextureUtil.readPixelsToBitmap(texture, avatarWidth, avatarHeight);
                callback.onResult(bitmap);
            }
        }
    }

    /** Draws a 2D texture over the whole current surface. */
    private static class ScreenDrawer {
        private int program = -1;

        void draw(int texture, int width, int height) {
            if (program < 0) {
                program = GlTextureUtils.createProgram(
                        "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate;\n\tgl_Position = position;\n}",
                        "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (program <= 0 || texture <= 0) {
                return;
            }
            GLES20.glUseProgram(program);
            int positionLoc = GLES20.glGetAttribLocation(program, "position");
            int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            GlRenderUtil.QUAD_VERTICE_BUFFER.position(0);
            GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, GlRenderUtil.QUAD_VERTICE_BUFFER);
            GLES20.glEnableVertexAttribArray(positionLoc);
            GlRenderUtil.QUAD_TEX_COORD_BUFFER.position(0);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, GlRenderUtil.QUAD_TEX_COORD_BUFFER);
            GLES20.glEnableVertexAttribArray(texCoordLoc);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLoc);
            GLES20.glDisableVertexAttribArray(texCoordLoc);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        void release() {
            if (program > 0) {
                GLES20.glDeleteProgram(program);
            }
            program = -1;
        }
    }
}
