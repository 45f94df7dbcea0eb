/*
 * Contract for a view that may cover a ripple effect. It stores and reports whether it covers the
 * ripple, tests coverage against a given rectangle and reports whether the cover is currently
 * showing.
 */
package com.zaltatro.android.kuqun.kuqunchat.partview;

import android.graphics.Rect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWaveCoverView {

    /**
     * @param covered 覆盖物是否挡住了波纹
     */
    void setCovered(boolean covered);
    /**
     * 获取覆盖物是否挡住了波纹
     */
    boolean isCovered();
    /**
     * 检测后面的东西是否被覆盖
     * @param rect
     * @return
     */
    boolean isCoveredBy(Rect rect);

    /**
     * 覆盖物是否正在显示
     * @return
     */
    boolean isCoverShowing();

    @Retention(RetentionPolicy.SOURCE)
    @interface WaveCoverFrom {
    }
}
