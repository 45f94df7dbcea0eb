package com.zaltatro.dorvatia.splash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.player.PlayerListenerAdapter;
import com.zaltatro.dorvatia.splash.player.VideoPlayView;

import java.io.File;
import java.io.IOException;

/**
 * The splash shown inside the main frame: the entity's image, or its cached video on top of the
 * image, clickable when the entity is, and faded out when the splash ends.
 */
public class Fx3SplashView extends FrameLayout {
    private static final long FADE_MILLIS = 300L;

    public interface SplashDismissListener {
        void onDismiss();
    }

    public interface OnSplashClickListener {
        void onSplashClick(View view, ISplashImageEntity entity);
    }

    private final ImageView imageView;
    private VideoPlayView videoView;
    private ISplashImageEntity entity;
    private OnSplashClickListener clickListener;
    private boolean hiding;

    public Fx3SplashView(Context context) {
        this(context, null);
    }

    public Fx3SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Fx3SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && !hiding) {
                    clickListener.onSplashClick(v, entity);
                }
            }
        });
    }

    /**
     * Gets the view ready for a new splash: visible, opaque and empty.
     */
    public void prepare() {
        hiding = false;
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        imageView.setImageDrawable(null);
    }

    public void bindEntity(ISplashImageEntity entity) {
        this.entity = entity;
    }

    public void setOnSplashClickListener(OnSplashClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Plays the entity's cached video over the image.
     *
     * @return the video view, or null when the entity has no cached video or it cannot be opened
     */
    public VideoPlayView playVideo(ISplashImageEntity entity, PlayerListenerAdapter listener) {
        if (entity == null || TextUtils.isEmpty(entity.getLocalVideoFilePath())
                || !new File(entity.getLocalVideoFilePath()).exists()) {
            return null;
        }
        releaseVideo();
        VideoPlayView view = new VideoPlayView(getContext());
        view.setMediaCallback(listener);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            view.loadSource(entity.getLocalVideoFilePath(), true);
        } catch (IOException e) {
            removeView(view);
            view.release();
            return null;
        }
        view.play();
        videoView = view;
        return view;
    }

    /**
     * Shows the image. A splash opened from the launch is on screen at once; otherwise it fades in.
     */
    public void showImage(Bitmap bitmap, boolean fromLaunch) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        setVisibility(VISIBLE);
        if (fromLaunch) {
            setAlpha(1f);
        } else {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_MILLIS).start();
        }
    }

    /**
     * Hides the splash, fading it out when animated, then tells the listener.
     */
    public void hide(final SplashDismissListener listener, boolean animated) {
        hiding = true;
        animate().cancel();
        if (animated && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    finishHide(listener);
                }
            }).start();
        } else {
            finishHide(listener);
        }
    }

    private void finishHide(SplashDismissListener listener) {
        setVisibility(GONE);
        releaseVideo();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void releaseVideo() {
        if (videoView != null) {
            removeView(videoView);
            videoView.release();
            videoView = null;
        }
    }
}
