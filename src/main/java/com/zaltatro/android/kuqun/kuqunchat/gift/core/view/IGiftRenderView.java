package com.zaltatro.android.kuqun.kuqunchat.gift.core.view;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftEventListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 礼物渲染视图接口
 */
public interface IGiftRenderView {

    /**
     * 设置礼物渲染事件监听器
     *
     * @param listener 监听器实例
     */
    void setRenderListener(GiftEventListener listener);

    /**
     * 视图可见性变化
     * @param isVisible 是否可见
     */
    void onVisibilityChanged(boolean isVisible);

    /**
     * Plays one item. NormalGiftRenderView treats null as "take the next gifts from queue 5".
     */
    void playGift(GiftPlayItem g);

    /**
     * Stops whatever is currently on screen.
     */
    void stopAll();

    /**
     * Releases the view's resources.
     */
    void release();

    /**
     * Called when an item's playback has ended.
     */
    void onGiftFinished(GiftPlayItem g);

    /**
     * 礼物渲染视图类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GiftRenderViewType {
        /** 普通 View 视图 */
        int NORMAL = 1;

        /** SurfaceView 视图 */
        int SURFACE_VIEW = 2;

        /** MP4 播放器视图 */
        int MP4 = 3;

        /** SVGA 动画视图 */
        int SVGA = 4;
    }
}
