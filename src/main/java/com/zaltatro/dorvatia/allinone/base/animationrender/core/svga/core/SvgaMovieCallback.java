/*
 * Tells the view that shows a movie that release() has begun, before the movie's images are
 * recycled.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

/**
 * 动画实体的持有者（显示它的视图）在实体被释放时得到通知，以便不再绘制它
 */
public interface SvgaMovieCallback {

    void onMovieReleased(SvgaMovieEntity movie);
}
