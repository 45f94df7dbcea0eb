package com.zaltatro.android.kuqun.player.lyric;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * @Description: 自动歌词定时器（本地计算和监听）
 */
public class LyricSimulationManager {

    private final HandlerThread handlerThread;
    private final Handler handler;

    private OnLyricStateChangedListener listener;

    private long lyricTime = -1;
    private long lastUpdateTime;
    private static volatile LyricSimulationManager instance;

    private int lyricState = -1;

    public interface OnLyricStateChangedListener {
        void onLyricStateChanged(@LyricState int state);//歌词暂停状态发生改变

        @Retention(RetentionPolicy.SOURCE)
        @interface LyricState {
            int Pause = 1;
            int Play = 2;
            int UnKnow = -1;
        }
    }

    private LyricSimulationManager() {
        handlerThread = new HandlerThread("KuqunPlayerManager");
        handlerThread.start();
        handler = new LyricHandler(this, handlerThread.getLooper());
    }

    public static LyricSimulationManager getInstance() {
        if (instance == null) {
            synchronized (LyricSimulationManager.class) {
                if (instance == null) {
                    instance = new LyricSimulationManager();
                }
            }
        }
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.handlerThread.quit();
        }
        instance = null;
    }

    public void setListener(OnLyricStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 更新歌词进度
     *
     * @param process 毫秒，注：传-1则默认为不知道
     */
    public void updateProgress(long process) {
        if (process != -1L && process == lyricTime) {
            setLyricState(OnLyricStateChangedListener.LyricState.Pause);
        } else if (process == -1L) {
            setLyricState(OnLyricStateChangedListener.LyricState.UnKnow);
        } else {
            setLyricState(OnLyricStateChangedListener.LyricState.Play);
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("LyricSimulationManager", "" + process);
        }
        lyricTime = process;
        lastUpdateTime = System.currentTimeMillis();
        scheduleAutoPause();
    }

    private void scheduleAutoPause() {
        handler.removeMessages(1);
        if (lyricState == OnLyricStateChangedListener.LyricState.Play) {
            handler.sendEmptyMessageDelayed(1, 20000L);
        }
    }


    public void setLyricState(int lyricState) {
        if (this.lyricState != lyricState) {
            notifyStateChanged(lyricState);
        }
        this.lyricState = lyricState;
    }

    private void notifyStateChanged(@OnLyricStateChangedListener.LyricState int state) {
        if (listener != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("LyricSimulationManager", "notifyPauseStateChanged --- state:" + state);
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onLyricStateChanged(state);
                }
            });
        }
    }

    public int getLyricState() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("LyricSimulationManager", "getLyricState --- lyricState:" + lyricState);
        }
        return lyricState;
    }

    public long getProcess() {
        if (lyricTime == -1L) {
            return -1L;
        }
        long pass = System.currentTimeMillis() - lastUpdateTime;
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("LyricSimulationManager", "getProcess --- pass:" + pass + " process:" + lyricTime);
        }
        return lyricTime + pass;
    }

    public static class LyricHandler extends Handler {
        private WeakReference<LyricSimulationManager> lyricManagerRef;

        public LyricHandler(LyricSimulationManager manager, Looper looper) {
            super(looper);
            this.lyricManagerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message message) {
            LyricSimulationManager manager = lyricManagerRef.get();
            if (manager == null) {
                return;
            }
            if (message.what == 1) {
                manager.setLyricState(OnLyricStateChangedListener.LyricState.Pause);
            }
        }
    }
}
