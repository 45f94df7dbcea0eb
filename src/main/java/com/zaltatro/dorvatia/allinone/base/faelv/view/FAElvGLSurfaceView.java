/*
 * Hosts FAElvEngine on a GLES 2 surface drawn above the window with an alpha channel. Calls that
 * reach the engine for start, script loading, JSON config, loop mode, touch forwarding, network
 * replies and release are queued onto the GL thread with queueEvent. On that thread the renderer
 * paces itself to about 16 ms and then calls engine.render each frame. The listener setters,
 * setPaused and setPagProvider call the engine directly on the caller's thread instead. Touches
 * inside any registered exclude rectangle are not consumed.
 */
package com.zaltatro.dorvatia.allinone.base.faelv.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.faelv.FAElvEngine;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagProvider;
import com.zaltatro.dorvatia.allinone.base.faelv.network.FAElvHttpRequestModel;
import com.zaltatro.dorvatia.allinone.base.faelv.network.HttpResponseListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 画布展示 并提供 设置脚本，启动渲染等方法调用
 */
public class FAElvGLSurfaceView extends GLSurfaceView {
    private FAElvEngine engine;
    private List<Rect> excludeRects;

    public FAElvGLSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * The EGL config (RGBA 8888 with a 16-bit depth buffer and no stencil) has to be chosen before
     * setRenderer, as GLSurfaceView requires. The renderer field is assigned here even though it
     * is declared further down.
     */
    public FAElvGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        engine = new FAElvEngine();
        renderer = new FAElvRenderer();
        setRenderer(renderer);
        // Copy-on-write list, so addExcludeRect can add entries while the touch listener iterates
        // on the UI thread.
        excludeRects = new CopyOnWriteArrayList<>();
    }


    /**
     * The engine gets the asset manager, the screen density and an initial size from the current
     * measured dimensions, which onSurfaceChanged later overwrites. The touch listener is
     * installed only once this queued task runs, so earlier touches are not forwarded.
     */
    public void start(final String rootDirPath, final String sourcesFGPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // 获取GLSurfaceView的上下文
                Context context = getContext();
                // 启动引擎，传递必要的参数
                engine.start(FAElvGLSurfaceView.this, rootDirPath, context.getAssets(), sourcesFGPath,
                        context.getResources().getDisplayMetrics().density); // 使用应用的资源和屏幕密度
                // 设置屏幕大小
                engine.setScreenSize(getMeasuredWidth(), getMeasuredHeight());
                // 设置点击回调接口，处理用户交互事件
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 检查事件类型是否有效（按下、抬起、移动）
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            final int eventType = event.getAction();
                            final int x = (int) event.getX();
                            final int y = (int) event.getY();
                            // 如果排除区域列表不为空
                            if (!excludeRects.isEmpty()) {
                                // 遍历排除区域列表，检查点击是否在排除区域内
                                for (Rect excludeRect : excludeRects) {
                                    // Returning false leaves the event unconsumed; the first
                                    // matching rectangle ends the check.
                                    if (excludeRect.contains(x, y)) {
                                        return false; // 点击在排除区域内，不处理事件
                                    }
                                }
                            }
                            // 点击不在排除区域内，将点击事件转发到OpenGL线程处理
                            queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    engine.onTouch(getId(), eventType, x, y);
                                }
                            });
                        }
                        return true; // 事件已处理
                    }
                });
            }
        });
    }

    public void playAnimation(final String scriptPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                engine.loadJavaScriptFromFile(scriptPath);
            }
        });
    }

    /**
     * Hands the JSON string to the engine's config setter on the GL thread; nothing here halts
     * playback directly.
     */
    public void stopAnimation(final String configJson) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                engine.setJsonConfig(configJson);
            }
        });
    }


    /**
     * 在GL线程中释放引擎
     */
    private void releaseEngine() {
        engine.release();
    }


    /**
     * Engine release is queued behind any pending GL-thread events, so work queued earlier still
     * runs first.
     */
    public void release() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseEngine();
            }
        });
    }

    /**
     * Surface创建完成的回调
     */
    public interface SurfaceCreatedListener {
        void onSurfaceCreated2();
    }

    /**
     * Invoked from onSurfaceCreated on the GL thread, each time a surface is created.
     */
    private SurfaceCreatedListener surfaceCreatedListener = null;

    public void setSurfaceCreatedListener(SurfaceCreatedListener listener) {
        this.surfaceCreatedListener = listener;
    }

    public void setEngineCallback(FAElvEngine.LoadListener callback) {
        engine.setLoadListener(callback);
    }

    public void setEngineListener(FAElvEngine.ReportListener reportListener) {
        engine.setReportListener(reportListener);
    }


    public void setMode(final int mode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                engine.addLoops(mode);
            }
        });
    }


    private FAElvRenderer renderer;

    /**
     * 设置网络请求处理，请求结果回调切回GL线程
     */
    public void setRequestListener(final FAElvEngine.NetworkHandler handler) {
        // The handler's response and error callbacks are re-queued onto the GL thread before they
        // reach the engine's listener, whatever thread the handler calls them on. With a null
        // handler the request is dropped and the engine's listener is never called.
        engine.setNetworkHandler(new FAElvEngine.NetworkHandler() {
            @Override
            public void handleRequest(long requestKey, FAElvHttpRequestModel model, final HttpResponseListener listener) {
                if (handler == null) return;
                handler.handleRequest(requestKey, model, new HttpResponseListener() {
                    @Override
                    public void onResponse(final String data) {
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onResponse(data);
                            }
                        });
                    }

                    @Override
                    public void onError(final int errorCode) {
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onError(errorCode);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 添加不响应触摸的排除区域
     */
    public void addExcludeRect(Rect rect) {
        excludeRects.add(rect);
    }

    /**
     * The flag is passed unchanged to engine.setVisible on the caller's thread, not through
     * queueEvent.
     */
    public void setPaused(boolean visible) {
        if (engine != null) engine.setVisible(visible);
    }

    /**
     * Passes the PAG provider to the engine's animate callback setter on the caller's thread.
     */
    public void setPagProvider(PagProvider pagProvider) {
        if (engine != null) engine.setAnimateCallback(pagProvider);
    }

    public class FAElvRenderer implements Renderer {

        /**
         * Entry time of the previous limitFrameRate call; -1 marks the first frame.
         */
        private long lastFrameTime = -1;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // 在 Surface 创建时调用
            notifySurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

            // Replaces the size passed in start with the real surface size each time the surface
            // changes.
            engine.setScreenSize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            limitFrameRate();
            // 画面更新实际调用
            engine.render();
        }

        /**
         * 通知Surface已创建
         */
        private void notifySurfaceCreated() {
            if (surfaceCreatedListener != null) {
                surfaceCreatedListener.onSurfaceCreated2();
            }
        }

        /**
         * 限制帧率
         */

        private void limitFrameRate() {
            // Sleeps for whatever remains of 16 ms since the previous call's entry. A call 10 ms
            // after the last one sleeps 6 ms, while a call after 20 ms, or the first call, sleeps
            // 0. The time is recorded before sleeping, so the next gap also includes this sleep
            // and the render.
            long currentTime = SystemClock.elapsedRealtime();
            long timeDiff = lastFrameTime != -1 ? currentTime - lastFrameTime : 16;
            lastFrameTime = currentTime;
            long sleepTime = timeDiff > 16 ? 0 : 16 - timeDiff;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime); // 限制帧率为60帧
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
