/*
 * Listens for real-singing checks: it mixes resampled microphone audio with face landmarks and
 * hands both to a multimodal detection library. A caller first uses startWithModel, which
 * downloads the model once and builds the detector on a private HandlerThread. Then beginSession
 * opens a session, pushAudio queues PCM frames to that thread, and endSession reports totals.
 * handleAudioFrame feeds each frame through the resampler into processAudio, which makes a face
 * request at most every 200 ms and an audio request for each five-second chunk. Counters and
 * session fields are shared between the caller and worker threads under the instance lock, and
 * every result reaches the listener passed to start.
 */
package com.zaltatro.dorvatia.allinone.base.realsing;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.PusherUtil;
import com.zaltatro.common.player.fxplayer.service.AudioResampleService;
import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult;
import com.zaltatro.dorvatia.allinone.base.detect.result.FaceUpdateListener;
import com.zaltatro.dorvatia.allinone.base.detect.result.FaceUpdateRegistry;
import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader;
import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.privoZo.android.MultiModalRealSing.MultiModalRealSingArr;
import com.privoZo.android.MultiModalRealSing.MultiModalRealSingDetection;
import com.privoZo.android.aicore.AIReqID;

/**
 * 真唱检测：结合重采样后的麦克风音频与人脸关键点，交给 AI 库判断是否真唱
 */
public class RealSingCheckManager implements SpeechStatsListener, FaceUpdateListener {

    private Context context;
    private FileDownloader downloader;
    private SpeechStatsListener listener;
    private MultiModalRealSingDetection detector;

    private String modelPath;
    private int retryCount = 0;
    public boolean enabled = true;
    private boolean running = false;
    public long startTime = 0;
    public long songLength = 0;
    public String songId = "";
    public String accompanyInfo = "";
    public String kugouHash = "";
    public String fileHash = "";

    private float audioThreshold;
    private float pictureThreshold;
    private boolean pictureModelSwitch;
    private boolean smoothFlag;
    private DetectResult faceResult;

    private long firstAudioTime;
    private int singFrames;

    private String sessionUuid = "";
    private long seedA = 0;
    private long seedB = 0;
    private boolean ready = false;

    private AudioResampleService resampler;

    private long firstFrameTime = 0;
    private long lastDetectTime = 0;
    private long playPosition = 0;
    private long recognizedMs = 0;
    private long accompanimentMs = 0;
    private int liveType = -1;
    private int accomFlag;
    private int forceSing = 0;

    private String customModelUrl = null;

    /**
     * Runs on whatever thread the face registry uses, so the latest result is stored under the
     * lock that the worker thread holds while it reads it in processAudio.
     */
    @Override
    public void onFaceUpdate(DetectResult faceResult) {
        synchronized (this) {
            this.faceResult = faceResult;
        }
    }

    /**
     * Copy of one pushed PCM buffer with its format, sent as the obj of a what == 1 message;
     * timestamp is the elapsedRealtime at enqueue time and position is the caller's playback
     * position.
     */
    private static class AudioFrame {
        byte[] pcm;
        int channels;
        int sampleRate;
        long timestamp;
        long position;
    }

    public static RealSingCheckManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final RealSingCheckManager INSTANCE = new RealSingCheckManager();
    }

    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Handles only what == 1 (audio frames); other messages are ignored, while Runnables posted to
     * the handler run directly on the same looper.
     */
    private class WorkHandler extends Handler {
        private WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                handleAudioFrame((AudioFrame) msg.obj);
            }
        }
    }

    public RealSingCheckManager() {
        workerThread = new HandlerThread("RealSingCheckManager Thread");
        workerThread.start();
        workerHandler = new WorkHandler(workerThread.getLooper());
    }

    /**
     * Can be called again after release: a null workerThread means the thread was quit, so a new
     * one is made before any download or re-init is posted to it.
     */
    public void startWithModel(Context c, FileDownloader downloader, SpeechStatsListener listener,
                               float audioThreshold, float pictureThreshold, boolean pictureModelSwitch, boolean smoothFlag, String customModelUrl) {
        if (workerThread == null) {
            workerThread = new HandlerThread("RealSingCheckManager Thread");
            workerThread.start();
            workerHandler = new WorkHandler(workerThread.getLooper());
        }
        this.customModelUrl = customModelUrl;
        this.context = c;
        this.downloader = downloader;
        this.listener = listener;
        //如果AI库有参数变化，进入AI库，更新AI库参数
        boolean isAiChanged = this.audioThreshold != audioThreshold ||
                this.pictureThreshold != pictureThreshold ||
                this.pictureModelSwitch != pictureModelSwitch ||
                this.smoothFlag != smoothFlag;
        this.audioThreshold = audioThreshold;
        this.pictureModelSwitch = pictureModelSwitch;
        this.pictureThreshold = pictureThreshold;
        this.smoothFlag = smoothFlag;
        // Before the first successful init the model is downloaded; after it, only a change to one
        // of the four AI parameters rebuilds the detector from the remembered modelPath, and an
        // unchanged call does nothing more.
        if (!ready) {
            downloadModel();
        } else if (isAiChanged && !TextUtils.isEmpty(modelPath)) {
            // Re-init goes through the worker queue so it runs in order after the audio frames
            // already queued, never at the same time as them.
            if (workerHandler != null) {
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initDetection(modelPath);
                    }
                });
            }
        }
    }

    public void start(Context c, FileDownloader downloader, SpeechStatsListener listener,
                      float audioThreshold, float pictureThreshold, boolean pictureModelSwitch, boolean smoothFlag) {
        this.startWithModel(c, downloader, listener, audioThreshold, pictureThreshold, pictureModelSwitch, smoothFlag, null);
    }

    /**
     * Each call counts one attempt, and retries happen on the worker thread. A null downloader
     * fails at once with -1. A third failed attempt releases the downloader and reports -2.
     * Success releases it and builds the detector.
     */
    private void downloadModel() {
        Log.i("VideoSingCheckManager=>", "VideoSingCheckManager 初始化");
        if (downloader == null) {
            Log.i("VideoSingCheckManager=>", "IFABaseFileDownloader 没有实现");
            onFailed(-1);
            return;
        }
        retryCount++;
        // A non-empty custom URL replaces the built-in default model address.
        final String modelUrl = !TextUtils.isEmpty(customModelUrl) ? customModelUrl : "https://files.example/models/realsing.model";
        downloader.init();
        downloader.download(modelUrl, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(final String modelPath) {
                Log.i("VideoSingCheckManager=>", "下载成功，模型地址是：" + modelPath);
                if (workerHandler != null) {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloader.release();
                            initDetection(modelPath);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                Log.i("VideoSingCheckManager=>", "模型下载失败");
                if (workerHandler != null) {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // retryCount is only reset in release, so attempts count across every
                            // start since then.
                            if (retryCount >= 3) {
                                downloader.release();
                                onFailed(-2);
                            } else {
                                downloadModel();
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Queues a frame only when the model is ready, a session is running, checking is enabled and
     * isSording is true, and returns whether it did. The PCM is copied so that later writes by the
     * caller into its buffer cannot change what the worker reads.
     */
    public boolean pushAudio(byte[] pcm, int sampleRate, int channels, long timestamp, long position, boolean isSording) {
        if (ready && running && enabled && isSording) {
            byte[] tempPcm = new byte[pcm.length];
            System.arraycopy(pcm, 0, tempPcm, 0, pcm.length);
            Message msg = Message.obtain();
            msg.what = 1;
            AudioFrame frame = new AudioFrame();
            frame.pcm = tempPcm;
            frame.channels = channels;
            frame.sampleRate = sampleRate;
            frame.timestamp = SystemClock.elapsedRealtime();
            frame.position = position;
            msg.obj = frame;
            workerHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Always builds a fresh detector with the current thresholds and switches. A negative init
     * result reports -3 and leaves ready unchanged. On success it sets ready, which opens
     * pushAudio and the listener callbacks, and calls onStart.
     */
    private void initDetection(String modelPath) {
        synchronized (this) {
            // 记下模型路径，参数变化时用它重新初始化
            this.modelPath = modelPath;
            detector = new MultiModalRealSingDetection();
            MultiModalRealSingArr.MultiModalRealSingInitInfo initinfo = new MultiModalRealSingArr.MultiModalRealSingInitInfo();
            initinfo.reqID = AIReqID.REQ_OF_MULTI_MODAL_REALSING.reqID;
            initinfo._picture_threshold = pictureThreshold;
            initinfo._audio_threshold = audioThreshold;
            initinfo._picture_model_switch = pictureModelSwitch;
            initinfo._smooth_flag = smoothFlag;
            int result = detector.init(modelPath, initinfo, new AIReporterWrapper());
            if (result < 0) {
                Log.i("VideoSingCheckManager=>", "AI库初始化失败，错误码是" + result);
                onFailed(-3);
                return;
            }
            detector.setTimeInterval(60 * 1000L);
            ready = true;
            onStart();
        }
    }

    public void setAccomFlag(int flag){
        accomFlag = flag;
    }

    public void setForceSing(int forceSing){
        this.forceSing = forceSing;
    }

    /**
     * A running session with a different non-null uuid is closed first at the last play position.
     * If a session with the same uuid is already running, its counters and song fields are kept
     * and only the face registration is repeated.
     */
    public void beginSession(long startTime, long seedA, long seedB,
                             String hash, String source, String kugouSongHash, String fxHash, long songLength,String sessionUuid) {
        if (running && this.sessionUuid != null && sessionUuid != null && !this.sessionUuid.equals(sessionUuid)) {
            endSession(playPosition);
        }
        synchronized (this) {
            if (!running) {
                this.startTime = startTime;
                this.seedA = seedA;
                this.seedB = seedB;
                this.songId = hash;
                this.accompanyInfo = source;
                this.fileHash = fxHash;
                this.kugouHash = kugouSongHash;
                this.songLength = songLength;
                if (!TextUtils.isEmpty(sessionUuid)) {
                    this.sessionUuid = sessionUuid;
                } else {
                    // With no uuid given, one is derived from the two seeds.
                    this.sessionUuid = PusherUtil.generateUuid(seedA, seedB);
                }
                playPosition = 0;
                firstAudioTime = 0;
                singFrames = 0;
                recognizedMs = 0;
                accompanimentMs = 0;
            }
            running = true;
            FaceUpdateRegistry.getInstance().register(this);
        }
    }

    /**
     * Does nothing unless a session is running. A valid end time with checking enabled first
     * flushes any pending audio with compensation, then reports statistics. Otherwise buffered
     * audio is drained without detection. modelPath, ready and playPosition survive the reset.
     */
    public void endSession(long currTimeStamp) {
        synchronized (this) {
            if (!running) return;
            if (currTimeStamp > startTime && enabled) {
                // firstAudioTime is nonzero only while audio has been written since the last
                // processed chunk, so the forced read picks up that tail.
                if (firstAudioTime != 0){
                    processAudio(SystemClock.elapsedRealtime(), currTimeStamp, true);
                }
                // singFrames and recognizedMs are both milliseconds, so the score is 70 times the
                // share judged real singing, rounded: 30000 of 60000 ms gives 30000*70/60000 + 0.5
                // = 35.5, reported as 35.
                int score = recognizedMs <= 0 ? 0 : (int) (singFrames * (float) MIN_SING_SCORE / recognizedMs + 0.5);
                Log.i("VideoSingCheckManager=>", "AI 真唱分数上报:" + score + " 识别时长:" + recognizedMs + " 伴奏音轨时长:" + accompanimentMs);
                onStatistics(startTime, currTimeStamp, singFrames, currTimeStamp - startTime, recognizedMs, accompanimentMs, score,sessionUuid);
            }else{
                if(resampler != null){
                    // Reads and discards up to five seconds of buffered resampled audio, so it is
                    // not fed into the next session's detection.
                    resampler.readAudioData(TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5, true);
                }
            }
            firstAudioTime = 0;
            startTime = 0;
            singFrames = 0;
            seedA = 0;
            seedB = 0;
            songId = "";
            accompanyInfo = "";
            kugouHash = "";
            fileHash = "";
            songLength = 0;
            recognizedMs = 0;
            accompanimentMs = 0;
            forceSing = 0;
            running = false;
            FaceUpdateRegistry.getInstance().unregister(this);
        }
    }

    /**
     * An empty uuid ends whatever session is running, while a non-matching uuid is ignored.
     */
    public void endSessionFor(String uuid) {
        synchronized (this) {
            if (!TextUtils.isEmpty(uuid) && !TextUtils.equals(uuid, sessionUuid)) {
                return;
            }
        }
        endSession(playPosition);
    }

    /**
     * Score of one chunk judged real singing, and also the top of the final percentage-style
     * score.
     */
    private static final int MIN_SING_SCORE = 70;
    private static final int TARGET_SAMPLE_RATE = 8000;
    private static final int TARGET_CHANNEL = 1;

    /**
     * Runs under the instance lock, from handleAudioFrame or endSession. The face part needs a
     * face with an eye rect and is throttled to one request per 200 ms. The audio part reads up to
     * one five-second chunk from the resampler. Progress markers are cleared only after a chunk is
     * actually read and sent to the detector.
     */
    private void processAudio(long currentTimeMillis, long position, boolean forceCompensation) {
        if (lastDetectTime == 0 || currentTimeMillis - lastDetectTime > 200) {
            if (faceResult != null && faceResult.getEyeRect() != null) {
                lastDetectTime = currentTimeMillis;
                MultiModalRealSingArr.MultiModalRealsingInfoAndroid picinfo0 = new MultiModalRealSingArr.MultiModalRealsingInfoAndroid();
                picinfo0.landMark = new MultiModalRealSingArr.LandMarkData();
                // The eye rect's right and bottom are passed as the image width and height of the
                // landmark request.
                picinfo0.landMark.tW = faceResult.getEyeRect().right;
                picinfo0.landMark.tH = faceResult.getEyeRect().bottom;
                Point[] landMarks = faceResult.getLandmarks();
                if (landMarks != null) {
                    int fLen = landMarks.length;
                    // Landmarks are copied only for exactly 106 points, interleaved as x,y, so
                    // tFaceRoi holds 212 floats; any other count sends the request without a face
                    // ROI.
                    if (fLen == 106) {
                        picinfo0.landMark.tFaceRoi = new float[fLen * 2];
                        picinfo0.landMark.tFaceRoilen = fLen * 2;
                        picinfo0.landMark.tFaceCount = 1;
                        int index = 0;
                        for (int f = 0; f < 106; f++) {
                            picinfo0.landMark.tFaceRoi[index] = 1.0f * landMarks[f].x;
                            picinfo0.landMark.tFaceRoi[index + 1] = 1.0f * landMarks[f].y;
                            index += 2;
                        }
                    }
                }
                picinfo0.inferAudioFlag = false;
                picinfo0.songLen = (int) songLength;
                picinfo0.pos = (int) playPosition;
                picinfo0.liveType = liveType;
                picinfo0.accomFlag = accomFlag;
                // Face-only request: inferAudioFlag is false and a one-byte buffer stands in for
                // audio data.
                byte[] placeholder = new byte[1];
                if (detector != null){
                    detector.forward(placeholder, picinfo0.landMark.tW, picinfo0.landMark.tH, 4, picinfo0);
                }
            }
        }
        // 每次取 5 秒的 8kHz 单声道 16 位 PCM
        int len = TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5;
        byte[] ret = resampler.readAudioData(len, forceCompensation);
        // An early return leaves firstAudioTime and firstFrameTime set, so the next chunk is still
        // tied to the first frame written since the last processed one.
        if (ret == null || !enabled || detector == null) {
            return;
        }
        len = ret.length;
        MultiModalRealSingArr.AudioFormatDataAndroid av0 = new MultiModalRealSingArr.AudioFormatDataAndroid();
        av0.samplerate = TARGET_SAMPLE_RATE;
        av0.channel = TARGET_CHANNEL;
        av0.bitsPerSample = 16;
        MultiModalRealSingArr.MultiModalRealsingInfoAndroid picinfo = new MultiModalRealSingArr.MultiModalRealsingInfoAndroid();
        picinfo.micAudio = av0;
        picinfo.inferAudioFlag = true;
        picinfo.songLen = (int) songLength;
        picinfo.pos = (int) playPosition;
        picinfo.liveType = liveType;
        picinfo.accomFlag = accomFlag;
        // A short chunk, typically from a forced end-of-session read, is copied into a zero-filled
        // 80000-byte buffer so pPureVoice always spans five seconds; forward itself still receives
        // the unpadded bytes.
        if (len < TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5) {
            byte[] tempAudio = new byte[TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5];
            System.arraycopy(ret, 0, tempAudio, 0, len);
            av0.pPureVoice = tempAudio;
            av0.totalLen = TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5;
        } else {
            av0.pPureVoice = ret;
            av0.totalLen = len;
        }
        int result = detector.forward(ret, 4, 4, 4, picinfo);
        if (result >= 0) {
            MultiModalRealSingArr.MultiModalRealsingResultInfo info = detector.getResult();
            if (info != null) {
                // 按字节数折算成毫秒
                recognizedMs += (long)(ret.length * 5000 / (TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5));
                // Chunks read while accomFlag is 1 also count toward the accompaniment time
                // reported in the statistics.
                if(accomFlag == 1){
                    accompanimentMs += (long)(ret.length * 5000 / (TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5));
                }
                // forceSing == 1 counts every chunk as real singing whatever the library returned,
                // until endSession resets it to 0.
                if (forceSing == 1) {
                    info.isRealSinging = true;
                }
                int score = 0;
                if (info.isRealSinging) {
                    score = MIN_SING_SCORE;
                    // singFrames grows in milliseconds of chunks judged real singing, matching
                    // recognizedMs so the final score is a ratio.
                    singFrames += (ret.length * 5000 / (TARGET_SAMPLE_RATE * TARGET_CHANNEL * 2 * 5));
                }
                Log.i("VideoSingCheckManager=>", "AI 真唱识别结果:" + info.isRealSinging + " 伴奏时间戳:" + position + " 是否伴奏:" + accomFlag + " 是否间奏：" + forceSing + " scoreInfo:" + info.scoreInfo);
                // The stream uuid is rebuilt from the current seeds each time, apart from the
                // session uuid.
                onSpeechDetail(info.isRealSinging, score, (int) firstFrameTime, currentTimeMillis, firstAudioTime, position, singFrames, position - startTime,sessionUuid,PusherUtil.generateUuid(seedA,seedB));
            }
        }
        firstAudioTime = 0;
        firstFrameTime = 0;
    }

    /**
     * Creates the resampler on first use and reconfigures it whenever the input rate or channel
     * count changes. It marks the first frame time and position of the pending chunk, writes the
     * PCM and records the play position, then tries detection.
     */
    private void handleAudioFrame(AudioFrame frame) {
        synchronized (this) {
            if (resampler == null) {
                resampler = new AudioResampleService();
            }
            long currentTimeMillis = frame.timestamp;
            if (!resampler.checkConfig(frame.sampleRate, frame.channels)) {
                Log.i("VideoSingCheckManager=>", "初始化重采样器 sampleRate=" + frame.sampleRate + " channel=" + frame.channels);
                resampler.initConfig(frame.sampleRate, frame.channels, TARGET_SAMPLE_RATE, TARGET_CHANNEL);
                // Clearing it here makes the next line restart the chunk's first-frame time at
                // this frame after a format change.
                firstFrameTime = 0;
            }
            if (firstFrameTime == 0) {
                firstFrameTime = frame.timestamp;
            }
            if (firstAudioTime == 0) {
                firstAudioTime = frame.position;
            }
            resampler.writeAudioData(frame.pcm);
            playPosition = frame.position;
            processAudio(currentTimeMillis, frame.position, false);
        }
    }

    @Override
    public void onFailed(final int errCode) {
        if (listener != null) {
            listener.onFailed(errCode);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();

        }
    }

    @Override
    public void onSpeechDetail(final boolean isValid,
                               final int score,
                               final int sendframeTime,
                               final long sendframePts,
                               final long bgmTimestamp,
                               final long position,
                               final long singFrames,
                               final long bgmOffset,
                               final String sessionUuid,
                               final String streamSessionUuid) {
        // Results are dropped while the model is not ready, for example after release.
        if (listener != null && ready) {
            listener.onSpeechDetail(isValid, score, sendframeTime, sendframePts, bgmTimestamp,
                    position, singFrames, bgmOffset, sessionUuid, streamSessionUuid);
        }
    }

    @Override
    public void onStatistics(final long beginPostbgmPts,
                             final long endPostbgmPts,
                             final long singDuration,
                             final long singDuration2,
                             final long pureVoiceDuration,
                             final long backgroundMusicDuration,
                             final int singScore,
                             final String sessionUuid) {
        if (listener != null && ready) {
            listener.onStatistics(beginPostbgmPts, endPostbgmPts, singDuration, singDuration2, pureVoiceDuration, backgroundMusicDuration, singScore, sessionUuid);
        }
    }

    /**
     * Ends any running session first so its statistics still reach the listener, which is cleared
     * afterwards. quitSafely lets messages already due finish. ready = false closes pushAudio, and
     * resetting retryCount gives the next start a fresh download with three attempts.
     */
    public void release() {
        endSession(playPosition);
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        workerThread = null;
        workerHandler = null;
        listener = null;
        synchronized (this) {
            // Cleared under the lock so a detection step that is already running inside
            // processAudio finishes before the detector goes away.
            detector = null;
        }
        ready = false;
        retryCount = 0;
    }

}
