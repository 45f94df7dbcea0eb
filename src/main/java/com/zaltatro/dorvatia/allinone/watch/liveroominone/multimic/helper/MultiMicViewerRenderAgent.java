/*
 * Produces frame data for a multi-mic participant, in one of two modes. VIDEO mode draws from the
 * front camera with beauty settings, and AUDIO mode draws from a still image of the user's avatar
 * composed into a square. Each mode's renderer is created once and kept across mode changes, and
 * renderMode decides which renderer is started, stopped and bound. Frames pass through a fixed
 * proxy to whatever VideoDataCallback is current, and size and readiness events go to
 * RenderAgentCallback. release stops and drops both renderers and clears every callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAImageRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CameraCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.callback.OnSurfaceInitListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.VideoDataCallback;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtil;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicBeautyEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MultiMicViewerRenderAgent {

    /**
     * Source-only int constants for the two modes: AUDIO renders a still image and VIDEO renders
     * the camera.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderMode {

        int AUDIO = 0;
        int VIDEO = 1;

    }

    private FAImageRender imageRender;
    private FACameraRender cameraRender;
    private Context context;
    private VideoDataCallback dataCallback;
    private MicStar micStar;
    /**
     * Output frame size. It is reset to 360x640 for video or 360x360 for audio on construction and
     * on mode change, and can be overridden through updateImageSize.
     */
    public int imageWidth = 360;
    public int imageHeight = 640;
    private GLSurfaceView glView;
    private int renderMode; //渲染模式，0 普通图片，1 Camera
    private RenderAgentCallback callback;
    /**
     * Output rate passed to the camera renderer; the image renderer is given 1 instead.
     */
    int frameRate = 20;
    /**
     * Camera capture resolution, set on the camera renderer before any callbacks are attached.
     */
    int captureWidth = 720;
    int captureHeight = 1280;

    public void setMicStar(MicStar micStar) {
        this.micStar = micStar;
    }

    /**
     * This one instance stays bound to the renderers, so replacing or clearing dataCallback takes
     * effect without rebinding; frames that arrive while it is null are dropped.
     */
    private final VideoDataCallback dataCallbackProxy = new VideoDataCallback() {

        @Override
        public void out(float[] data, int len) {
            if (dataCallback != null) {
                dataCallback.out(data, len);
            }
        }
    };

    public MultiMicViewerRenderAgent(Context context, GLSurfaceView glView, @RenderMode int renderMode) {
        this.context = context;
        this.glView = glView;
        this.renderMode = renderMode;
        // Only the renderer for the initial mode is created here. Nothing is started or bound to
        // the data callback until start and setDataCallback are called.
        boolean isVideo = (renderMode == RenderMode.VIDEO);
        imageWidth = 360;
        imageHeight = isVideo ? 640 : 360;
        if (renderMode == RenderMode.VIDEO) {
            initCamera(imageWidth, imageHeight, frameRate);
        } else {
            initImageRender(imageWidth, imageHeight, 1);
        }
    }

    public void loadUserLogo() {
        // Needs setMicStar first; without a star nothing loads. The avatar is requested at
        // 400x400, with the default logo as both placeholder and error image.
        if (micStar != null) {
            String userLogo = micStar.userLogo;
            ImageLoader.with(context).load(ImageUrlHelper.getSizedUrl(userLogo, "400x400"))
                    .error(R.drawable.fx_default_user_logo)
                    .placeholder(R.drawable.fx_default_user_logo)
                    .callback(new ImageLoadCallback() {

                        @Override
                        public void onResult(Object result) {
                            processAvatar((Bitmap) result);
                        }

                        public void processAvatar(Bitmap bitmap) {
                            // release sets context to null, so a load that finishes after release
                            // is ignored.
                            if (context != null && bitmap != null) {
                                Bitmap roundedCornerBitmap = bitmap;
                                try {
                                    // Scales the avatar into a square half the display height on
                                    // each side; if scaling throws, the unscaled bitmap is used as
                                    // the background.
                                    roundedCornerBitmap = BitmapUtil.scaleBitmap(context, bitmap, ScreenUtil.getDisplayHeight(context) / 2, ScreenUtil.getDisplayHeight(context) / 2);
                                } catch (Exception e) {
                                }
                                // Any failure while building the composite is swallowed and
                                // nothing is shown. showBitmap also ignores the result unless the
                                // agent is still in AUDIO mode with an image renderer.
                                try {
                                    //在头像图中心绘制圆形头像
                                    Bitmap bg = CircleBitmapUtils.drawAvatarWithFrame(
                                            roundedCornerBitmap,
                                            CircleBitmapUtils.toCircleBitmap(bitmap), //圆形头像
                                            ScreenUtil.dp2px(context, 45.0F), //圆形头像的大小
                                            ScreenUtil.dp2px(context, 45.0F), //圆形头像的大小
                                            ScreenUtil.getDisplayHeight(context) / 2, //输出图的大小
                                            ScreenUtil.getDisplayHeight(context) / 2 //输出图的大小
                                    );
                                    showBitmap(bg);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }).request();
        }
    }

    public void changeRenderMode(@RenderMode int renderMode) {
        LogUtil.logf("MultiMicViewerRenderAgent", "changeRenderMode, mode = %d", renderMode);
        // Switching to the same mode does nothing. stop runs before renderMode changes because
        // stop picks the renderer to halt from the current mode.
        if (this.renderMode != renderMode) {
            stop();
            this.renderMode = renderMode;
            boolean isVideo = (renderMode == RenderMode.VIDEO);
            imageWidth = 360;
            imageHeight = isVideo ? 640 : 360;
            if (renderMode == RenderMode.VIDEO) {
                // Renderers are created once and reused on later switches; only release discards
                // them.
                if (cameraRender == null) {
                    initCamera(imageWidth, imageHeight, frameRate);
                }
                // Video signals readiness at once, while audio reports its size later, when the
                // avatar bitmap arrives through showBitmap.
                if (callback != null) {
                    callback.onRenderReady();
                }
            } else {
                if (imageRender == null) {
                    initImageRender(imageWidth, imageHeight, 1);
                }
                loadUserLogo();
            }
            // Rebinds the proxy to the new mode's renderer, because stop cleared the old
            // renderer's callback; start then resumes it.
            bindDataCallback();
            //恢复渲染通道
            start();
        }
    }

    public void refreshLogoIfImageMode() {
        // Reloads the avatar only in AUDIO mode with an image renderer present, and does nothing
        // in VIDEO mode.
        if (renderMode == RenderMode.AUDIO) {
            if (imageRender != null) {
                loadUserLogo();
            }
        }
    }

    /**
     * Runs on the GL thread through queueEvent, or from the surface-init callback. It calls reset
     * on the helper before reading its beauty entity. It then applies each non-null effect, filter
     * and makeup entry in list order, and starts the sticker or stops any running one. A null
     * entity leaves the camera settings as they were.
     */
    private void updateBeautyParams() {
        LogUtil.log("MultiMicViewerRenderAgent", "updateBeautyParams");
        if (cameraRender == null) {
            return;
        }
        FactoryProvider.getInstance().getCoinHelper().reset();
        MultiMicBeautyEntity entity = FactoryProvider.getInstance().getCoinHelper().getBeautyEntity();
        if (entity != null) {
            ArrayList<MultiMicBeautyEntity.EffectParam> effectParams = entity.effectParams;
            if (effectParams != null && effectParams.size() > 0) {
                for (MultiMicBeautyEntity.EffectParam effectParam : effectParams) {
                    if (effectParam != null) {
                        this.cameraRender.setBeauty(effectParam.mEffectType, effectParam.value);
                    }
                }
            }

            ArrayList<MultiMicBeautyEntity.FilterItem> filterItems = entity.filterItems;
            if (filterItems != null && filterItems.size() > 0) {
                for (MultiMicBeautyEntity.FilterItem item : filterItems) {
                    if (item != null) {
                        this.cameraRender.setFilter(item.filterStyle, item.model, item.filterStrength);
                    }
                }
            }

            ArrayList<BeautyMakeupItem> makeupItems = entity.makeupParams;
            if (makeupItems != null && makeupItems.size() > 0) {
                for (BeautyMakeupItem item : makeupItems) {
                    if (item != null) {
                        this.cameraRender.setMakeUp(item);
                    }
                }
            }

            MultiMicBeautyEntity.Sticker sticker = entity.sticker;
            if (sticker != null) {
                this.cameraRender.startSticker(sticker.path, sticker.plan, -1, sticker.mask, 2);
            } else {
                this.cameraRender.stopSticker(true);
            }
        }
    }

    /**
     * Reached only from onCaptureSize with a valid size in VIDEO mode, so the GL view appears once
     * the camera reports frames.
     */
    private void showPlayView() {
        LogUtil.log("MultiMicViewerRenderAgent", "showPlayView");
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);
            glView.onResume();
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateBeautyParams();
                }
            });
        }
    }

    private void initImageRender(int width, int height, int frameRate) {
        // Callers pass a rate of 1 for the still image rather than the camera's frameRate.
        imageRender = new FAImageRender(width, height, frameRate);
    }

    private void initCamera(int width, int height, int frameRate) {
        // Creates the camera renderer on the shared GL view and sets output size, capture size and
        // front camera before the listeners are attached.
        cameraRender = new FACameraRender(context, glView, 0);
        // This is a static setting on FACameraRender, so it applies at class level rather than to
        // this instance alone.
        FACameraRender.setStreamType(1);
        cameraRender.setImageSize(width, height, frameRate);
        cameraRender.setCaptureSize(captureWidth, captureHeight);
        cameraRender.setFrontCamera(true);

        cameraRender.setOnSurfaceInitListener(new OnSurfaceInitListener() {
            @Override
            public void finish() {
                // Applies beauty settings as soon as the surface finishes initializing, in
                // addition to the resume paths.
                updateBeautyParams();
            }
        });

        cameraRender.setCameraCallback(new CameraCallback() {

            @Override
            public void onOpen(int cameraId, int playViewGLTextureId, int playViewGLTextureIdTarget) {
                LogUtil.log("MultiMicViewerRenderAgent", "camera onOpen");
                if (callback != null) {
                    callback.onCameraOpened(cameraId, playViewGLTextureId, playViewGLTextureIdTarget);
                }
            }

            @Override
            public void onClose() {
                LogUtil.log("MultiMicViewerRenderAgent", "onClose");
            }

            @Override
            public void onError(int errType, int from, String msg) {
                LogUtil.logf("MultiMicViewerRenderAgent", "onError, cameraType = %d, errorType = %d", errType, from);
            }

            @Override
            public void onCameraStateChanged(int cameraId) {
            }

            @Override
            public void onCaptureSize(int width, int height) {
                LogUtil.logf("MultiMicViewerRenderAgent", "onCaptureSize, width = %s, height = %s", width, height);
                // Non-positive sizes are ignored. The GL view is shown only while the agent is
                // still in VIDEO mode, and listeners receive the reported capture size.
                if (width > 0 && height > 0) {
                    if (glView != null && renderMode == RenderMode.VIDEO && cameraRender != null) {
                        showPlayView();
                    }
                    if (callback != null) {
                        callback.onSizeChanged(width, height);
                    }
                }
            }

            @Override
            public void onCameraMessage(int cameraId) {

            }
        });
    }

    /**
     * Stops and detaches both renderers and clears callback, dataCallback and context, so later
     * start, stop and showBitmap calls do nothing; glView is kept.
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
        callback = null;
        dataCallback = null;
        context = null;
    }

    public void start() {
        LogUtil.log("MultiMicViewerRenderAgent", "start");
        // Dispatches on renderMode. In VIDEO mode with no camera renderer nothing starts, because
        // the AUDIO branch does not match either.
        if (renderMode == RenderMode.VIDEO) {
            if (cameraRender != null) {
                cameraRender.onResume();
                return;
            }
        }
        if (renderMode == RenderMode.AUDIO) {
            if (imageRender != null) {
                imageRender.start();
            }
        }
    }

    public void stop() {
        LogUtil.log("MultiMicViewerRenderAgent", "stop");
        // Mirrors start: only the renderer of the current mode is stopped.
        if (renderMode == RenderMode.VIDEO) {
            if (cameraRender != null) {
                stopCamera();
                return;
            }
        }
        if (renderMode == RenderMode.AUDIO) {
            if (imageRender != null) {
                stopImageRender();
            }
        }
    }

    public void stopCamera() {
        if (cameraRender != null) {
            //取消渲染通道
            cameraRender.onPause();
            // Releases the camera and unbinds the proxy, so bindDataCallback must run again before
            // frames flow; changeRenderMode does this.
            cameraRender.releaseCamera();
            cameraRender.setVideoDataCallback(null);
            if (glView != null) {
                glView.onPause();
                // The GL view is paused at once but hidden only after a 500 ms delay.
                glView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        glView.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }
    }

    public void stopImageRender() {
        //暂停图片推流
        if (imageRender != null) {
            // Stopping also unbinds the proxy; the image renderer object is kept for a later
            // start.
            imageRender.stop();
            imageRender.setVideoDataCallback(null);
        }
    }

    public void onResume() {
        LogUtil.log("MultiMicViewerRenderAgent", "onResume");
        if (cameraRender != null && renderMode == RenderMode.VIDEO) {
            // Resumes the GL view before the camera, then queues beauty settings on the GL thread
            // so they are reapplied after the pause.
            glView.onResume();
            cameraRender.onResume(true);
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateBeautyParams();
                }
            });
        }
    }

    public void onPause() {
        LogUtil.log("MultiMicViewerRenderAgent", "onPause");
        // Pauses the camera renderer and the GL view whenever a camera renderer exists, in either
        // mode.
        if (cameraRender != null) {
            cameraRender.onPause();
            glView.onPause();
        }
    }

    public void showBitmap(Bitmap bitmap) {
        if (imageRender != null && renderMode == RenderMode.AUDIO) {
            // Each new bitmap sends listeners the current image size, which is 360x360 by default
            // in audio mode.
            imageRender.setBitmap(bitmap);
            if (callback != null) {
                callback.onSizeChanged(imageWidth, imageHeight);
            }
        }
    }

    public void updateImageSize(int width, int height) {
        LogUtil.logf("MultiMicViewerRenderAgent", "updateImageSize, width = %s, height = %s", width, height);
        // Non-positive sizes are ignored. The camera is reconfigured at once only in VIDEO mode;
        // otherwise the values feed the next showBitmap size report until a mode change resets
        // them.
        if (width > 0 && height > 0) {
            imageWidth = width;
            imageHeight = height;
            if (cameraRender != null && renderMode == RenderMode.VIDEO) {
                cameraRender.setImageSize(width, height, frameRate);
            }
        }

    }

    public void setDataCallback(VideoDataCallback dataCallback) {
        this.dataCallback = dataCallback;
        // A null callback is stored but not unbound; the proxy then drops frames.
        if (dataCallback != null) {
            bindDataCallback();
        }
    }

    public void setCallback(RenderAgentCallback callback) {
        this.callback = callback;
    }

    private void bindDataCallback() {
        // Binds the proxy only to the renderer that matches renderMode.
        if (cameraRender != null && renderMode == RenderMode.VIDEO) {
            cameraRender.setVideoDataCallback(dataCallbackProxy);
        } else if (imageRender != null && renderMode == RenderMode.AUDIO) {
            imageRender.setVideoDataCallback(dataCallbackProxy);
        }
    }

    /**
     * Events for the owner: onRenderReady on switching to VIDEO, onSizeChanged on a new capture
     * size or avatar bitmap, and onCameraOpened with the ids the camera callback passes when it
     * opens.
     */
    public interface RenderAgentCallback {

        void onRenderReady();

        void onSizeChanged(int width, int height);

        void onCameraOpened(int cameraId, int playViewGLTextureId, int playViewGLTextureIdTarget);
    }
}
