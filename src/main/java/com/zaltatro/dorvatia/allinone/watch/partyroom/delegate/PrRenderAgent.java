/*
 * Holds either a camera renderer drawing to a GLSurfaceView or a still-image renderer, and
 * switches between them by render mode. The constructor builds the renderer for the initial mode,
 * and changeRenderMode stops the current one, lazily creates the other and reattaches the single
 * frameCallback, which forwards every frame to the current videoDataListener. In IMAGE mode the
 * logo of the set mic location is loaded and pushed in through setBitmap. In VIDEO mode the
 * BeautyParamManager settings are applied when the GL surface initializes, when the view is shown
 * and on resume, and the surface is shown once the camera reports a positive capture size.
 * RenderListener receives start, size and camera-open events, and release drops both renderers,
 * both listeners and the context.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAImageRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CameraCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Finishable;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.VideoDataCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.BeautyParamManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 可以切换渲染模式的渲染器
 */
public class PrRenderAgent {
    /**
     * Source-retention only, so it does not check values at run time; the code tests only for
     * VIDEO, and any other int behaves as IMAGE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderMode {
        /**
         * 图片渲染器
         */
        int IMAGE = 0;
        /**
         * 视频渲染器
         */
        int VIDEO = 1;
    }

    private Context context;
    private GLSurfaceView surfaceView;
    private FACameraRender cameraRender;
    private FAImageRender imageRender;
    private RenderListener renderListener;
    /**
     * Decides which renderer start, stop, setBitmap and updateVideoCallback act on; after a switch
     * the previous renderer object is kept, so both fields may be non-null at once.
     */
    private @RenderMode
    int renderMode;

    /**
     * Output image size, public and overwritten by the constructor, changeRenderMode and
     * updateImageSize; setBitmap reports these values to the listener.
     */
    public int width = 360;
    public int height = 640;
    // 固定帧率
    int frameRate = 20;
    // 摄像头宽
    int captureWidth = 720;
    // 摄像头高
    int captureHeight = 1280;

    public PrRenderAgent(Context context, GLSurfaceView surfaceView, @RenderMode int renderMode) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.renderMode = renderMode;

        // VIDEO gives 360 wide by 640 high, while IMAGE gives a 360 by 360 square.
        boolean isLandscapeScreen = renderMode == RenderMode.VIDEO;
        width = 360;
        height = isLandscapeScreen ? 640 : 360;

        if (renderMode == RenderMode.VIDEO) {
            createCameraRender(width, height, frameRate);
        } else {
            // The image renderer is built with frame rate 1, against the fixed 20 used for the
            // camera.
            createImageRender(width, height, 1);
        }
    }

    /**
     * Source of the logo URL; while null, loadUserLogo does nothing.
     */
    private MicLocationInfoEntity.LocationListBean micLocation;

    /**
     * 设置麦位信息
     */
    public void setMicLocation(MicLocationInfoEntity.LocationListBean location) {
        micLocation = location;
    }

    /**
     * 加载用户logo
     */
    public void loadUserLogo() {
        if (micLocation != null) {
            String userLogo = micLocation.getUserLogo();

            // Requests the logo resized to 640x640, with the default user logo used both as
            // placeholder and on error.
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getResizedUrl(userLogo, "640x640"))
                    .placeholder(AppResources.ResourceIds.DrawableRes.defaultUserLogo)
                    .error(AppResources.ResourceIds.DrawableRes.defaultUserLogo)
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object data) {
                            Bitmap bitmap = (Bitmap) data;
                            onBitmapLoaded(bitmap);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Context is nulled by release, so a result arriving after release is
                            // dropped.
                            if (context != null && bitmap != null) {
                                // Bitmap.createBitmap(bitmap) yields an immutable bitmap from the
                                // source; setBitmap then applies it only while in IMAGE mode.
                                bitmap = Bitmap.createBitmap(bitmap);
                                setBitmap(bitmap);
                            }
                        }
                    })
                    .request();
        }
    }

    /**
     * 切换渲染模式
     */
    public void changeRenderMode(@RenderMode int mode) {
        AppLog.verbose("PrRenderAgent", "changeRenderMode, mode = %d", mode);

        if (renderMode != mode) { // 渲染模式需要不一样才进行切换操作，避免重复
            // Runs before renderMode changes, so it tears down the renderer of the old mode.
            stop();

            renderMode = mode;

            boolean isLandscapeScreen = renderMode == RenderMode.VIDEO;
            width = 360;
            height = isLandscapeScreen ? 640 : 360;

            if (renderMode == RenderMode.VIDEO) {
                // A camera renderer left from an earlier VIDEO period is reused rather than
                // rebuilt. This method does not call start itself; it only notifies onStart.
                if (cameraRender == null) {
                    createCameraRender(width, height, frameRate);
                }
                if (renderListener != null) {
                    renderListener.onStart();
                }
            } else {
                if (imageRender == null) {
                    // Passes width twice, giving 360x360, the same square the constructor uses for
                    // IMAGE.
                    createImageRender(width, width, 1);
                }
                // Reloads the logo on every switch into IMAGE mode, since the image renderer needs
                // a bitmap to show.
                loadUserLogo();
            }
            // stop detached the callback from the old renderer, so frameCallback is reattached to
            // the renderer of the new mode.
            updateVideoCallback();
        }
    }

    /**
     * Runs on the GL thread, either queued by showPlayView and resume or from the surface-init
     * callback. It refreshes BeautyParamManager, then applies effects, filters, makeup and the
     * sticker in that order, skipping null list entries.
     */
    private void updateBeautyParams() {
        AppLog.debug("PrRenderAgent", "updateBeautyParams");
        if (cameraRender == null)
            return;

        BeautyParamManager.getInstance().refresh();
        // 设置美颜效果
        ArrayList<EffectParam> effectList = BeautyParamManager.getInstance().effectParams;
        if (!CollectionUtils.isEmpty(effectList)) {
            for (EffectParam item : effectList) {
                if (item != null) {
                    cameraRender.setBeauty(item.mEffectType, item.value);
                }
            }
        }
        // 设置滤镜效果
        ArrayList<FilterItem> filterList = BeautyParamManager.getInstance().filterItems;
        if (!CollectionUtils.isEmpty(filterList)) {
            for (FilterItem filterItem : filterList) {
                if (filterItem != null) {
                    cameraRender.setFilter(filterItem.filterStyle, filterItem.model, filterItem.filterStrength);
                }
            }
        }
        // 设置美妆效果
        ArrayList<BeautyMakeupItem> makeupList = BeautyParamManager.getInstance().makeupItems;
        if (!CollectionUtils.isEmpty(makeupList)) {
            for (BeautyMakeupItem beautyMakeupItem : makeupList) {
                if (beautyMakeupItem != null) {
                    cameraRender.setMakeUp(beautyMakeupItem);
                }
            }
        }
        // 设置贴纸
        FlutterMotionEntity motionEntity = BeautyParamManager.getInstance().getMotion();
        if (motionEntity != null) {
            // Sticker type is 2 only when the motion type string equals "1234", otherwise 0.
            int type = "1234".equals(motionEntity.getType()) ? 2 : 0;
            // The flags are negated before being passed, so a motion that uses the filter passes
            // false for that argument.
            int state = BeautyFaceBean.getForceState(!motionEntity.getUseFilter(),
                    !motionEntity.getUseMakeup());
            // 风格类贴纸额外加上标志位 4
            if ("style".equals(motionEntity.getType())) {
                state |= 4;
            }
            int flag = -1;
            cameraRender.startSticker(motionEntity.getPath(), type, flag, state, 2);
        } else {
            // With no motion set, any running sticker is stopped.
            cameraRender.stopSticker(true);
        }
    }

    /**
     * 展示绘制窗口
     */
    private void showPlayView() {
        AppLog.debug("PrRenderAgent", "showPlayView");
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.onResume();
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateBeautyParams();
                }
            });
        }
    }

    /**
     * Replaces any existing image renderer without stopping it.
     */
    private void createImageRender(int width, int height, int frameRate) {
        imageRender = new FAImageRender(width, height, frameRate);
    }

    private void createCameraRender(int width, int height, int frameRate) {
        cameraRender = new FACameraRender(context, surfaceView, 0);
        // A static call made through the class name, not on this instance.
        FACameraRender.setStreamType(1);
        cameraRender.setImageSize(width, height, frameRate);
        // Camera capture uses the fixed 720x1280 fields, separate from the output image size set
        // just above.
        cameraRender.setCaptureSize(captureWidth, captureHeight);
        cameraRender.setFrontCamera(true);
        // Beauty settings can only be applied once the GL surface exists, so they are pushed from
        // this callback.
        cameraRender.setOnSurfaceInitListener(new Finishable() {
            @Override
            public void finish() {
                updateBeautyParams();
            }
        });
        cameraRender.setCameraCallback(new CameraCallback() {
            @Override
            public void onOpen(int state, int facing, int result) {
                AppLog.debug("PrRenderAgent", "camera onOpen");
                if (renderListener != null) {
                    // The camera gives (state, facing, result), but the listener is called as
                    // (state, result, facing) to match RenderListener's (state, result, cameraId)
                    // order.
                    renderListener.onCameraOpen(state, result, facing);
                }
            }

            @Override
            public void onClose() {
                AppLog.debug("PrRenderAgent", "onClose");
            }

            @Override
            public void onExposureChanged(int exposureCompensation) {
            }

            @Override
            public void onError(int i, int errorCode, String errorMsg) {
                AppLog.verbose("PrRenderAgent", "onError, cameraType = %d, errorType = %d", i, errorCode);
            }

            @Override
            public void onCameraResult(int result) {
            }

            @Override
            public void onCaptureSize(int width, int height) {
                AppLog.verbose("PrRenderAgent", "onCaptureSize, width = %s, height = %s", width, height);
                // Non-positive sizes are ignored, so neither the view nor the listener sees them.
                if (width <= 0 || height <= 0)
                    return;
                // The surface is shown only in VIDEO mode; a late size report after switching to
                // IMAGE leaves it hidden.
                if (surfaceView != null && renderMode == RenderMode.VIDEO) {
                    if (cameraRender != null) {
                        showPlayView();
                    }
                }
                if (renderListener != null) {
                    // Reports the camera's capture size, not the width and height fields.
                    renderListener.onSizeChanged(width, height);
                }
            }
        });
    }

    /**
     * Detaches frame callbacks before destroying the renderers, then nulls them, so a later start,
     * stop, pause or resume finds no renderer and does nothing; surfaceView is kept.
     */
    public void release() {
        if (imageRender != null) {
            imageRender.stop();
            imageRender.setVideoDataCallback(null);
            imageRender = null;
        }
        if (cameraRender != null) {
            cameraRender.setVideoDataCallback(null);
            cameraRender.onDestroy();
            cameraRender = null;
        }
        renderListener = null;
        videoDataListener = null;
        context = null;
    }

    public void start() {
        AppLog.debug("PrRenderAgent", "start");
        // The capture flip is read again from PartyRoomHelper2 on every start, so a changed
        // setting takes effect on the next start.
        if (renderMode == RenderMode.VIDEO && cameraRender != null) {
            cameraRender.onResume();
            boolean cameraFlip = PartyRoomHelper2.isCaptureFlip();
            cameraRender.setCaptureFlip(cameraFlip);
        } else if (renderMode == RenderMode.IMAGE && imageRender != null) {
            imageRender.start();
        }
    }

    /**
     * Acts only on the renderer of the current mode; the other renderer, if it exists, is left as
     * it is.
     */
    public void stop() {
        AppLog.debug("PrRenderAgent", "stop");

        if (renderMode == RenderMode.VIDEO && cameraRender != null) {
            stopCamera();
        } else if (renderMode == RenderMode.IMAGE && imageRender != null) {
            stopImageRender();
        }
    }

    /**
     * Public and not gated on renderMode. It pauses and releases the camera, detaches frames,
     * pauses the GL surface and hides it 500 ms later. It then clears BeautyParamManager, which
     * updateBeautyParams refreshes on its next run.
     */
    public void stopCamera() {
        if (cameraRender != null) {
            cameraRender.onPause();
            cameraRender.releaseCamera();
            cameraRender.setVideoDataCallback(null);
            if (surfaceView != null) {
                surfaceView.onPause();
                surfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setVisibility(View.GONE);
                    }
                }, 500);
            }
            BeautyParamManager.getInstance().clear();
        }
    }

    /**
     * Keeps the imageRender object, so a later start can run it again.
     */
    public void stopImageRender() {
        if (imageRender != null) {
            imageRender.stop();
            imageRender.setVideoDataCallback(null);
        }
    }

    public void resume() {
        AppLog.debug("PrRenderAgent", "onResume");

        // Returns early without a camera renderer even in IMAGE mode; only VIDEO mode resumes the
        // surface and camera and requeues the beauty settings.
        if (cameraRender == null)
            return;

        if (renderMode == RenderMode.VIDEO) {
            surfaceView.onResume();
            cameraRender.onResume(true);
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateBeautyParams();
                }
            });
        }
    }

    public void pause() {
        AppLog.debug("PrRenderAgent", "onPause");

        // Pauses the camera and surface whenever a camera renderer exists, regardless of the
        // current mode.
        if (cameraRender != null) {
            cameraRender.onPause();
            surfaceView.onPause();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // Ignored unless in IMAGE mode with an image renderer; on success the listener gets the
        // current width and height, 360x360 after a switch into IMAGE.
        if (imageRender != null && renderMode == RenderMode.IMAGE) {
            imageRender.setBitmap(bitmap);
            if (renderListener != null) {
                renderListener.onSizeChanged(width, height);
            }
        }
    }

    public void updateImageSize(int captureWidth, int captureHeight) {
        AppLog.verbose("PrRenderAgent", "updateImageSize, width = %s, height = %s", captureWidth, captureHeight);
        // Non-positive sizes are ignored and the stored size stays as it was.
        if (captureWidth <= 0 || captureHeight <= 0)
            return;

        // Despite the parameter names, these set the output image size; the captureWidth and
        // captureHeight fields keep their values, and the image renderer is not resized.
        width = captureWidth;
        height = captureHeight;
        if (cameraRender != null && renderMode == RenderMode.VIDEO) {
            cameraRender.setImageSize(captureWidth, captureHeight, frameRate);
        }
    }

    private VideoDataCallback videoDataListener;

    /**
     * 设置视频数据监听
     */
    public void setVideoDataListener(VideoDataCallback listener) {
        // Passing null only clears the field; frameCallback stays attached and drops frames while
        // no listener is set.
        videoDataListener = listener;
        if (listener != null) {
            updateVideoCallback();
        }
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * Attaches to the renderer of the current mode only; the other renderer is not touched.
     */
    private void updateVideoCallback() {
        if (cameraRender != null && renderMode == RenderMode.VIDEO) {
            cameraRender.setVideoDataCallback(frameCallback);
        } else if (imageRender != null && renderMode == RenderMode.IMAGE) {
            imageRender.setVideoDataCallback(frameCallback);
        }
    }

    /**
     * One forwarding instance is attached to the renderers, so the listener can be swapped without
     * reattaching anything.
     */
    private final VideoDataCallback frameCallback = new VideoDataCallback() {
        @Override
        public void out(float[] mtx, int texture) {
            if (videoDataListener != null) {
                videoDataListener.out(mtx, texture);
            }
        }
    };


    /**
     * onStart fires only on a switch into VIDEO mode; onSizeChanged comes from both the camera
     * capture size and setBitmap.
     */
    public interface RenderListener {

        void onStart();

        void onSizeChanged(int width, int height);

        void onCameraOpen(int state, int result, int cameraId);
    }
}
