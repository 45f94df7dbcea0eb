package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

/**
 * What every frame animation shares: the repeat modes and scale types its builder picks, the
 * listener of its playback, the frames it plays, and how a frame is fitted to the view it is drawn
 * on.
 */
public abstract class BaseFrameAnimation {

    /** How the frame list is walked: once, over and over, or forward then backward. */
    public enum RepeatMode {
        ONCE,
        INFINITE,
        REVERSE_ONCE,
        REVERSE_INFINITE
    }

    /** How a frame fills its view. Without a scale type a frame keeps its size, centred. */
    public enum ScaleType {
        FIT_XY
    }

    /**
     * Playback callbacks, all on the main thread: before the first frame, after the last, and after
     * each frame (progress runs from 0 to 1 across the list; the second form reports where a
     * pause left the animation).
     */
    public interface Listener {
        void onPrepare();

        void onStop();

        void onProgress(float progress, int frameIndex, int frameCount);

        void onProgress(int frameIndex, int frameCount);
    }

    /** One frame: an image file or an image resource. */
    public static class PathData {
        private final String path;
        private final int resId;

        public PathData(String path) {
            this.path = path;
            this.resId = 0;
        }

        public PathData(int resId) {
            this.path = null;
            this.resId = resId;
        }

        public String getPath() {
            return path;
        }

        public int getResId() {
            return resId;
        }

        /** A frame with a resource id is read from the resources, any other from its file. */
        public boolean isResource() {
            return resId != 0;
        }
    }

    private ScaleType scaleType;
    private boolean autoStart = true;
    private final Matrix drawMatrix = new Matrix();
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    protected BaseFrameAnimation() {
        // Frames keep their alpha, so they are decoded with 8 bits per channel.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    protected void applyScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Sets the draw matrix for bitmap on target: FIT_XY stretches the frame over the whole view;
     * without a scale type the frame keeps its size and sits in the middle of the view.
     */
    protected void updateMatrix(Bitmap bitmap, View target) {
        drawMatrix.reset();
        if (bitmap == null || target == null) {
            return;
        }
        int viewWidth = target.getWidth();
        int viewHeight = target.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        if (scaleType == ScaleType.FIT_XY) {
            drawMatrix.setScale((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        } else {
            drawMatrix.setTranslate((viewWidth - bitmapWidth) / 2f, (viewHeight - bitmapHeight) / 2f);
        }
    }

    protected Matrix getDrawMatrix() {
        return drawMatrix;
    }

    /** Gives an ImageView the scale type that matches this animation's. */
    protected void updateImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageView.ScaleType target = scaleType == ScaleType.FIT_XY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER;
        if (imageView.getScaleType() != target) {
            imageView.setScaleType(target);
        }
    }

    /** The options each frame is decoded with. */
    protected BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }
}
