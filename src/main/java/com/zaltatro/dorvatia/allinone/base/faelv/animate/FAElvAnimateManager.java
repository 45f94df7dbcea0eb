/*
 * Creates, caches and drives animation renderers by config type inside one RelativeLayout
 * container, which it attaches to the parent on the main thread and later removes. playAnimate
 * builds one Animate per type on first use (1 by reflection, 99 for PAG), caches it, and sends
 * every later config of that type to the same instance. drawFrame feeds frames only to type 1.
 * Visibility and the PAG provider are kept here so renderers created later start in the same
 * state, and release tears everything down once.
 */
package com.zaltatro.dorvatia.allinone.base.faelv.animate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.base.faelv.FAElvEngine;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 按动画类型创建并分发动画数据
 */
public class FAElvAnimateManager {

    private boolean visible = true;
    private Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewGroup parentView;
    private ViewGroup container;

    /**
     * Keyed by config type. A ConcurrentHashMap is used because setVisible iterates it on the main
     * thread while the other methods use it on their caller's thread.
     */
    private final Map<Integer, Animate> animates = new ConcurrentHashMap<>();
    private String localRootDirPath;
    private PagProvider pagProvider;
    private boolean released;
    private final FAElvEngine.ScriptSink engineListener;


    public FAElvAnimateManager(Context context, final ViewGroup parentView, String localRootDirPath, final FAElvEngine.ScriptSink listener) {
        this.context = context;
        this.parentView = parentView;
        // The container fills the parent (-1 is MATCH_PARENT). It is attached through a
        // main-thread post, so it may not be attached yet when the constructor returns.
        this.container = new RelativeLayout(context);
        this.localRootDirPath = localRootDirPath;
        this.engineListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(container, -1, -1);
            }
        });
    }

    public void playAnimate(FAElvAnimateConfig config) {
        if (released || config == null) return;
        Animate animate = animates.get(config.type);
        if (animate == null) {
            switch (config.type) {
                case 1:
                    // 此处使用反射获取FAElvMP4Animate对象
                    animate = createMp4Animate();
                    break;
                case 99:
                    // 创建PAG渲染
                    PagAnimate pagAnimate = new PagAnimate(context, container, localRootDirPath);
                    // The provider held now is passed; later setPagProvider calls update this
                    // instance once it is cached.
                    pagAnimate.setPAGProvider(pagProvider);
                    animate = pagAnimate;
                    break;
            }
            // Unknown types and failed reflective construction both return here without caching,
            // so the next config of the same type tries creation again.
            if (animate == null) {
                return;
            }
            // A newly created renderer inherits a hidden state set earlier through setVisible.
            if (!visible) animate.setVisible(false);
            animates.put(config.type, animate);
        }
        animate.playAnimate(config);
    }

    /**
     * Loads the MP4 renderer class by name and calls its (Context, ViewGroup, String, ScriptSink)
     * constructor. Any failure, including the class being absent, is logged and yields null.
     */
    private Animate createMp4Animate() {
        Animate animate = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.FAElvMP4Animate");
            animate = (Animate) clazz.getDeclaredConstructor(Context.class, ViewGroup.class, String.class, FAElvEngine.ScriptSink.class)
                    .newInstance(context, container, localRootDirPath, engineListener);
        } catch (Exception e) {
            Logger.log("FAElvAnimateManager", "createFAElvMP4Animate error:" + Log.getStackTraceString(e));
        }
        return animate;
    }

    /**
     * Frames go only to the type-1 renderer; PAG animations are not driven from here.
     */
    public void drawFrame(int nowTimeStamp) {
        Animate animate = animates.get(1);
        if (animate == null) return;
        animate.onDrawFrame(nowTimeStamp);
    }

    public void setPagProvider(PagProvider pagProvider) {
        this.pagProvider = pagProvider;
        Animate animate = animates.get(99);
        if (animate instanceof PagAnimate) ((PagAnimate) animate).setPAGProvider(pagProvider);
    }

    /**
     * 释放所有动画并移除动画容器
     */
    public void release() {
        // Runs once: renderers are released and dropped on the calling thread, while container
        // removal is posted to the main thread.
        if (released) return;
        released = true;
        if (!animates.isEmpty()) {
            for (Animate animate : animates.values()) {
                animate.release();
            }
            animates.clear();
        }
        // 移除动画容器
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) parentView.removeView(container);
            }
        });
    }

    /**
     * @param show true 显示展示 false隐藏
     */
    public void setVisible(final boolean show) {
        if (released) return;
        visible = show;
        // The flag changes at once for renderers created later. Existing renderers and the
        // container (GONE when hidden) are updated afterwards on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!animates.isEmpty()) {
                    for (Animate animate : animates.values()) {
                        animate.setVisible(show);
                    }
                }
                if (container != null) container.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

}
