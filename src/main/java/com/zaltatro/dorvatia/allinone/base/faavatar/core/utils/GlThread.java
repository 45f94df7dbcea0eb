/*
 * Runs one background thread that owns an OpenGL ES 2 context on a 1×1 pbuffer and executes posted
 * Runnables on it one at a time. Posts go to a separate HandlerThread, which moves each Runnable
 * into taskQueue and wakes the GL thread; that thread takes tasks under queueMonitor but runs them
 * outside it. getEglContext starts the GL thread lazily and blocks until EGL setup ends, so other
 * contexts can share with it. requestStop ends the loop and drops pending tasks, and the next
 * start first joins the stopping thread.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.core.utils;

import android.opengl.EGL14;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static javax.microedition.khronos.egl.EGL10.EGL_ALPHA_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_BLUE_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_DEFAULT_DISPLAY;
import static javax.microedition.khronos.egl.EGL10.EGL_DEPTH_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_GREEN_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_HEIGHT;
import static javax.microedition.khronos.egl.EGL10.EGL_NONE;
import static javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT;
import static javax.microedition.khronos.egl.EGL10.EGL_NO_DISPLAY;
import static javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE;
import static javax.microedition.khronos.egl.EGL10.EGL_RED_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_RENDERABLE_TYPE;
import static javax.microedition.khronos.egl.EGL10.EGL_STENCIL_SIZE;
import static javax.microedition.khronos.egl.EGL10.EGL_WIDTH;

public class GlThread {

    /**
     * The running GL thread, or null; requestStop clears it, and so does the thread itself on
     * exit. startThread and postIfRunning test it.
     */
    private Thread glThread;
    /**
     * Read by processQueue under queueMonitor; once it is true, the loop releases EGL and returns
     * instead of running tasks.
     */
    private boolean finished;
    /**
     * The thread last told to stop; the next startThread joins it so the old thread's teardown
     * ends before a new context is set up.
     */
    private volatile Thread stoppingThread;
    private final String threadName = "Sticker-GLThread";
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Guards creation and teardown of handlerThread and handler; a post after release finds
     * handlerThread null and creates a fresh one.
     */
    private final Object handlerLock = new Object();

    /**EGL**/
    private EGL10 egl;
    private EGLDisplay eglDisplay = EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL_NO_SURFACE;
    private EGLConfig eglConfig;
    private EglConfigChooser configChooser;

    /**回调**/
    private final LinkedList<Runnable> taskQueue = new LinkedList<>();
    /**
     * Held while starting: startThread waits on it, and the new thread notifies it after initEgl,
     * whether setup succeeded or failed.
     */
    private final Object startLock = new Object();
    /**
     * Monitor for taskQueue and finished; both new tasks and requestStop notify it to wake
     * processQueue.
     */
    private final Object queueMonitor = new Object();

    /**
     * Holder idiom: the shared instance is created on the first getInstance call. The public
     * constructor still allows separate instances, each with its own thread.
     */
    private static class SingletonHolder { static private GlThread instance = new GlThread(); }
    public GlThread() {
    }

    public static GlThread getInstance() {
        return SingletonHolder.instance;
    }

    public EGLContext getEglContext() {
        // On the main thread nothing is started, so the result is whatever context exists at that
        // moment: EGL_NO_CONTEXT before setup or after release, and null after a failed create. On
        // other threads the call may block until EGL setup ends.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            startThread();
        }
        return eglContext;
    }

    public void post(Runnable runnable) {
        postWithPriority(runnable, false);
    }

    /**
     * A null Runnable throws in debug builds and is dropped otherwise. Posting does not start the
     * GL thread; tasks wait in taskQueue until a thread runs them.
     */
    public void postWithPriority(Runnable r, boolean highPriority) {
        if (r == null) {
            if (FALiveRecorder.RecorderContext.isDebug()) {
                throw new RuntimeException("r cannot be null!");
            }
            return;
        }
        synchronized (handlerLock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("addEventThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Runs on the HandlerThread. An arg1 of 1 puts the task ahead of all
                        // queued ones, so two high-priority posts run newest first.
                        if (msg.obj instanceof Runnable) {
                            synchronized (queueMonitor) {
                                if (msg.arg1 == 1) {
                                    taskQueue.addFirst((Runnable) msg.obj);
                                } else {
                                    taskQueue.add((Runnable) msg.obj);
                                }
                                // Wakes the GL thread if it is waiting in processQueue for work.
                                queueMonitor.notify();
                            }
                        }
                        return true;
                    }
                });
            }
            if (handler != null) {
                Message message = Message.obtain();
                message.obj = r;
                message.arg1 = (highPriority ? 1 : 0);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns -1 without queuing when no GL thread is set, and 0 after queuing; unlike
     * getEglContext it does not start a thread.
     */
    public int postIfRunning(Runnable runnable, boolean highPriority) {
        if (glThread == null) {
            return -1;
        }
        postWithPriority(runnable, highPriority);
        return 0;
    }

    /**
     * Does nothing while a GL thread exists. Otherwise it creates one and, still holding
     * startLock, waits until that thread has attempted initEgl.
     */
    private void startThread() {
        synchronized (startLock) {
            if (configChooser == null) {
                configChooser = new EglConfigChooser();
            }
            if (glThread == null) {
                Thread previous = stoppingThread;
                // A task running on the stopping thread must not join its own thread, so it
                // returns without starting anything.
                if (previous == Thread.currentThread()) {
                    return;
                }
                if (previous != null) {
                    try {
                        // Joining makes the old thread's EGL release and HandlerThread quit finish
                        // before a new context is made.
                        previous.join();
                    } catch (InterruptedException e) {
                        // On interrupt the flag is restored and no thread is started.
                        Thread.currentThread().interrupt();
                        return;
                    }
                    stoppingThread = null;
                }
                // Reset so the new loop does not stop at once after an earlier requestStop.
                finished = false;
                glThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            try {
                                initEgl();
                            } finally {
                                // 无论EGL初始化是否成功, 都唤醒等待启动的线程
                                synchronized (startLock) {
                                    // The waiter in startThread holds startLock until its wait
                                    // releases it, so this notify cannot come before that wait
                                    // begins.
                                    startLock.notify();
                                }
                            }
                            // Blocks in the task loop until requestStop; an exception from initEgl
                            // skips this call and goes to the catch.
                            processQueue();
                        } catch (Exception e) {
                            String error = e.getMessage();
                            // Debug builds rethrow on the GL thread with the original stack trace;
                            // otherwise the error is logged and EGL and the HandlerThread are
                            // released.
                            if (FALiveRecorder.RecorderContext.isDebug()) {
                                RuntimeException runtimeException = new RuntimeException(error == null ? "queueThread exception occur!" : error);
                                runtimeException.setStackTrace(e.getStackTrace());
                                throw runtimeException;
                            }
                            Logger.error("live_render", "eglsticker", error == null ? "queueThread exception occur!" : error);
                            release();
                        } finally {
                            // Cleared on every exit, normal or not, so a later startThread creates
                            // a new thread.
                            glThread = null;
                        }
                    }
                }, threadName);
                glThread.setPriority(Thread.MAX_PRIORITY);
                glThread.start();
                try {
                    // wait releases startLock so the new thread can enter its notify block; on
                    // interrupt the flag is restored and the caller gets whatever eglContext
                    // holds.
                    startLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Takes one task per pass under queueMonitor and runs it outside the lock, so the
     * HandlerThread can keep queuing while a task runs. When finished is seen, release runs on
     * this thread, the one where the context is current.
     */
    private void processQueue() throws InterruptedException {
        while (true) {
            Runnable task = null;
            synchronized (queueMonitor) {
                if (finished) {
                    release();
                    return;
                }
                if (taskQueue.isEmpty()) {
                    // Waits until the HandlerThread or requestStop notifies; continue rechecks
                    // finished before looking at the queue again.
                    queueMonitor.wait();
                    continue;
                }
                // Takes the head of the queue: the oldest task, unless high-priority tasks were
                // placed in front of it.
                task = taskQueue.remove(0);
            }
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Sets up the display, config, context and a 1×1 pbuffer, then makes them current on the
     * calling GL thread; any failure throws, and the GL thread's catch handles it.
     */
    private void initEgl() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }

        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed");
        }

        eglConfig = configChooser.chooseConfig(egl, eglDisplay);
        // No share context is passed, so this context is the root that other contexts share with.
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL_NO_CONTEXT, new int[]{
                0x3098,
                2,
                EGL_NONE});
        // A failed create leaves eglContext null, and getEglContext returns that null, before the
        // error is thrown.
        if (eglContext == null || eglContext == EGL_NO_CONTEXT) {
            eglContext = null;
            throwEglError("createContext", egl.eglGetError());
        }
        // A surface is needed to make the context current; an offscreen 1×1 pbuffer serves since
        // nothing is displayed.
        createPbufferSurface();
        makeCurrent();
    }

    /**
     * Tears down in reverse order of setup: surface, then the current binding, then context, then
     * display. The finally block quits the HandlerThread in every case, so later posts build a new
     * one.
     */
    private void release() {
        try {
            if (egl != null) {
                if (eglSurface != EGL_NO_SURFACE) {
                    egl.eglDestroySurface(eglDisplay, eglSurface);
                    eglSurface = EGL_NO_SURFACE;
                }
                // Unbinds the context before destroying it; if this throws, the later steps are
                // skipped, but finally still quits the HandlerThread.
                detachCurrent();
                if (eglContext != null && eglContext != EGL_NO_CONTEXT) {
                    egl.eglDestroyContext(eglDisplay, eglContext);
                    eglContext = EGL_NO_CONTEXT;
                }
                if (eglDisplay != EGL_NO_DISPLAY) {
                    egl.eglTerminate(eglDisplay);
                    eglDisplay = EGL_NO_DISPLAY;
                }
            }
            eglConfig = null;
        } finally {
            synchronized (handlerLock) {
                if (handlerThread != null) {
                    handlerThread.quit();
                    handlerThread = null;
                    handler = null;
                }
            }
        }
    }

    /**
     * Callable from any thread and returns without waiting. Pending tasks are dropped and the loop
     * is woken to release EGL; because glThread is cleared here, postIfRunning returns -1 right
     * after.
     */
    public void requestStop() {
        synchronized (queueMonitor) {
            finished = true;
            if (glThread != null) {
                // Kept so the next startThread can join this thread.
                stoppingThread = glThread;
            }
            glThread = null;
            taskQueue.clear();
            queueMonitor.notify();
        }
    }

    private void throwEglError(String function, int error) {
        String message = function + " failed: errorCode=" + error + "\t" + "please refer to EGL10&EGL11";
        throw new RuntimeException(message);
    }

    /**
     * Throws unless the display, context and surface are all live.
     */
    private void makeCurrent() {
        checkReleased();
        if (eglSurface == EGL_NO_SURFACE) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    private void detachCurrent() {
        if (!egl.eglMakeCurrent(eglDisplay, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT)) {
            throw new RuntimeException("eglDetachCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    /**
     * A released state shows as EGL_NO_DISPLAY or EGL_NO_CONTEXT.
     */
    private void checkReleased() {
        if (eglDisplay == EGL_NO_DISPLAY || eglContext == EGL_NO_CONTEXT) {
            throw new RuntimeException("This object has been released");
        }
    }

    /**
     * Does nothing if a surface already exists.
     */
    private void createPbufferSurface() {
        if (!hasSurface()) {
            checkReleased();
            eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, new int[]{
                    EGL_WIDTH, 1,
                    EGL_HEIGHT, 1,
                    EGL_NONE});
            GlTextureUtil.logStub("EGLShareUtil.createPbufferSurface");
        }
    }

    private boolean hasSurface() {
        return eglSurface != null && eglSurface != EGL_NO_SURFACE;
    }

    /**
     * Picks an EGL config with 8-bit RGB, no alpha, a depth of at least 16 and ES 2 rendering.
     */
    private static class EglConfigChooser {

        private int[] configSpec = {
                EGL_RED_SIZE, 8,
                EGL_GREEN_SIZE, 8,
                EGL_BLUE_SIZE, 8,
                EGL_ALPHA_SIZE, 0,
                EGL_DEPTH_SIZE, 16,
                EGL_STENCIL_SIZE, 0,
                EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_NONE};

        EglConfigChooser() {

        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] configNum = new int[1];
            // The first call, with a null array, only counts the matches; the second fills an
            // array of that size.
            if (!egl.eglChooseConfig(display, configSpec, null, 0, configNum)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            int configCount = configNum[0];
            if (configCount <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[configCount];
            if (!egl.eglChooseConfig(display, configSpec, configs, configCount, configNum)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            EGLConfig eglConfig = chooseMatchingConfig(egl, display, configs);
            if (eglConfig == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return eglConfig;
        }

        /**
         * Returns the first config, in the order EGL listed them, whose depth is at least 16 and
         * whose RGBA sizes are exactly 8, 8, 8 and 0; returns null if none fits.
         */
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int depth = getConfigAttrib(egl, display, config, EGL_DEPTH_SIZE, 0);
                int stencil = getConfigAttrib(egl, display, config, EGL_STENCIL_SIZE, 0);
                if (depth >= 16 && stencil >= 0) {
                    int r = getConfigAttrib(egl, display, config, EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL_ALPHA_SIZE, 0);
                    if (r == 8 && g == 8 && b == 8 && a == 0) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Returns defaultValue when the query fails; with 0 as the default, a failed depth query
         * fails the depth test and that config is skipped.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            int[] value = new int[1];
            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                return value[0];
            }
            return defaultValue;
        }
    }
}
