/*
 * Drives the camera-to-screen pipeline on a GLSurfaceView. The camera is opened through the
 * CameraManager singleton, whose callbacks report to the caller's CameraCallback and, once it is
 * open, queue startPreview on the GL thread. After that each camera frame triggers requestRender.
 * onDrawFrame latches the frame, turns the OES frame into a 2D texture, reads it back for
 * detection and runs StreamRender's effects into a reusable output texture. It then draws the
 * result to the view and hands it to the push, preview and capture callbacks. GL objects are only
 * touched on the GL thread, so setters that change them queue their work there.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.camera.core.CameraManager;
import com.zaltatro.dorvatia.allinone.base.camera.core.CameraParams;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render.IRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render.StreamRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlRenderUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.OesTextureFilter;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CameraCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Finishable;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Lifecycle2;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.LivePusherListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.VideoDataCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机渲染：在 GLSurfaceView 上打开相机（CameraManager），把相机帧转成 2D 纹理，
 * 经 StreamRender 做人脸检测与美颜/贴纸/虚拟形象，再画到屏幕，并把结果纹理交给推流回调。
 * 效果设置都转给 StreamRender；相机事件经 CameraCallback 报给调用方。
 */
public class FACameraRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /** 推流类型，所有相机渲染共用：非 0 时每帧结果交给 VideoDataCallback 推出。 */
    private static volatile int sStreamType;

    private final GLSurfaceView glView;
    /**
     * Only mode 1 feeds the extra preview view, checked both in setGlPreview and in deliverFrame.
     */
    private final int mode;
    private final IRender render;
    /**
     * Results and notices for the caller are posted through this handler, so they run on the main
     * thread rather than the GL thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FAPreviewSurface glPreview;
    private volatile CameraCallback cameraCallback;
    private volatile Finishable surfaceInitListener;
    private volatile VideoDataCallback videoDataCallback;
    private volatile Lifecycle2 videoEffectCB;
    private volatile CaptureCallback captureCallback;

    /**
     * Output size of the effect chain and of the frames handed on; the output texture and the
     * detection buffer are both sized from it.
     */
    private int imageWidth = 720;
    private int imageHeight = 1280;
    private int imageFps = 15;
    private int captureWidth = 720;
    private int captureHeight = 1280;
    /**
     * Stay 0 until the camera reports a preview, and onDrawFrame draws nothing until then.
     */
    private int previewWidth;
    private int previewHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Written from the caller's thread and read on the GL thread, where it decides the mirroring
     * and the detection flag.
     */
    private volatile boolean frontCamera = true;
    private volatile boolean captureFlip = true;
    private boolean flashOn;
    /**
     * Gates drawing in onDrawFrame and decides whether a new surface starts the preview by itself.
     */
    private volatile boolean resumed;
    private boolean useRenderScale;
    private float renderScale = 1.0f;
    private float bitmapRatio = 1.0f;

    private SurfaceTexture surfaceTexture;
    /**
     * -1 means there is no external texture; releaseGl deletes it only when the id is positive.
     */
    private int oesTextureId = -1;
    private OesTextureFilter oesFilter;
    private final float[] texMatrix = new float[16];
    /**
     * Made lazily in onDrawFrame at the image size; setting it to null makes the next frame build
     * it again.
     */
    private int[] outputTexture;
    private int[] readFramebuffer;
    /**
     * Holds the latest camera frame as RGBA; reused from frame to frame and reallocated only when
     * the image size changes.
     */
    private ByteBuffer detectBuffer;
    private int drawProgram;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Receives camera events from the shared CameraManager; openCamera sets it each time and
     * onDestroy clears it.
     */
    private final CameraManager.CameraCallback managerCallback = new CameraManager.CameraCallback() {
        @Override
        public void onOpen(int state, boolean isFirst, int cameraId, int cameraType) {
            CameraCallback cb = cameraCallback;
            if (cb != null) cb.onOpen(state, cameraId, cameraType);
            // Starting the preview needs the SurfaceTexture, which is made and used on the GL
            // thread, so the start is queued there.
            if (state == CameraManager.STATE_OPENED) {
                glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        startPreview();
                    }
                });
            }
        }

        @Override
        public void onPreview(int width, int height) {
            // A non-zero preview size is what lets onDrawFrame start drawing.
            previewWidth = width;
            previewHeight = height;
            CameraCallback cb = cameraCallback;
            if (cb != null) {
                cb.onCaptureSize(width, height);
                cb.onCameraPreview(frontCamera ? 1 : 0);
            }
            CameraManager.getInstance().handlePreviewStarted();
        }

        @Override
        public void onLightOn() {
            flashOn = true;
        }

        @Override
        public void onLightOff() {
            flashOn = false;
        }

        @Override
        public void onCameraParam(CameraParams params, boolean isChanged) {
            CameraCallback cb = cameraCallback;
            // Parameters that arrive as null are not passed on.
            if (cb != null && params != null) cb.onExposureChanged(params.exposeCompensation);
        }

        @Override
        public void onBrightnessChange(int brightness) {
        }

        @Override
        public void onIsoChange(int newIso) {
        }

        @Override
        public void onError(int cameraType, int errorType, String param) {
            CameraCallback cb = cameraCallback;
            if (cb != null) cb.onError(cameraType, errorType, param);
        }
    };

    public FACameraRender(Context context, GLSurfaceView glView, int mode) {
        this.glView = glView;
        this.mode = mode;
        // StreamRender sets the GL version, this renderer and the dirty render mode on the view.
        this.render = new StreamRender(glView, context, this);
    }

    public static void setStreamType(int streamType) {
        sStreamType = streamType;
    }

    /** Mode 1 shows the frames on this extra preview view as well. */
    public void setGlPreview(FAPreviewSurface preview) {
        this.glPreview = preview;
        if (preview != null) {
            // Rendering on the extra view is switched on only in mode 1, matching the check in
            // deliverFrame.
            preview.enableRender(mode == 1);
        }
    }

    public void setLivePusherLisntener(LivePusherListener listener) {
        render.setLivePusherLisntener(listener);
    }

    /** Output size and frame rate of the stream; detection runs at half the size. */
    public void setImageSize(int width, int height, int fps) {
        if (width <= 0 || height <= 0) return;
        imageWidth = width;
        imageHeight = height;
        if (fps > 0) imageFps = fps;
        // Detection runs at half of each side, e.g. 720x1280 gives 360x640.
        render.setImageSize(width, height, width / 2, height / 2);
        // Deleting the output texture on the GL thread makes the next frame build it again at the
        // new size; the detection buffer follows by itself because its capacity no longer matches.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (outputTexture != null) {
                    GLES20.glDeleteTextures(1, outputTexture, 0);
                    outputTexture = null;
                }
            }
        });
    }

    public void setCaptureSize(int width, int height) {
        captureWidth = width;
        captureHeight = height;
        // The manager is given the two sides with height first.
        CameraManager.getInstance().setPreviewSize(height, width);
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setOnSurfaceInitListener(Finishable listener) {
        surfaceInitListener = listener;
    }

    public void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    public void setVideoDataCallback(VideoDataCallback callback) {
        videoDataCallback = callback;
    }

    public void setVideoEffectCB(Lifecycle2 callback) {
        videoEffectCB = callback;
    }

    /** Mirrors the captured frames (front camera selfie view). */
    public void setCaptureFlip(final boolean flip) {
        // Stored so that a newly created OES filter, or startPreview, applies it too; the filter
        // itself is only touched on the GL thread.
        captureFlip = flip;
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Mirroring applies only with the front camera, so with the back camera on, the
                // flag has no visible effect until a switch.
                if (oesFilter != null) oesFilter.setFlipped(flip && frontCamera);
            }
        });
    }

    public void onResume() {
        onResume(true);
    }

    /** Resumes rendering; with openCamera the camera is (re)opened too. */
    public void onResume(boolean openCamera) {
        resumed = true;
        if (openCamera) {
            // The preview is not started here; it starts from the manager's onOpen callback once
            // the camera is open.
            openCamera();
        }
        // With drawing on demand, a frame is requested so the view redraws at once.
        glView.requestRender();
    }

    public void onPause() {
        // Only rendering stops; the camera stays open until releaseCamera or onDestroy.
        resumed = false;
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                render.onPause();
            }
        });
    }

    public void releaseCamera() {
        CameraManager manager = CameraManager.getInstance();
        manager.closeCamera();
        CameraCallback cb = cameraCallback;
        if (cb != null) {
            cb.onClose();
            cb.onCameraRelease(frontCamera ? 1 : 0);
        }
    }

    public void onDestroy() {
        resumed = false;
        releaseCamera();
        // Clearing the shared manager's callback means later camera events no longer reach this
        // renderer.
        CameraManager.getInstance().setCallback(null);
        Lifecycle2 cb = videoEffectCB;
        if (cb != null) cb.stop();
        // GL objects can only be freed on the GL thread, so the effect state and this class's
        // textures, framebuffer and program are released there.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                render.onDestroy();
                releaseGl();
            }
        });
    }

    public void switchCamera() {
        // The facing flag changes first, so findCamera picks the new side and startPreview applies
        // the matching mirroring.
        frontCamera = !frontCamera;
        openCamera();
    }

    public void enableFlashLight(boolean on) {
        if (on) {
            CameraManager.getInstance().turnOnFlash();
        } else {
            CameraManager.getInstance().turnOffFlash();
        }
    }

    public void useRenderScale(boolean use) {
        useRenderScale = use;
        // A redraw is requested so the change shows without waiting for the next camera frame.
        glView.requestRender();
    }

    /** Scales the on-screen picture; bitmapRatio is the width/height ratio of the shown content. */
    public void updateRenderScale(float scale, float bitmapRatio) {
        // Zero or negative values keep the previous scale or ratio.
        if (scale > 0) renderScale = scale;
        if (bitmapRatio > 0) this.bitmapRatio = bitmapRatio;
        glView.requestRender();
    }

    /** The next rendered frame is read back and handed to the callback. */
    public void captureImage(CaptureCallback callback) {
        // One-shot: deliverFrame clears the callback once it is taken, so each call gets one
        // bitmap from one later frame.
        captureCallback = callback;
        glView.requestRender();
    }

    /** Runs a picture through the effect chain, as if it were a camera frame, and returns the result. */
    public void doRequestCutView(final Bitmap bitmap, final FrameCallback callback) {
        // With a missing or recycled bitmap, or no callback, nothing is queued and no callback
        // ever fires.
        if (bitmap == null || bitmap.isRecycled() || callback == null) return;
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Clearing the lowest bit rounds each side down to an even number, e.g. 721x1281
                // becomes 720x1280.
                int width = bitmap.getWidth() & ~1;
                int height = bitmap.getHeight() & ~1;
                int input = GlTextureUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, bitmap);
                int[] output = new int[1];
                GlTextureUtils.createTexture(width, height, output);
                int result = render.processBeauty(input, null, output);
                // A non-positive result means the chain gave no texture, so the unprocessed
                // picture is read back instead.
                final Bitmap frame = GlRenderUtil.drawTextureToBitmap(result > 0 ? result : input, width, height);
                // Both temporary textures are deleted on the GL thread before the bitmap is posted
                // to the main thread.
                GLES20.glDeleteTextures(1, new int[]{input, output[0]}, 0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFrame(frame);
                    }
                });
            }
        });
    }

    private void openCamera() {
        CameraManager manager = CameraManager.getInstance();
        // The callback is set again on each open because onDestroy clears it on the shared
        // manager.
        manager.setCallback(managerCallback);
        manager.openCamera(findCamera(frontCamera), 0);
    }

    /**
     * Returns the index of the first camera facing the asked way, or 0 when none does; a device
     * with only a back camera therefore opens camera 0 even when the front one is asked for.
     */
    private static int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return 0;
    }

    /** On the GL thread, once the camera is open and the surface texture exists. */
    private void startPreview() {
        // Without a surface texture this does nothing; onSurfaceCreated then starts the preview
        // itself if the renderer is resumed.
        if (surfaceTexture == null) return;
        if (oesFilter != null) oesFilter.setFlipped(captureFlip && frontCamera);
        CameraManager.getInstance().startPreview(surfaceTexture, captureWidth, captureHeight, imageFps);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Ids from an earlier GL context are no longer valid here.
        outputTexture = null;
        readFramebuffer = null;
        // The old SurfaceTexture belonged to the earlier context's texture, so it is released and
        // a new one is made on a fresh id; the camera must then preview into the new one, which
        // the resumed check below arranges.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        oesTextureId = GlTextureUtils.genTexture();
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        oesFilter = new OesTextureFilter();
        oesFilter.init();
        oesFilter.setFlipped(captureFlip && frontCamera);
        createDrawProgram();
        render.onSurfaceCreated(gl, config);
        if (resumed) {
            startPreview();
        }
        // The effect lifecycle is started only once the GL objects exist; onDestroy stops it.
        Lifecycle2 cb = videoEffectCB;
        if (cb != null) cb.start();
        final Finishable listener = surfaceInitListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.finish();
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept for drawToScreen, which skips drawing while either side is 0.
        viewWidth = width;
        viewHeight = height;
        render.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        glView.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture == null) return;
        // The frame is latched even while paused or before the preview size is known, so the
        // queued camera frame is consumed and the next one can arrive.
        surfaceTexture.updateTexImage();
        if (!resumed || previewWidth <= 0 || previewHeight <= 0) return;
        surfaceTexture.getTransformMatrix(texMatrix);

        // Turns the external camera texture into a 2D texture of the image size, with the
        // mirroring set on the filter.
        int cameraTexture = oesFilter.render(oesTextureId, previewWidth, previewHeight, imageWidth, imageHeight);
        // The detectors take the frame's texture id and its turn (0: upright) with the pixels.
        LandmarkSet landmarks = render.detect(readDetectBuffer(cameraTexture), cameraTexture, 0);
        // Built lazily here, so a size change, which sets it to null, takes effect on the next
        // frame.
        if (outputTexture == null) {
            outputTexture = new int[1];
            GlTextureUtils.createTexture(imageWidth, imageHeight, outputTexture);
        }
        int result = render.onDrawFrame(cameraTexture, landmarks, outputTexture);
        // A non-positive result from the effect chain falls back to the unprocessed camera
        // texture.
        if (result <= 0) result = cameraTexture;

        // The view and the callbacks are handed the same texture in the same frame.
        drawToScreen(result);
        deliverFrame(result);
    }

    /** Reads the camera frame back as RGBA for the face detectors. */
    private TrackedDetectBuffer readDetectBuffer(int texture) {
        // Four bytes per RGBA pixel, e.g. 720x1280 needs 3,686,400 bytes.
        int size = imageWidth * imageHeight * 4;
        if (detectBuffer == null || detectBuffer.capacity() != size) {
            detectBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        // A single framebuffer is kept, and each call attaches the given texture to it.
        if (readFramebuffer == null) {
            readFramebuffer = new int[1];
            GLES20.glGenFramebuffers(1, readFramebuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, readFramebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // Rewound before the read so glReadPixels fills it from the start, and again afterwards so
        // the detectors also read from the start.
        detectBuffer.rewind();
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, detectBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        detectBuffer.rewind();
        // The mirror flag matches the one the OES filter applies in startPreview and
        // setCaptureFlip.
        return new TrackedDetectBuffer(detectBuffer, imageWidth, imageHeight, 0, frontCamera && captureFlip, texture, -1);
    }

    private void deliverFrame(int texture) {
        VideoDataCallback callback = videoDataCallback;
        // sStreamType is static, so setStreamType on any instance turns pushing on or off for all
        // of them; 0 means nothing is pushed.
        if (callback != null && sStreamType != 0) {
            // The transform of the latched camera frame goes along with the processed texture.
            callback.out(texMatrix, texture);
        }
        FAPreviewSurface preview = glPreview;
        // The extra view gets the pixels read from the camera texture for detection, not the
        // result texture with effects.
        if (preview != null && mode == 1 && detectBuffer != null) {
            preview.queueBuffer(detectBuffer, imageWidth, imageHeight);
            preview.requestRender();
        }
        final CaptureCallback capture = captureCallback;
        if (capture != null) {
            // Cleared before the readback, so each captureImage request fires once.
            captureCallback = null;
            final Bitmap bitmap = GlRenderUtil.drawTextureToBitmap(texture, imageWidth, imageHeight);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    capture.onResult(bitmap);
                }
            });
        }
    }

    private void createDrawProgram() {
        // A plain 2D copy with no texture matrix, unlike the camera pass in the OES filter.
        drawProgram = GlTextureUtils.createProgram(
                "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate;\n\tgl_Position = position;\n}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        vertexBuffer = GlRenderUtil.toFloatBuffer(GlRenderUtil.QUAD_VERTICES);
        texCoordBuffer = GlRenderUtil.toFloatBuffer(GlRenderUtil.QUAD_TEX_COORDS);
    }

    /** Fits the frame into the view (centre crop); with the render scale on, scaled by it. */
    private void drawToScreen(int texture) {
        if (drawProgram <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        // With the render scale on, the caller's content ratio replaces the image's own ratio.
        float frameRatio = useRenderScale ? bitmapRatio : imageWidth / (float) imageHeight;
        float viewRatio = viewWidth / (float) viewHeight;
        float sx = 1f, sy = 1f;
        // A frame wider than the view is stretched sideways and its sides are cut: a 720x1280
        // frame (0.5625) in a 1080x2340 view (about 0.4615) gives sx about 1.219. A narrower frame
        // stretches sy instead.
        if (frameRatio > viewRatio) {
            sx = frameRatio / viewRatio;
        } else {
            sy = viewRatio / frameRatio;
        }
        if (useRenderScale) {
            sx *= renderScale;
            sy *= renderScale;
        }
        // Cloned so the shared constant keeps its unscaled values.
        float[] quad = GlRenderUtil.QUAD_VERTICES.clone();
        for (int i = 0; i < quad.length; i += 2) {
            quad[i] *= sx;
            quad[i + 1] *= sy;
        }
        // The scaled quad overwrites the vertex buffer every frame, and its position is reset so
        // the attribute reads from the start.
        vertexBuffer.rewind();
        vertexBuffer.put(quad);
        vertexBuffer.position(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // Cleared to opaque black, so any part of the view the scaled picture leaves uncovered
        // shows black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(drawProgram);
        int positionLoc = GLES20.glGetAttribLocation(drawProgram, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(drawProgram, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(drawProgram, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Runs on the GL thread from onDestroy; each field is reset after it is freed, so a later call
     * frees nothing twice.
     */
    private void releaseGl() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesFilter != null) {
            oesFilter.release();
            oesFilter = null;
        }
        if (oesTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
            oesTextureId = -1;
        }
        if (outputTexture != null) {
            GLES20.glDeleteTextures(1, outputTexture, 0);
            outputTexture = null;
        }
        if (readFramebuffer != null) {
            GLES20.glDeleteFramebuffers(1, readFramebuffer, 0);
            readFramebuffer = null;
        }
        if (drawProgram > 0) {
            GLES20.glDeleteProgram(drawProgram);
            drawProgram = 0;
        }
    }

    // ---- effects: handed on to the stream render ----

    public void setBeauty(int type, float value) {
        render.setBeauty(type, value);
    }

    public void setFilter(int type, String path, float intensity) {
        render.setFilter(type, path, intensity);
    }

    public void setMakeUp(BeautyMakeupItem item) {
        render.setMakeUp(item);
    }

    public void startSticker(String path, int type, int arg1, int arg2, int arg3) {
        render.startSticker(path, type, arg1, arg2, arg3);
    }

    public void stopSticker(boolean restoreFilter) {
        render.stopSticker(restoreFilter);
    }

    public void startGerderDetection(String modelPath, EffectConfig config) {
        render.startGerderDetection(modelPath, config);
    }

    public void setGenderSwitch(boolean enable) {
        render.setGenderSwitch(enable);
    }

    public void setInitGender(boolean enable) {
        render.setInitGender(enable);
    }

    public void initHandDetection(String modelPath) {
        render.initHandDetection(modelPath);
    }

    public boolean getInitHandDetectResult() {
        return render.getInitHandDetectResult();
    }

    public void startHandDetection() {
        render.startHandDetection();
    }

    public void releaseHandDetection() {
        render.releaseHandDetection();
    }

    public void setGestureAnimationResources(int type, String path) {
        render.setGestureAnimationResources(type, path);
    }

    public void setEmoticonPath(String path) {
        render.setEmoticonPath(path);
    }

    public void addSTModelWithPath(String path) {
        render.addSTModelWithPath(path);
    }

    public void addMainWithPath(String path, BeautyFaceProcessor.ProcessCallback callback) {
        render.addMainWithPath(path, callback);
    }

    public void setAnimeFaceBgImage(Bitmap bitmap) {
        render.setAnimeFaceBgImage(bitmap);
    }

    public void setUnrecognizedImage(Bitmap bitmap) {
        render.setUnrecognizedImage(bitmap);
    }

    public void enableAnimoji() {
        render.enableAnimoji();
    }

    public void disableAnimoji() {
        render.disableAnimoji();
    }

    public void showAvatar() {
        render.showAvatar();
    }

    public void hideAvatar() {
        render.hideAvatar();
    }

    public void pinch(EngineState state) {
        render.pinch(state);
    }

    public void stopPinch() {
        render.stopPinch();
    }

    public void loadPinchConfigFromBuffer(String json) {
        render.loadPinchConfigFromBuffer(json);
    }

    /**
     * Without a callback, null is passed on to the stream render.
     */
    public void changeSticker(String path, int sex) {
        render.changeSticker(path, sex, null);
    }

    public void changeSticker(String path, int sex, AvatarCallback callback) {
        render.changeSticker(path, sex, callback);
    }

    public void setAvatarBackgroundFromPath(String path) {
        render.setAvatarBackgroundFromPath(path);
    }

    public void setAvatarAnimation(String path) {
        render.setAvatarAnimation(path);
    }

    public void setAvatarListAnimation(List<AbsStarActionEntity> actions) {
        render.setAvatarListAnimation(actions);
    }

    public void applyMaterial(MaterialType type, String path) {
        render.applyMaterial(type, path);
    }

    public void removeMaterial(MaterialType type) {
        render.removeMaterial(type);
    }

    public void clearMaterials() {
        render.clearMaterials();
    }

    /**
     * The varargs colours are passed on as one array.
     */
    public void changeSkinColor(String... color) {
        render.changeSkinColor(color);
    }

    public void changeMaterialColor(MaterialType type, String... color) {
        render.changeMaterialColor(type, color);
    }

    public void setFacingMode(int facingMode) {
        render.setFacingMode(facingMode);
    }

    public void setCameraLookAt(float[] eye, float[] center, float fovy) {
        render.setCameraLookAt(eye, center, fovy);
    }

    public float[] getCurrentPosition() {
        return render.getCurrentPosition();
    }

    public float[] getCurrentTarget() {
        return render.getCurrentTarget();
    }
}
