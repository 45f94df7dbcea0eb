package com.zaltatro.android.kuqun.kuqunchat.partview;

import android.graphics.Rect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWaveCoverView {

    /**
     * @param visible 覆盖物是否可见
     */
    void setCoverVisible(boolean visible);
    /**
     * 获取遮挡物是否可见
     */
    boolean isCoverVisible();
    /**
     * 检测后面的东西是否被覆盖
     * @param rect
     * @return
     */
    boolean isCoveringRect(Rect rect);

    /**
     *
     * 是否正在动画
     * @return
     */
    boolean isAnimating();

    /**
     * This annotation has SOURCE retention and no members, so nothing of it remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WaveCoverFrom {
    }
}
