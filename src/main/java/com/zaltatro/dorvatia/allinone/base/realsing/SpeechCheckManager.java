/*
 * Tells whether incoming audio contains human voice. initialize downloads a model through the
 * supplied downloader and then initializes the detector on the manager's own handler thread; only
 * afterwards does pushAudio accept data. Each pushed buffer is copied and queued to that thread,
 * resampled to 8 kHz mono, and accumulated until 80000 bytes can be read. That window then goes
 * through forward, and the verdict is passed to the listener with the timestamps of the window's
 * first and last buffers. Failures reach the listener as -1, -2 or -3, and release stops the
 * thread and silences the listener.
 */
package com.zaltatro.dorvatia.allinone.base.realsing;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.service.AudioResampleService;
import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader;
import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.privoZo.android.SpeechDetect.SpeechDetectResult;
import com.privoZo.android.SpeechDetect.SpeechDetection;
import com.privoZo.android.aicore.AIReqID;

/**
 * <B>说明：人声实时检测调度中心</B>
 **/
public class SpeechCheckManager implements SpeechListener {
    private Context context;
    private FileDownloader downloader;
    private SpeechDetection detector; // AI推理核心
    private SpeechListener listener; // 上层监听者
    private Handler handler; // 调度线程通信Handle
    private HandlerThread handlerThread; // 调度线程
    /**
     * Set on the handler thread after detector init and read by pushAudio on caller threads, hence
     * volatile. release clears it so late results are dropped.
     */
    private volatile boolean ready = false; // 是否准备好了
    private AudioResampleService resampler; // 重采样器
    /**
     * 0 doubles as "no window open"; otherwise it holds the pts of the first buffer feeding the
     * current 80000-byte window.
     */
    private long pendingTimestamp = 0; // 等待AI推理的数据的起始时间

    /**
     * 构造方法
     * @param context  上下文
     * @param downloader 下载器实现，用来下载模型文件
     * @param listener 人声检测的监听者
     */
    public SpeechCheckManager(Context context, FileDownloader downloader, SpeechListener listener) {
        this.context = context;
        this.downloader = downloader;
        this.listener = listener;

        // 创建一个调度用的Handler和线程
        handlerThread = new HandlerThread("SoundNullCheckManager Thread");
        handlerThread.start();
        handler = new SpeechHandler(handlerThread.getLooper());
    }

    /**
     * <B>说明：初始化人声检测模块，是异步初始化</B>
     */
    public void initialize() {
        Log.i("SpeechCheckManager=>", "SpeechCheckManager 初始化");
        // A missing downloader is reported as -1 synchronously on the caller's thread.
        if(downloader == null){
            Log.i("SpeechCheckManager=>", "IFABaseFileDownloader 没有实现");
            onError(-1);
            return;
        }

        // 走模型下载流程
        downloader.init();
        final String url = "https://cdn.example/ceedacfa241ee54e061023fdba61777f.KGmodel"; // 模型下载地址
        downloader.download(url, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(final String path) {
                Log.i("SpeechCheckManager=>", "下载成功，模型地址是：" + path);
                // Both outcomes are reposted so downloader release and detector init run on the
                // same thread as processRequest.
                if(handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloader.release();
                        initDetector(path);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.i("SpeechCheckManager=>", "模型下载失败");
                if(handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloader.release();
                        onError(-2);
                    }
                });
            }
        });
    }

    /**
     * <B>说明：向人声检测输入音频数据</B>
     *
     * @param pcmData    音频 pcm
     * @param sampleRate 音频 采样率
     * @param channel    音频 通道数
     * @param pts        音频 pts
     */
    public boolean pushAudio(byte[] pcmData, int sampleRate, int channel, long pts) {
        if (!ready) return false; // 未准备好时，先不处理
        byte[] copy = new byte[pcmData.length];
        System.arraycopy(pcmData, 0, copy, 0, pcmData.length);
        // 先拷贝一份数据，移到线程里面来，以免改变数据源
        Message msg = Message.obtain();
        // 1 is the only message type SpeechHandler acts on.
        msg.what = 1;
        AudioRequest request = new AudioRequest();
        request.data = copy;
        request.channels = channel;
        request.sampleRate = sampleRate;
        request.timestamp = pts;
        msg.obj = request;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * <B>说明：初始化AI推理核心</B>
     */
    private void initDetector(String modelPath) {
        detector = new SpeechDetection(); // 初始化人声检测库
        SpeechDetectResult.SpeechDetectInitInfo initInfo =
                new SpeechDetectResult.SpeechDetectInitInfo();
        initInfo.reqID = AIReqID.REQ_OF_SPEECH_DETECT.reqID;
        // This rate must match the 8000 Hz resampling target used in processRequest.
        initInfo.sampleRate = 8000; // 经过重采样之后的采样率8k
        int detectInit = detector.init(modelPath, initInfo, new AIReporterWrapper());
        if(detectInit < 0){
            Log.i("SpeechCheckManager=>", "AI库初始化失败，错误码是" + detectInit);
            onError(-3);
            return;
        }
        detector.setTimeInterval(60000); // 1分钟info
        ready = true;
    }

    // 把人声检测的Data、PTS拆分出来，作为参数传递给线程。
    private static class AudioRequest {
        byte[] data;
        int sampleRate, channels;
        long timestamp;
    }

    private class SpeechHandler extends Handler {
        // 构造方法
        private SpeechHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                processRequest((AudioRequest) msg.obj);
            }
        }
    }

    // 送进线程执行人声检测。需要经过重采样
    private void processRequest(AudioRequest request) {
        // A change in input rate or channel count reconfigures the resampler and discards the open
        // window's start time.
        if (resampler == null) resampler = new AudioResampleService();
        if (!resampler.checkConfig(request.sampleRate, request.channels)) {
            // 初始化重采样器，经过重采样之后的格式是8k、1通道
            Log.i("SpeechCheckManager=>", "初始化重采样器 sampleRate=" + request.sampleRate + " channel=" + request.channels);
            resampler.initConfig(request.sampleRate, request.channels, 8000, 1);
            pendingTimestamp = 0;
        }

        if (pendingTimestamp == 0)
            pendingTimestamp = request.timestamp;
        resampler.writeAudioData(request.data);
        // 上面经过重采样转换为8k、1通道，这里送给AI，每次80000个字节

        byte[] readPcmData = resampler.readAudioData(80000, false);
        // Only an exact 80000-byte read proceeds; otherwise the start time is kept so the window
        // begins at its first buffer.
        if (readPcmData == null || readPcmData.length != 80000) {
            // 未满足足够的音频数据，等待下一次
            return;
        }
        int forward = detector.forward(readPcmData /*pcmData*/, 8000 /*sample*/, readPcmData.length /*size*/, true);
        // 开始人声检测
        if (forward < 0) {
            // A failed inference drops the window, and the next buffer opens a new one.
            pendingTimestamp = 0;
            return;
        }

        SpeechDetectResult.Result dt = detector.getResult(); // 获取人声检测结果
        if (dt != null) {
            // The end time is the pts of the buffer that completed the window.
            onSpeechResult(dt.isSpeech, pendingTimestamp, request.timestamp);
        }
        pendingTimestamp = 0; // 一次检测任务结束，当前数据就没用了
    }

    @Override
    public void onError(int errorCode) {
        // After release the listener is null, so errors are silently dropped.
        SpeechListener l = listener;
        if(l != null){
            l.onError(errorCode);
        }
    }

    /**
     * <B>说明：判断当前时间范围内，是人声还是非人声</B>
     *
     * @param sound 人声true,非人声false
     */
    @Override
    public void onSpeechResult(boolean sound, long startTime, long endTime) {
        // 需要检测是否准备好了，因为销毁的时候如果遇到销毁延迟，就不应该再给监听器抛信息了
        SpeechListener l = listener;
        if(l != null && ready){
            l.onSpeechResult(sound, startTime, endTime);
        }
    }

    /**
     * 人声检测模块销毁
     */
    public void release() {
        // quitSafely still handles messages already due, so queued buffers may run. Clearing ready
        // and listener keeps their results from reaching the caller.
        handlerThread.quitSafely();
        listener = null;
        ready = false;
    }
}
