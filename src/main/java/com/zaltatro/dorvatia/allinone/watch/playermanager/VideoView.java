package com.zaltatro.dorvatia.allinone.watch.playermanager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.zaltatro.dorvatia.allinone.common.player.BasePlayManager;

/**
 * The surface a play manager renders into. The manager is set with {@link #setPlayManager} and
 * renders once the view is attached and its surface is available; {@link #detach()} takes the
 * render away again. The picture keeps the video's aspect ratio inside the view, centred.
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {
    protected BasePlayManager player;
    /** The surface made from the view's texture; null until the texture is available. */
    protected Surface pendantView;
    protected int textureWidth;
    protected int textureHeight;
    protected int videoWidth;
    protected int videoHeight;
    protected int videoRotation;
    private boolean attached;

    public VideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public BasePlayManager getPlayManager() {
        return player;
    }

    /** Sets the manager that renders here; the render starts when the view is attached. */
    public void setPlayManager(BasePlayManager playManager) {
        if (player == playManager) {
            return;
        }
        if (player != null && attached) {
            player.releaseNewRender();
        }
        player = playManager;
        if (attached) {
            bindRender();
        }
    }

    /** Lets the manager render into the surface, now or as soon as the surface is available. */
    public void attach() {
        attached = true;
        bindRender();
    }

    /** Takes the render away from the manager; the surface itself is kept. */
    public void detach() {
        attached = false;
        if (player != null) {
            player.releaseNewRender();
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /** Sets the manager and attaches it, or detaches and drops the manager when it is null. */
    public void attachPlayer(BasePlayManager playManager) {
        if (playManager == null) {
            detach();
            player = null;
            return;
        }
        setPlayManager(playManager);
        attach();
    }

    private void bindRender() {
        if (player != null && pendantView != null) {
            player.releaseNewRender();
            player.initNewRender(pendantView, textureWidth, textureHeight);
        }
    }

    public void setVideoSize(int width, int height) {
        adjustVideoSize(width, height, videoRotation);
    }

    /**
     * Scales the picture so that the video of width x height, turned by rotation degrees, fits the
     * view with its aspect ratio kept and is centred. Sizes of 0 or less are ignored.
     */
    protected void adjustVideoSize(int width, int height, int rotation) {
        if (width <= 0 || height <= 0) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        videoRotation = rotation;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        boolean turned = rotation % 180 != 0;
        float contentWidth = turned ? height : width;
        float contentHeight = turned ? width : height;
        float scale = Math.min(viewWidth / contentWidth, viewHeight / contentHeight);
        // The texture is first stretched to the whole view; these factors undo the stretch and
        // apply the fitting scale.
        float scaleX = contentWidth * scale / viewWidth;
        float scaleY = contentHeight * scale / viewHeight;
        Matrix matrix = new Matrix();
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        if (turned) {
            matrix.postScale((float) viewHeight / viewWidth, (float) viewWidth / viewHeight, centerX, centerY);
        }
        if (rotation != 0) {
            matrix.postRotate(rotation, centerX, centerY);
        }
        matrix.postScale(scaleX, scaleY, centerX, centerY);
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (videoWidth > 0 && videoHeight > 0) {
            adjustVideoSize(videoWidth, videoHeight, videoRotation);
        }
    }

    /** Releases the surface; the manager stops rendering into it first. */
    protected void releaseSurface() {
        if (player != null) {
            player.releaseNewRender();
        }
        if (pendantView != null) {
            pendantView.release();
            pendantView = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        pendantView = new Surface(surface);
        textureWidth = width;
        textureHeight = height;
        if (attached) {
            bindRender();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        textureWidth = width;
        textureHeight = height;
        if (player != null && attached && pendantView != null) {
            player.surfaceChange(pendantView, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
