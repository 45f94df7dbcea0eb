/*
 * start resets the per-run state and hands the decoded file paths to SvgaMovieParser; the result
 * arrives through a callback, and play then builds an SVGAImageView for it and reports onStart.
 * The stopped flag lets a parse that completes after stop() release its entity instead of showing
 * it. Dynamic images and texts collect in two maps whenever they are set, and they are pushed onto
 * the view's drawable when play builds it, so they may be set before or after start. Finishing,
 * errors and stop all go through clear, which drops the view and the movie.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.agent;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGADrawable;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaAnimationListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaMovieEntity;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaMovieParser;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaParseOptions;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGABaseItem;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.DynamicImageRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.SvgaRenderPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 在给定容器中播放一个SVGA动画（配置为预处理后的 {@link SVGAConfigModel}）：解析动画实体后铺满容器
 * 播放指定次数，播完或停止时移除视图并释放实体。错误码 1 为资源无法加载，2 为播放中出错。
 */
public class SvgaAnimRenderPlayer implements SvgaRenderPlayer, DynamicImageRender {

    private final ViewGroup container;
    /**
     * Grows across calls and is never emptied; a later value overwrites an earlier one of the same
     * key, and the whole map is applied again to each new view.
     */
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();
    private final Map<String, String> dynamicTexts = new HashMap<>();
    private AnimRenderListener listener;
    private SVGAImageView imageView;
    private SvgaMovieEntity movie;
    private int loops;
    /**
     * 1-based number of the pass now playing; onRepeat raises it and compares it with loops to
     * announce the last pass.
     */
    private int loopIndex;
    /**
     * Set by stop() and reset by start(); the parse callbacks read it to drop results that arrive
     * after stop.
     */
    private boolean stopped;

    public SvgaAnimRenderPlayer(ViewGroup container) {
        this.container = container;
    }

    /** loops: how many times the animation plays; 0 or less plays until stop(). */
    @Override
    public void start(AnimRenderModel model, int loops, AnimRenderListener listener) {
        this.listener = listener;
        // A negative count becomes 0, the play-until-stop case, in which onFinishing is never
        // sent.
        this.loops = Math.max(0, loops);
        this.loopIndex = 1;
        this.stopped = false;
        // Only an SVGAConfigModel with data is playable; any other model, null included, fails
        // with code 1 through notifyError.
        SVGABaseItem item = model != null && model.config instanceof SVGAConfigModel ? ((SVGAConfigModel) model.config).data : null;
        if (item == null || item.svgaMovieEntityFilePath == null) {
            notifyError(1, new IllegalArgumentException("no decoded svga in render model"));
            return;
        }
        SvgaParseOptions options = new SvgaParseOptions();
        options.dropFrameInterval = item.dropFrameInterval;
        new SvgaMovieParser(container.getContext()).parse(item.svgaMovieEntityFilePath, item.svgaExtraDatasFilePath, options,
                new SvgaMovieParser.ParseCallback() {
                    @Override
                    public void onComplete(SvgaMovieEntity entity) {
                        // A parse that finishes after stop() must not add a view, and nothing else
                        // owns the entity, so it is released here.
                        if (stopped) {
                            entity.release();
                            return;
                        }
                        play(entity);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A parse error that arrives after stop() is not reported.
                        if (!stopped) {
                            notifyError(1, error);
                        }
                    }
                });
    }

    private void play(SvgaMovieEntity entity) {
        movie = entity;
        imageView = new SVGAImageView(container.getContext());
        // MATCH_PARENT in both directions makes the view cover the container.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setLoopCount(loops);
        imageView.setMovieEntity(entity);
        // Pushes any images and texts that were set before this view existed.
        applyDynamicData();
        imageView.setCallback(new SvgaAnimationListener() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                AnimRenderListener l = listener;
                // clear() runs before onFinish, so a listener that calls start again from onFinish
                // finds the old view and movie already gone.
                clear();
                if (l != null) {
                    l.onFinish();
                }
            }

            @Override
            public void onRepeat() {
                // Example: with loops = 3, the first repeat makes loopIndex 2 and the second makes
                // it 3, equal to loops, so onFinishing marks the last pass.
                loopIndex++;
                AnimRenderListener l = listener;
                if (l != null) {
                    l.onRepeat();
                    if (loops > 0 && loopIndex == loops) {
                        l.onFinishing();
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Throwable e) {
                notifyError(2, e);
            }
        });
        imageView.play();
        AnimRenderListener l = listener;
        if (l != null) {
            l.onStart();
            // With one loop the first pass is already the last, and onRepeat counts from 2, so it
            // never matches 1; onFinishing is therefore sent here.
            if (loops == 1) {
                l.onFinishing();
            }
        }
    }

    private void applyDynamicData() {
        SVGADrawable drawable = imageView == null ? null : imageView.getSvgaDrawable();
        if (drawable != null) {
            drawable.setDynamicImages(dynamicImages);
            drawable.setDynamicTexts(dynamicTexts);
        }
    }

    private void notifyError(int code, Throwable e) {
        AnimRenderListener l = listener;
        // Both error codes tear down the view and movie before the listener hears of the failure.
        clear();
        if (l != null) {
            l.onError(new AnimationRenderException(code, e));
        }
    }

    /** Removes the view and releases the movie. */
    private void clear() {
        if (imageView != null) {
            // The callback is removed first, so nothing the view reports while it is being stopped
            // reaches this player's listener.
            imageView.setCallback(null);
            imageView.stopAnimation(true);
            container.removeView(imageView);
            // Nulling the fields makes a second clear, such as stop after onFinished, do nothing.
            imageView = null;
        }
        if (movie != null) {
            movie.release();
            movie = null;
        }
    }

    @Override
    public void stop() {
        // Set before clear so that a parse still running discards its result.
        stopped = true;
        clear();
    }

    @Override
    public void pause() {
        // Before the movie is parsed there is no view, so pause and resume do nothing then and are
        // not remembered for later.
        if (imageView != null) {
            imageView.pauseAnimation();
        }
    }

    @Override
    public void resume() {
        if (imageView != null) {
            imageView.resumeAnimation();
        }
    }

    @Override
    public void setCallback(AnimRenderListener listener) {
        // Replaces the listener that a running animation reports to; start also sets it.
        this.listener = listener;
    }

    @Override
    public void setModel(Map<String, String> params) {
        if (params != null) {
            // New texts add to the earlier ones instead of replacing the whole set.
            dynamicTexts.putAll(params);
            applyDynamicData();
        }
    }

    @Override
    public void setDynamicImageData(Map<String, Bitmap> images) {
        // Same as setDynamicImages.
        setDynamicImages(images);
    }

    @Override
    public void setDynamicImages(Map<String, Bitmap> images) {
        if (images != null) {
            dynamicImages.putAll(images);
            applyDynamicData();
        }
    }
}
