/*
 * Hosts one FAStreamTextureView and sizes it. onMeasure fits the child to the layout ratio, or
 * fills the frame in fullscreen. setStream hands the stream to the child and reads its video size,
 * and setVideoSize updates both ratios and tells the PlayerViewListener when the ratio changes.
 * The locked flag freezes the layout ratio while the video ratio keeps tracking. The offset and
 * render switch go straight to the child.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.listener.PlayerViewListener;

/**
 * 播放器view：内含渲染流画面的FAStreamTextureView。非全屏时渲染view按视频宽高比放在容器内，
 * 全屏时铺满容器；锁定布局时不再随视频尺寸变化；可整体上下偏移。
 */
public class FAStreamPlayerView extends FrameLayout {

    private final FAStreamTextureView renderView;

    private PlayerViewListener playerViewListener;

    private boolean fullscreen;

    private boolean lockedLayout;

    private int verticalOffset;

    /**
     * Ratio of the latest valid video size; it is 0 until one arrives.
     */
    private float videoRatio;

    /**
     * The ratio onMeasure fits the child to; it keeps its old value while the layout is locked, so
     * it can differ from videoRatio.
     */
    private float layoutRatio;

    public FAStreamPlayerView(Context context) {
        this(context, null);
    }

    public FAStreamPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new FAStreamTextureView(context);
        // onMeasure always measures the child EXACTLY, so these params matter only for centring
        // the child inside the frame.
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public FAStreamTextureView getRenderView() {
        return renderView;
    }

    public void setStream(LiveStream stream) {
        renderView.setStream(stream);
        if (stream != null) {
            // Takes the stream's current size at once; a non-positive width or height is ignored
            // by setVideoSize.
            setVideoSize(stream.getVideoWidth(), stream.getVideoHeight());
        }
    }

    public LiveStream getStream() {
        return renderView.getStream();
    }

    /**
     * 视频尺寸变化；锁定布局时只记下比例，不改渲染view的大小
     */
    public void setVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = width / (float) height;
        // Compared before the field is updated, so the listener fires only on a real change, and
        // it fires even while locked.
        boolean changed = ratio != videoRatio;
        videoRatio = ratio;
        if (!lockedLayout) {
            renderView.setVideoSize(width, height);
            layoutRatio = ratio;
            requestLayout();
        }
        if (changed && playerViewListener != null) {
            playerViewListener.onVideoRatioChanged(ratio);
        }
    }

    /**
     * 画面宽高比（宽/高），还不知道视频尺寸时为0
     */
    public float getVideoRatio() {
        return videoRatio;
    }

    public void setPlayerViewListener(PlayerViewListener listener) {
        this.playerViewListener = listener;
    }

    public void setVerticalOffset(int offset) {
        this.verticalOffset = offset;
        renderView.setTranslationY(offset);
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        requestLayout();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setLockedLayout(Boolean locked) {
        // A null Boolean counts as unlocked.
        this.lockedLayout = locked != null && locked;
    }

    /**
     * 关掉时流不再往本view渲染，打开时恢复
     */
    public void setRenderEnabled(boolean enable) {
        if (enable) {
            renderView.attach();
        } else {
            renderView.detach();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width;
        int childHeight = height;
        // Letterboxes inside the measured size. For example, a 1080x1920 frame with ratio 1.78
        // gives 1080/1920 = 0.5625, which is below 1.78, so the height becomes (int)(1080/1.78) =
        // 607 and the width stays 1080.
        if (!fullscreen && layoutRatio > 0 && width > 0 && height > 0) {
            if (width / (float) height > layoutRatio) {
                childWidth = (int) (height * layoutRatio);
            } else {
                childHeight = (int) (width / layoutRatio);
            }
        }
        renderView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }
}
