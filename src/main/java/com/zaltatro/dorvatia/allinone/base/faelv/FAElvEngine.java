/*
 * Wraps a native interactive engine, loaded from the quickjs and faelv libraries, behind a Java
 * object whose lifecycle is construct, start, then repeated setScreenSize, render and onTouch
 * calls, and finally release. start creates the native instance, an audio manager and, when the
 * view has a ViewGroup parent, a secondary animation player. It then registers one callback object
 * through which native code reports load results, network requests, audio and animation commands
 * and report data. Those callbacks forward to the listeners and handler held in fields, read at
 * the moment of each call. Scripts emitted by the animation player are queued and handed to native
 * code at the start of the next render. Apart from start, each public method that reaches native
 * code first checks that the handle is not -1, so such calls before start or after release do
 * nothing.
 */
package com.zaltatro.dorvatia.allinone.base.faelv;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.facore.bean.NoProguard;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FAAudioManager;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.FAElvAnimateConfig;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.FAElvAnimateManager;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagProvider;
import com.zaltatro.dorvatia.allinone.base.faelv.network.FAElvHttpRequestModel;
import com.zaltatro.dorvatia.allinone.base.faelv.network.HttpResponseListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 互动引擎JNI
 */
public class FAElvEngine {
    /**
     * 加载监听
     */
    public interface LoadListener {
        /**
         * 素材加载完成时回调
         */
        void onLoadSuccess();

        /**
         * 素材错误
         */
        void onError(int errorCode);

        /**
         * 素材播放完毕触发
         */
        void onFinish(String json);

    }

    /**
     * 引擎上报事件回调
     * */
    public interface ReportListener {
        /**
         * 引擎上报
         */
        void onReport(String data);
    }

    /**
     * 网络请求
     */
    public interface NetworkHandler {
        /**
         * 处理网络请求
         */
        void handleRequest(long requestId, FAElvHttpRequestModel requestModel, HttpResponseListener responseListener);
    }

    /**
     * 库是否加载成功
     */
    private static boolean nativeLoaded = false;

    static {
        // Runs once per class load; if either library fails to load, the Throwable, such as
        // UnsatisfiedLinkError, is caught and nativeLoaded stays false, so a successful quickjs
        // load followed by a failed faelv load still leaves the engine unusable.
        try {
            System.loadLibrary("quickjs");
            System.loadLibrary("faelv");
            nativeLoaded = true;
        } catch (Throwable ex) {
            nativeLoaded = false;
        }
    }

    /**
     * Read each time a native load callback fires, so the listener may be set or replaced before
     * or after start.
     */
    private LoadListener loadListener;

    /**
     * 上报监听
     * */
    private ReportListener reportListener;

    /**
     * The value -1 marks "not started or already released"; every guarded method compares against
     * it before touching native code.
     */
    private long nativeHandle = -1;

    /**
     * 音频播放
     */
    private FAAudioManager audioManager;

    /**
     * 二级特效动画播放器
     */
    private FAElvAnimateManager animatePlayer;

    /**
     * 是否显示,用于控制素材是否播放音频及绘制
     */
    private boolean visible = true;

    /**
     * 待在下次渲染时加载的脚本缓存
     */
    private final List<String> pendingScripts = new CopyOnWriteArrayList<>();

    /**
     * On Script callback
     */
    private ScriptSink scriptSink = new ScriptSink() {

        // Called by the animation player; the script is not run here but waits in pendingScripts
        // until the next render call.
        @Override
        public void onScript(String script) {
            // Null or empty scripts are dropped so render never forwards them to native code.
            if (TextUtils.isEmpty(script)) {
                return;
            }

            pendingScripts.add(script);
        }
    };

    /**
     * 网络请求
     */
    private NetworkHandler networkHandler;

    /**
     * Fails fast when the native libraries could not be loaded, so an instance exists only when
     * nativeLoaded was true at construction.
     */
    public FAElvEngine() {
        if (!nativeLoaded) {
            throw new RuntimeException("FAElvEngine native init error");
        }
    }

    /**
     * 启动引擎
     *
     * @param assetManager   资源对象
     * @param assetsPath     素材包解压路径
     * @param animateRootDir 二级特效顶层路径
     * @param screenScale          设计稿缩放比例
     */
    public void start(View view, String assetsPath, AssetManager assetManager, String animateRootDir, float screenScale) {
        if (!nativeLoaded) {
            return;
        }
        // The device string is built before nativeInit because it is one of the init arguments,
        // together with the system fallback font, which may be null.
        String deviceInfo = getDeviceInfo(view.getContext());
        // start does not check for an earlier start; a second call replaces nativeHandle without
        // releasing the previous native instance.
        nativeHandle = nativeInit(assetsPath, assetManager, animateRootDir, getFallbackFontPath(), screenScale, deviceInfo);
        audioManager = new FAAudioManager(assetsPath, 10, 3);

        // 父布局为ViewGroup时创建二级特效动画播放器
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            // The player is attached to the view's parent, so the view must already be in a
            // ViewGroup when start runs; otherwise animatePlayer stays null and every animation
            // callback and setAnimateCallback does nothing.
            animatePlayer = new FAElvAnimateManager(view.getContext(), (ViewGroup) view.getParent(), assetsPath, scriptSink);
        }

        // 设置native回调
        nativeSetCallback(nativeHandle, new FAElvEngineNativeCallback() {

            @Override
            public void onLoadSuccess() {
                // Exceptions from the load listener are swallowed so they never propagate back
                // into the native caller.
                try {
                    if (loadListener != null) {
                        loadListener.onLoadSuccess();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onError(int errorCode) {
                try {
                    if (loadListener != null) {
                        loadListener.onError(errorCode);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onFinish(String json) {
                try {
                    if (loadListener != null) {
                        loadListener.onFinish(json);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onNetwork(long requestId, Object obj) {
                try {
                    // If no handler is set or the object is not a request model, the request is
                    // dropped and native code receives neither a success nor an error reply.
                    if (networkHandler != null && obj instanceof FAElvHttpRequestModel) {
                        FAElvHttpRequestModel requestModel = (FAElvHttpRequestModel) obj;
                        networkHandler.handleRequest(requestId, requestModel, new HttpResponseListener() {

                            @Override
                            public void onResponse(String result) {
                                // Re-checks the handle because the response may arrive after
                                // release, when the native instance no longer exists.
                                if (nativeLoaded && nativeHandle != -1) {
                                    nativeOnNetworkSuccess(nativeHandle, requestId, result);
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                if (nativeLoaded && nativeHandle != -1) {
                                    nativeOnNetworkError(nativeHandle, requestId, errorCode);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onLoadAudio(String filepath) {
                // Loading and playing audio is skipped while the engine is hidden, but pausing
                // below is not gated, so a sound can still be paused while invisible.
                if (audioManager != null && visible) {
                    Logger.debug("FAElvEngine", "onLoadAudio path:" + filepath);
                    // The file path serves as both the key and the source path passed to the audio
                    // manager.
                    audioManager.loadAudio(filepath, filepath);
                }
            }

            @Override
            public void onPlayAudio(String filepath, float volume, boolean isRepeat) {
                if (audioManager != null && visible) {
                    Logger.debug("FAElvEngine", "onPlayAudio path:" + filepath + "   volume:" + volume + "  isLoop:" + isRepeat);
                    audioManager.playAudio(filepath, volume, isRepeat);
                }
            }

            @Override
            public void onPauseAudio(String filepath) {
                if (audioManager != null) {
                    Logger.debug("FAElvEngine", "onPauseAudio path:" + filepath);
                    audioManager.pauseAudio(filepath);
                }
            }

            @Override
            public void onPlayAnimate(String filepath, int posXNum, int posYNum, int posWidth, int posHeight) {
                if (animatePlayer != null && visible) {
                    Logger.debug("FAElvEngine", "onPlayAnimate path:" + filepath + "   posXNum:" + posXNum + "  posYNum:" + posYNum + "   posWidth:" + posWidth + "  posHeight:" + posHeight);
                    // Builds a config from the position and size supplied by native code instead
                    // of parsing JSON, and is skipped while hidden.
                    FAElvAnimateConfig animateConfig = new FAElvAnimateConfig();
                    animateConfig.type = 99;
                    animateConfig.fixX = posXNum;
                    animateConfig.fixY = posYNum;
                    animateConfig.fixWidth = posWidth;
                    animateConfig.fixHeight = posHeight;
                    animateConfig.videoName = filepath;
                    animatePlayer.playAnimate(animateConfig);
                }
            }

            @Override
            public void onPlayAnimate(String data) {
                // Unlike the path-based overload, this one does not check visible; it plays
                // whenever a player exists and the JSON string is non-empty.
                if (animatePlayer != null && !TextUtils.isEmpty(data)) {
                    Logger.debug("FAElvEngine", "onPlayAnimate json:" + data);
                    FAElvAnimateConfig animateConfig = JsonUtils.fromJson(data, FAElvAnimateConfig.class);
                    animatePlayer.playAnimate(animateConfig);
                }
            }

            @Override
            public void onAnimateRender(int frame) {
                // Forwards the native frame number so secondary animations draw in step with the
                // engine's own rendering.
                if (animatePlayer != null) {
                    animatePlayer.drawFrame(frame);
                }
            }

            @Override
            public void onReport(String data) {
                // There is no try/catch here, unlike the three load callbacks, so an exception
                // thrown by the report listener propagates out of this callback.
                Logger.debug("FAElvEngine", "onReport reportJson:" + data);
                if (reportListener != null) {
                    reportListener.onReport(data);
                }
            }
        });

    }

    /**
     * 获取设备配置信息
     */
    private String getDeviceInfo(Context context) {
        // Produces a comma-separated string of lowercased manufacturer, density info, SDK level
        // and available memory divided by 1024 twice; a memory value of 2147483648 yields 2048 in
        // the last field.
        return Build.MANUFACTURER.toLowerCase() + ","
                + DensityUtils.getDensityInfo() + ","
                + Build.VERSION.SDK_INT + ","
                + MemoryUtils.getAvailableMemory(context) / 1024 / 1024;
    }

    /**
     * @return 获取默认兼容字体包文件
     */
    public static String getFallbackFontPath() {
        // Any exception while scanning the font directory is logged and the method falls through
        // to return null.
        try {
            File fontDir = new File("/system/fonts");
            File[] files = fontDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Keeps regular-style files whose names lack Emoji, -Bold and -Italic and
                    // whose size exceeds 1048576 bytes; a hypothetical 2 MB
                    // NotoSansCJK-Regular.ttc passes, a 500 KB regular font does not.
                    if (filename != null &&
                            !filename.contains("Emoji") &&
                            !filename.contains("-Bold") &&
                            !filename.contains("-Italic")) {

                        File file = new File(dir, filename);
                        if (file.exists() && file.length() > 1024 * 1024) {
                            Logger.debug("FAElvEngine", "getFallbackFontPath default font file name:" + filename);
                            return true;
                        }

                    }
                    return false;
                }
            });

            // listFiles returns null when the directory cannot be read, and its ordering is not
            // specified, so which file wins among several matches depends on the directory
            // listing.
            if (files != null && files.length > 0) {
                // 优先选择CJK字体
                for (File file : files) {
                    // First preference is a name containing CJK, checked across every candidate
                    // before the broader Sans, Serif or Roboto pass.
                    if (file.getName().contains("CJK")) {
                        Logger.debug("FAElvEngine", "getFallbackFontPath return:" + file.getAbsolutePath());
                        return file.getAbsolutePath();
                    }
                }

                for (File file : files) {
                    String name = file.getName();
                    if (name.contains("Sans") || name.contains("Serif") || name.contains("Roboto")) {
                        Logger.debug("FAElvEngine", "getFallbackFontPath return:" + file.getAbsolutePath());
                        return file.getAbsolutePath();
                    }
                }

                // When no name matches either preference, the first surviving candidate is
                // returned.
                Logger.debug("FAElvEngine", "getFallbackFontPath return:" + files[0].getAbsolutePath());
                return files[0].getAbsolutePath();
            }


        } catch (Exception ex) {
            Logger.debug("FAElvEngine", "getFallbackFontPath error:" + Log.getStackTraceString(ex));
        }

        return null;
    }

    /**
     * 设置屏幕宽高
     */
    public void setScreenSize(int width, int height) {
        // The size is forwarded only after start; calling earlier has no effect and must be
        // repeated.
        if (nativeLoaded && nativeHandle != -1) {
            nativeSetScreenSize(nativeHandle, width, height);
        }
    }

    /**
     * 渲染
     */
    public void render() {
        if (nativeLoaded && nativeHandle != -1) {
            if (!pendingScripts.isEmpty()) {
                // Queued scripts are loaded before nativeRender so the frame drawn next already
                // reflects them. Each queued script is removed only after it was passed on.
                for (String one : pendingScripts) {
                    // Iteration runs over a snapshot of the copy-on-write list, so scripts added
                    // while this loop runs are not visited and wait for the following render.
                    nativeLoadJavaScript(nativeHandle, one);
                    pendingScripts.remove(one);
                }
            }

            nativeRender(nativeHandle);
        }
    }

    /**
     * 加入一次触屏事件
     */
    public void onTouch(int tx, int ty, int tw, int th) {
        // Passes the touch point and the size values straight through; no coordinate conversion
        // happens on the Java side.
        if (nativeLoaded && nativeHandle != -1) {
            nativeOnTouch(nativeHandle, tx, ty, tw, th);
        }
    }

    /**
     * release
     */
    public void release() {
        // Guarded by the handle, so a second release, or release without start, is a no-op.
        if (nativeLoaded && nativeHandle != -1) {
            nativeRelease(nativeHandle);
            // Reset right after the native release so pending network responses and later calls
            // see -1 and skip native code.
            nativeHandle = -1;
            if (audioManager != null) {
                audioManager.release();
                audioManager = null;
            }
            if (animatePlayer != null) {
                animatePlayer.release();
                animatePlayer = null;
            }

            // Queued scripts are discarded because the native instance that would run them is
            // gone.
            pendingScripts.clear();
        }
    }

    /**
     * 从文件路径加载javascript脚本
     */
    public void loadJavaScriptFromFile(String filepath) {
        if (nativeLoaded && nativeHandle != -1) {
            // Only the path is passed; reading the file is left to native code.
            nativeLoadJavaScriptFromFile(nativeHandle, filepath);
        }
    }

    /**
     * 设置Json配置
     */
    public void setJsonConfig(String configData) {
        if (nativeLoaded && nativeHandle != -1) {
            // The config string is handed to native code unparsed.
            nativeSetJsonConfig(nativeHandle, configData);
        }
    }

    /**
     * 添加循环次数
     */
    public void addLoops(int count) {
        if (nativeLoaded && nativeHandle != -1) {
            // The count is passed through unchanged; the Java side applies no range check.
            nativeAddLoops(nativeHandle, count);
        }
    }

    /**
     * 设置可见性
     *
     * @param show true,显示。false,不显示, 用于控制二级特效的绘制及音频播放
     */
    public void setVisible(boolean show) {
        // The flag is stored even before start, so it already gates audio and path-based animation
        // callbacks, but native code and the animation player are told only once a handle exists.
        visible = show;
        if (nativeLoaded && nativeHandle != -1) {
            nativeVisible(nativeHandle, show);
            if (animatePlayer != null) {
                animatePlayer.setVisible(show);
            }
        }
    }

    /**
     * 设置二级特效动画回调
     */
    public void setAnimateCallback(PagProvider pagProvider) {
        // Calling this before start, or when no ViewGroup parent gave an animation player,
        // silently drops the provider.
        if (nativeLoaded && nativeHandle != -1 && animatePlayer != null) {
            animatePlayer.setPagProvider(pagProvider);
        }
    }

    /**
     * 设置素材事件监听Listener
     */
    public void setLoadListener(LoadListener listener) {
        // Replaces any previous listener; null disables the load callbacks because each one checks
        // for null.
        this.loadListener = listener;
    }

    /**
     * 设置素材事件上报监听Listener
     */
    public void setReportListener(ReportListener listener) {
        // Null is allowed; onReport then only logs the data.
        this.reportListener = listener;
    }

    /**
     * 设置网络请求处理类
     */
    public void setNetworkHandler(NetworkHandler handler) {
        // With no handler set, network requests from native code go unanswered.
        this.networkHandler = handler;
    }

    /**
     * 引擎事件回调设置callback
     */
    private static native void nativeSetCallback(long handle, FAElvEngineNativeCallback callback);

    /**
     * 初始化
     *
     * @param config         素材包解压路径
     * @param assetManager   AssetManager实例
     * @param animateRootDir 二级特效顶层目录
     * @param screenScale    设计稿缩放比
     */
    private static native long nativeInit(String config, AssetManager assetManager, String animateRootDir, String fallbackFontPath, float screenScale, String deviceInfo);

    /**
     * 设置Json配置
     */
    private static native void nativeSetJsonConfig(long handle, String configData);

    /**
     * 加入一次触屏事件
     */
    private static native void nativeOnTouch(long handle, int tx, int ty, int tw, int th);

    /**
     * 加载JavaScript脚本
     */
    private static native void nativeLoadJavaScript(long handle, String script);

    /**
     * 从文件加载JavaScript脚本
     */
    private static native void nativeLoadJavaScriptFromFile(long handle, String filepath);

    /**
     * @param width  屏幕宽
     * @param height 屏幕高
     */
    private static native void nativeSetScreenSize(long handle, int width, int height);

    /**
     * 设置配置项
     *
     * @param key   key值
     * @param value value值
     */
    private static native void nativeSetConfig(long handle, String key, String value);

    /**
     * 渲染
     */
    private static native void nativeRender(long handle);

    /**
     * 设置可见性
     */
    private static native void nativeVisible(long handle, boolean show);

    /**
     * 网络请求成功返回
     */
    private static native void nativeOnNetworkSuccess(long handle, long requestId, String data);
    /**
     * 网络请求失败返回
     */
    private static native void nativeOnNetworkError(long handle, long requestId, int code);

    /**
     * 添加循环次数
     */
    private static native void nativeAddLoops(long handle, int count);

    /**
     * 释放内存
     */
    private static native void nativeRelease(long handle);

    /**
     * 引擎事件回调接口
     */
    private interface FAElvEngineNativeCallback extends NoProguard {
        /**
         * 资源加载成功的回调
         */
        void onLoadSuccess();

        /**
         * @param errorCode 错误码
         */
        void onError(int errorCode);

        /**
         * 完成回调
         */
        void onFinish(String data);

        /**
         * 网络请求
         */
        void onNetwork(long requestId, Object obj);

        /**
         * Delivered to the audio manager only while visible.
         */
        void onLoadAudio(String filepath);

        /**
         * The isLoop value is passed on as the repeat flag of playAudio.
         */
        void onPlayAudio(String filepath, float volume, boolean isLoop);

        /**
         * Handled even while hidden.
         */
        void onPauseAudio(String filepath);

        /**
         * Handled only while visible and an animation player exists.
         */
        void onPlayAnimate(String filepath, int posXNum, int posYNum, int posWidth, int posHeight);

        /**
         * Receives JSON that is parsed into an animation config.
         */
        void onPlayAnimate(String data);

        /**
         * Receives a frame number forwarded to the animation player for drawing.
         */
        void onAnimateRender(int frame);

        /**
         * 上报
         */
        void onReport(String json);
    }

    /**
     * Implemented by the scriptSink field and handed to the animation player, which pushes scripts
     * into the queue that render drains.
     */
    public interface ScriptSink {
        void onScript(String script);
    }
}
