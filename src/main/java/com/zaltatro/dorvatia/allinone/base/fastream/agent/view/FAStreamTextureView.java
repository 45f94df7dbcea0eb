/*
 * Ties a TextureView's surface to a LiveStream. A Surface is made when the texture becomes
 * available. It is handed to the stream with initNewRender only when a stream is set, the caller
 * has not detached and nothing is bound yet. It is taken back with releaseNewRender on a stream
 * change, on detach or when the texture is destroyed. The rendering flag records whether the
 * stream holds the surface, so releases and surfaceChange calls go only to a stream that accepted
 * it. A scale matrix fits the video into the view and is reapplied on every size change.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;

/**
 * 把流（LiveStream）的画面渲染到TextureView：surface可用且已attach时交给流渲染，
 * 尺寸变化时通知流，surface销毁或detach时让流释放渲染。画面按视频宽高比等比缩放居中。
 */
public class FAStreamTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    protected LiveStream mStream;

    private Surface surface;

    /**
     * The last texture size, passed to initNewRender and surfaceChange.
     */
    private int surfaceWidth;

    private int surfaceHeight;

    /**
     * 调用方要求渲染（attach）且未detach
     */
    private boolean attached = true;

    /**
     * surface当前是否已交给流渲染
     */
    private boolean rendering;

    private int videoWidth;

    private int videoHeight;

    public FAStreamTextureView(Context context) {
        this(context, null);
    }

    public FAStreamTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public LiveStream getStream() {
        return mStream;
    }

    /**
     * 换流：旧流先释放渲染，新流在surface可用时开始渲染
     */
    public void setStream(LiveStream stream) {
        if (stream == mStream) {
            return;
        }
        // Released before mStream is replaced, so releaseNewRender reaches the old stream that
        // holds the surface.
        unbindSurface();
        mStream = stream;
        if (stream != null) {
            onStreamReady();
        }
    }

    public void setPlayer(LiveStream stream) {
        setStream(stream);
    }

    public void bindPlayer(LiveStream stream) {
        setStream(stream);
    }

    /**
     * 流已设置：surface可用时交给流渲染
     */
    protected void onStreamReady() {
        bindSurface();
    }

    public void attach() {
        attached = true;
        bindSurface();
    }

    public void detach() {
        attached = false;
        unbindSurface();
    }

    /**
     * 把当前surface和尺寸重新告诉流
     */
    public void refresh() {
        // Only a bound stream gets surfaceChange; otherwise a bind is attempted, which does
        // nothing until a surface, a stream and attach are all present.
        if (rendering && mStream != null && surface != null) {
            mStream.surfaceChange(surface, surfaceWidth, surfaceHeight);
        } else {
            bindSurface();
        }
        applyTransform();
    }

    /**
     * 画面实际渲染宽度占view宽度的比例，由流给出；没有流时为0
     */
    public float getRenderWidthPercent() {
        return mStream == null ? 0 : mStream.getRenderWidthPercent();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int width, int height) {
        updateVideoSize(width, height);
    }

    public void updateVideoSize(int width, int height) {
        // A non-positive size keeps the old video size, but the transform is still reapplied
        // against the current view size.
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
        applyTransform();
    }

    /**
     * 让流释放渲染并释放surface
     */
    public void clearSurface() {
        unbindSurface();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void bindSurface() {
        if (!attached || rendering || mStream == null || surface == null) {
            return;
        }
        // The result of initNewRender is kept. If the stream refuses the surface, rendering stays
        // false, and a later attach, refresh or setStream tries again.
        rendering = mStream.initNewRender(surface, surfaceWidth, surfaceHeight);
    }

    private void unbindSurface() {
        if (rendering && mStream != null) {
            mStream.releaseNewRender();
        }
        // Cleared even when there is no stream, so the next bindSurface is not blocked.
        rendering = false;
    }

    /**
     * 按视频宽高比把画面等比缩放到view内并居中
     */
    private void applyTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Scales to the tighter side. For example, video 1920x1080 in a 1080x1080 view gives scale
        // min(0.5625, 1.0) = 0.5625, so scaleX = 1.0 and scaleY = 0.5625, centred on the view's
        // middle.
        float scale = Math.min(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight);
        float scaleX = videoWidth * scale / viewWidth;
        float scaleY = videoHeight * scale / viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // An earlier Surface is released before the new one replaces it, and rendering is reset so
        // that the new surface gets bound.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        surfaceWidth = width;
        surfaceHeight = height;
        rendering = false;
        bindSurface();
        applyTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (rendering && mStream != null && surface != null) {
            mStream.surfaceChange(surface, width, height);
        }
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        clearSurface();
        // Returning true lets TextureView release the SurfaceTexture, after clearSurface has
        // released the Surface made from it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
