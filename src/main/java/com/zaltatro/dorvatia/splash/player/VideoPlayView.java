/*
 * A SurfaceView that plays a splash video through its own MediaPlayerLoader and forwards play,
 * loading, listener and pause calls to it. Each time the surface is created, the loader is muted
 * and given the surface, which also starts playback if the source is already prepared. Pausing can
 * leave the current frame behind as the view's background. Detaching from the window releases the
 * loader and nulls it, so later forwarding calls on the view do nothing.
 */
package com.zaltatro.dorvatia.splash.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.shortvideo.common.utils.ViewUtils;

import java.io.IOException;

public class VideoPlayView extends SurfaceView implements SurfaceHolder.Callback, MediaLoader {

    private String tag = "VideoPlayDrawer";
    // 视频加载组件
    private com.zaltatro.dorvatia.splash.player.MediaPlayerLoader player = new com.zaltatro.dorvatia.splash.player.MediaPlayerLoader();


    public VideoPlayView(Context context) {
        super(context);
        this.getHolder().addCallback(this);
        setBackgroundResource(R.color.fa_white);
        // Requests a 32-bit RGBA pixel format for the surface.
        this.getHolder().setFormat(PixelFormat.RGBA_8888);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.debug(tag, "surfaceCreated() called with: holder = [" + holder + "]");
        // Runs on every surface creation, so each new holder is attached and the volume is set
        // back to 0 each time.
        if (player != null) {
            // 声音设置0
            player.setVolume(0);
            // 设置显示面板
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.debug(tag, "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppLog.debug(tag, "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        AppLog.debug(tag, "onMeasure() called with: height = [" + height + "], width = [" + width + "]");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.debug(tag, "surfaceDestroyed() called with: holder = [" + holder + "]");

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ties the player's lifetime to window attachment; a view attached again later has no
        // player.
        release();
    }

    public void play() {
        AppLog.debug(tag, "play() called");
        if (player != null) {
            player.play();
        }
    }

    public void loadSource(String dataSource, boolean async) throws IOException {
        AppLog.debug(tag, "preLoad() called with: fileAbsolutePath = [" + dataSource + "]");
        // An IOException from setting or preparing the source reaches the caller.
        if (player != null)
            player.loadSource(dataSource, async);
    }

    public void setMediaCallback(PlayerListenerAdapter mediaCallAdapter) {
        AppLog.debug(tag, "setCallBack() called with: mediaCallAdapter = [" + mediaCallAdapter + "]");
        if (player != null) {
            player.setListener(mediaCallAdapter);
        }
    }

    /**
     * Also drops the click listener. On a second call the player step is skipped because player is
     * already null.
     */
    public void release() {
        setOnClickListener(null);
        if(player!=null){
            player.release();
            player = null;
        }
        ViewUtils.release(this);
    }

    public void pause(boolean paused) {
        if(player!=null) {
            player.pause(paused);
            // When paused is true, the current frame is captured at the view's size and set as the
            // background, so a still image stays in the view. A null capture leaves the background
            // as it was, and invalidate runs in every case.
            if(paused){
                Bitmap bitmap = player.captureFrame(getWidth(), getHeight());
                if (bitmap != null)
                    setBackground(new BitmapDrawable(bitmap));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


}
