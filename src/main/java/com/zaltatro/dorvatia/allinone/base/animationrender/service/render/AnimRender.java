package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor.AnimConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.cache.AnimCacheManager;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the render engine (MP4 / FAElv animation render): the engine itself is not part of
 * this build. It takes the play request and the data the callers hand it, draws nothing, and
 * reports start, each further loop, finishing and finish to the listener on the main thread, so
 * gift queues move on.
 */
public class AnimRender implements AnimationRenderView {

    /** Asked before each start whether the resource may be loaded now. */
    public interface LoadCallback {
        boolean load();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View target;
    private final List<Rect> touchableRects = new ArrayList<>();
    private final Map<Object, AnimConfig> configs = new HashMap<>();
    private final Map<String, String> resourceMap = new HashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private Map<String, String> dynamicConfig;
    private AnimHttpRequestProvider httpRequestProvider;
    private PagProvider pagProvider;
    private LoadCallback loadCallback;
    private AnimRenderListener listener;
    private AnimRenderInfoListener infoListener;
    private boolean visible = true;
    private boolean playing;
    private int remainingLoops;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            remainingLoops--;
            if (remainingLoops > 0) {
                if (listener != null) {
                    listener.onRepeat();
                }
                handler.post(this);
                return;
            }
            playing = false;
            if (listener != null) {
                listener.onFinishing();
                listener.onFinish();
            }
        }
    };

    /** target: the view the animation would be drawn into. */
    public AnimRender(View target) {
        this.target = target;
    }

    public void start(AnimRenderModel model, int loops, AnimRenderListener listener) {
        start(model, loops, false, false, listener, null);
    }

    public void start(AnimRenderModel model, int loops, boolean onlyPlayBackend, boolean notShowAnimation,
                      AnimRenderListener listener, AnimRenderInfoListener infoListener) {
        handler.removeCallbacksAndMessages(null);
        this.listener = listener;
        this.infoListener = infoListener;
        if (loadCallback != null && !loadCallback.load()) {
            playing = false;
            final AnimRenderListener l = listener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(new AnimationRenderException(1, new IllegalStateException("load refused")));
                    }
                }
            });
            return;
        }
        if (model != null) {
            AnimCacheManager.putCachedConfig(model.dirPath, model.config);
        }
        remainingLoops = Math.max(1, loops);
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                if (AnimRender.this.listener != null) {
                    AnimRender.this.listener.onStart();
                }
                handler.post(loopTask);
            }
        });
    }

    /** Adds loops to the animation that is playing. */
    public void addLoops(int loops) {
        if (playing && loops > 0) {
            remainingLoops += loops;
        }
    }

    /** Stops the animation; a playing one reports onFinish. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (playing) {
            playing = false;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /** Drops the animation without further callbacks. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        listener = null;
        infoListener = null;
        touchableRects.clear();
        images.clear();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addTouchableRect(Rect rect) {
        if (rect != null) {
            touchableRects.add(rect);
        }
    }

    public void setPAGProvider(PagProvider pagProvider) {
        this.pagProvider = pagProvider;
    }

    public void setHttpRequestProvider(AnimHttpRequestProvider provider) {
        this.httpRequestProvider = provider;
    }

    public void setDynamicConfig(Map<String, String> config) {
        this.dynamicConfig = config;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setResourceMap(Map<String, String> params) {
        resourceMap.clear();
        if (params != null) {
            resourceMap.putAll(params);
        }
    }

    /** Config of the main animation layer. */
    public void setConfig(AnimConfig config) {
        configs.put(AnimRender.class, config);
    }

    /** Config of the layer drawn from the given config model type (e.g. the SVGA layer of an MP4). */
    public void setConfig(Class<?> layer, AnimConfig config) {
        configs.put(layer, config);
    }

    /** Config that picks which of the animation's several resources each loop shows. */
    public void setMultiResourceIndexProcessor(AnimConfig config) {
        configs.put(AnimConfig.class, config);
    }

    @Override
    public void updateImages(Map<String, Bitmap> images) {
        if (images != null) {
            this.images.putAll(images);
        }
    }
}
