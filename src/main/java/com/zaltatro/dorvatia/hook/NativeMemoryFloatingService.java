/*
 * Runs a floating overlay window with buttons to start native memory sampling, stop the service,
 * dump native stacks to a file, and show or hide the summary text. Detector work runs on a
 * dedicated HandlerThread through workHandler. Results come back as Messages to
 * MemoryMessageHandler on the main looper, which writes them into the summary or tips TextView.
 * The window, thread and both handlers are created together by initViews on the first start
 * command and torn down in onDestroy.
 */
package com.zaltatro.dorvatia.hook;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingWindowManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class NativeMemoryFloatingService extends Service implements View.OnClickListener {

    /**
     * Message codes: WHAT_STATISTIC carries a summary string for summaryView, and WHAT_INFO
     * carries a tips string for tipsView.
     */
    private static final int WHAT_STATISTIC = 0x1;
    private static final int WHAT_INFO = 0x3;

    private View floatRootView;

    private TextView summaryView;


    /**
     * dump堆栈提示
     */
    private TextView tipsView;


    private FloatingWindowManager floatView;

    /**
     * True only until the first sampling step passes it to startDetect; later steps pass false.
     */
    private boolean firstRun = true;
    private HandlerThread counterThread;
    private Handler uiHandler;
    private Handler workHandler;
    private Button hideButton;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command builds the window; repeated starts reuse it.
        ensureFloatView();
        return super.onStartCommand(intent, flags, startId);
    }

    private void ensureFloatView() {
        if (floatRootView == null) {
            initViews();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initViews() {
        floatRootView = LayoutInflater.from(this).inflate(R.layout.mem_float_window_layout, null);
        summaryView = (TextView) floatRootView.findViewById(R.id.memory_summary);
        tipsView = (TextView) floatRootView.findViewById(R.id.dump_tips);

        View startButton = floatRootView.findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);
        View closeButton = floatRootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        View dumpStackButton = floatRootView.findViewById(R.id.dump_btn);
        dumpStackButton.setOnClickListener(this);
        hideButton = (Button) floatRootView.findViewById(R.id.hide_btn);
        hideButton.setOnClickListener(this);

        floatView = new FloatingWindowManager(this);
        floatView.showView(floatRootView);

        // The thread has to be started before its looper is taken for workHandler.
        counterThread = new HandlerThread("native_memory_counter");
        counterThread.start();
        uiHandler = new MemoryMessageHandler(this);
        workHandler = new Handler(counterThread.getLooper());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_btn) {
            // Nothing happens unless the native hook is enabled, the detector is available and the
            // worker handler exists.
            if (NativeHookConfig.getInstance().isEnabled()) {
                if (NativeMemoryDetector.getInstance().isAvailable() && workHandler != null) {
                    // Self-rescheduling step: it samples, posts the summary to the main thread,
                    // then reposts itself 2000ms later until onDestroy clears workHandler; each
                    // tap of start posts another such loop.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //开始统计
                            NativeMemoryDetector.getInstance().startDetect(getApplicationContext(), true, true, firstRun);
                            firstRun = false;
                            String summary = NativeMemoryDetector.getInstance().getMemorySummary();
                            if (summary != null && uiHandler != null) {
                                uiHandler.sendMessage(Message
                                        .obtain(uiHandler, WHAT_STATISTIC, summary));
                            }
                            workHandler.postDelayed(this, 2000);
                        }
                    });

                }
            }
        } else if (id == R.id.close_btn) {
            //关闭服务
            if (workHandler != null) {
                // Runs on the worker, so it queues behind any pending sampling step before
                // stopDetect; stopSelf then leads to onDestroy.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NativeMemoryDetector.getInstance().isAvailable()) {
                            NativeMemoryDetector.getInstance().stopDetect();
                        }
                        stopSelf();
                    }
                });
            }
        } else if (id == R.id.dump_btn) {
            //dump native堆栈信息
            if (tipsView != null) {
                tipsView.setText("正在dump堆栈...");
            }
            // A random UUID in the file name gives each dump a new file; if the external cache dir
            // is null the dump is skipped and the tips text keeps its dumping message.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    File file = v.getContext().getExternalCacheDir();
                    if (file == null) {
                        return;
                    }
                    String dir = file.getAbsolutePath();
                    File stackFile = new File(dir, "NativeLeakProf_Stack_" + UUID.randomUUID().toString() + ".txt");
                    if (stackFile.exists()) {
                        stackFile.delete();
                    }
                    NativeMemoryDetector.getInstance().dumpStack(stackFile.getAbsolutePath());
                    String tips = "dump堆栈成功，保存路径为：" + stackFile.getAbsolutePath();
                    // The saved path goes back to tipsView through the main-thread handler.
                    uiHandler.sendMessage(Message
                            .obtain(uiHandler, WHAT_INFO, tips));
                }
            });
        } else if (id == R.id.hide_btn) {
            // Toggles summaryView between VISIBLE and GONE and sets the button label to match.
            if (summaryView.getVisibility() == View.VISIBLE) {
                summaryView.setVisibility(View.GONE);
                hideButton.setText("展示信息");
            } else {
                summaryView.setVisibility(View.VISIBLE);
                hideButton.setText("隐藏信息");
            }
        }
    }

    private void updateSummary(String summary) {
        if (summary != null) {
            if (summaryView != null) {
                summaryView.setText(summary);
            }
        }
    }

    /**
     * Handles messages on the main looper and holds the service only through a WeakReference, so
     * queued messages do not keep the service reachable; messages that arrive after the service is
     * collected are dropped.
     */
    private static class MemoryMessageHandler extends Handler {

        private WeakReference<NativeMemoryFloatingService> serviceRef;

        private MemoryMessageHandler(NativeMemoryFloatingService service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceRef != null && serviceRef.get() != null) {
                NativeMemoryFloatingService nativeMemoryFloatingService = serviceRef.get();
                if (msg.what == WHAT_STATISTIC) {
                    if (msg.obj instanceof String) {
                        nativeMemoryFloatingService.updateSummary((String) msg.obj);
                    }
                } else if (msg.what == WHAT_INFO) {
                    if (msg.obj instanceof String) {
                        if (nativeMemoryFloatingService.tipsView != null) {
                            nativeMemoryFloatingService.tipsView.setText((String) msg.obj);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the floating window, stops the worker looper and drops pending messages and the
        // repeating sampling step from both handlers.
        if (floatView != null) {
            floatView.destroy();
        }
        if (counterThread != null) {
            counterThread.quit();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }
}
