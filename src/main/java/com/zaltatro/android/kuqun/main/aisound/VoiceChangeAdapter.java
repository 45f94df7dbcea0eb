/*
 * Routes captured audio through a remote voice-changing socket and hands the processed audio back
 * to the host in the host's own format. setStreamVolume allocates two ring buffers, reads config
 * and connects. processAudioFrame converts each host frame to 16000 Hz mono into voiceDealBuffer,
 * sends it in framed 3200-byte chunks, and returns audio from extendBuffer. onMessage converts
 * socket replies back to the last host format and fills extendBuffer. Frames pass through raw
 * until onConnect succeeds, and a stall past the timeout stops the session.
 */
package com.zaltatro.android.kuqun.main.aisound;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.player.fxplayer.service.AudioResampleService;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.contract.AudioHost;
import com.zaltatro.yusheng.allinone.websocket.socket.ChangeVoiceConfig;
import com.zaltatro.yusheng.allinone.websocket.socket.ChangeVoiceListener;
import com.zaltatro.yusheng.allinone.websocket.socket.ChangeVoiceSocket;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class VoiceChangeAdapter implements AudioHost, ChangeVoiceListener {
    /**
     * Bytes that must collect in voiceDealBuffer before a chunk of exactly this size is sent.
     */
    private static int flushThreshold = 3200;
    /**
     * Largest number of bytes taken from a resampler in one read, in both directions.
     */
    private static int resampleChunkSize = 100000;
    /**
     * Default trimLimit: when extendBuffer holds this many bytes or more, the oldest half of it
     * (95256 bytes) is discarded before output.
     */
    private static int extendBufferLimit = 190512;
    /**
     * Default resumeBytes: after a stall, output restarts only once extendBuffer holds this much,
     * instead of the one frame's worth needed normally.
     */
    private static int resumeDefault = 127008;
    /**
     * Seconds a stall may last before the session is stopped; 15 becomes 15000 ms in the check in
     * processAudioFrame.
     */
    private static int defaultStuckTimeout = 15;

    private AudioResampleService resampler;
    /**
     * Set when a frame found too little processed audio; while set, the output threshold is
     * resumeBytes instead of the frame length.
     */
    private AtomicBoolean stuckFlag = new AtomicBoolean(false);
    private int resumeBytes = resumeDefault;
    private int trimLimit = extendBufferLimit;
    /**
     * Processed audio from the socket, already in the host format, waiting to be returned by
     * processAudioFrame.
     */
    RingBuffer extendBuffer;
    /**
     * Host audio converted to the socket format, waiting to be sent in 3200-byte chunks.
     */
    RingBuffer voiceDealBuffer;
    private VolumeCallback callback;
    /**
     * The socket's audio format: host audio is converted to it, and replies are converted from it.
     */
    private int channels = 1;
    private int sampleRate = 16000;
    private int stuckTimeoutSeconds = defaultStuckTimeout;
    private ChangeVoiceSocket socketClient;
    private AudioResampleService effectResampler;
    /**
     * Time the current stall began; 0 means no stall, and the timeout check skips a 0.
     */
    private long stuckStartMillis = 0L;
    /**
     * Replaced by the host format in processAudioFrame.
     */
    private int outputSampleRate = 44100;
    private int outputChannels = 2;
    /**
     * Output format effectResampler was last set up for, compared in onMessage so that a change of
     * host format re-initialises it.
     */
    private int effectOutSampleRate = 0;
    private int effectOutChannels = 0;
    /**
     * Set only by onConnect and cleared by stopAudio; processAudioFrame returns frames unchanged
     * while it is false.
     */
    private boolean connected = false;

    public VoiceChangeAdapter(VolumeCallback callback) {
        this.callback = callback;
    }

    @Override // com.zaltatro.yusheng.allinone.adapter.contract.AudioHost
    public void setStreamVolume(int id, long ownerId) {
        String firstValue = "";
        String secondValue = "";
        String thirdValue = "";
        if (KgLog.isDebugEnabled()) {
            KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,start audio change,id:" + id + ",ownerId:" + ownerId);
        }
        // Stall state is reset and both buffers are replaced with new empty ones (1 MiB for
        // extendBuffer, 64 KiB for voiceDealBuffer), so audio from an earlier session is dropped.
        this.stuckFlag.set(false);
        this.stuckStartMillis = 0L;
        this.extendBuffer = new RingBuffer(1048576);
        this.voiceDealBuffer = new RingBuffer(65536);
        String socketConfig = AppConfig.getInstance().getString(KuqunConfigKeys.CHANGE_VOICE_SOCKET_CONFIG);

        String bufferConfig = AppConfig.getInstance().getString(KuqunConfigKeys.CHANGE_VOICE_BUFFER_CONFIG);
        try {
            // The socket config needs at least three ';'-separated values, and with fewer the
            // method returns without connecting. If reading it throws, the outer catch falls
            // through and the socket still connects with empty strings.
            String[] parts = socketConfig.split(";");
            if (parts == null || parts.length < 3) {
                return;
            }
            firstValue = parts[0];
            try {
                secondValue = parts[1];
                thirdValue = parts[2];
                // 缓冲配置：恢复输出所需字节数;裁剪上限
                String[] sizeParts = bufferConfig.split(";");
                // Only positive values replace the current ones, and the fields are never reset
                // here, so values from an earlier call stay when this config is missing, short or
                // fails to parse.
                if (sizeParts != null && sizeParts.length >= 2) {
                    int resume = Integer.parseInt(sizeParts[0]);
                    if (resume > 0) {
                        this.resumeBytes = resume;
                    }
                    int trim = Integer.parseInt(sizeParts[1]);
                    if (trim > 0) {
                        this.trimLimit = trim;
                    }
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
        connectSocket(new ChangeVoiceConfig(id, ownerId, UserInfoHelper.getUserId(), firstValue, secondValue, thirdValue));
    }

    @Override // com.zaltatro.yusheng.allinone.adapter.contract.AudioHost
    public boolean isPlaying() {
        ChangeVoiceSocket socket = this.socketClient;
        // True only while the socket is connected and processed audio is waiting.
        return socket != null && this.extendBuffer != null && socket.isConnected() && this.extendBuffer.size() > 0;
    }

    @Override // com.zaltatro.yusheng.allinone.adapter.contract.AudioHost
    public void stopAudio() {
        if (KgLog.isDebugEnabled()) {
            KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,stop audio change");
        }
        this.stuckFlag.set(false);
        // Clearing connected makes processAudioFrame pass audio through at once.
        this.connected = false;
        this.stuckStartMillis = 0L;
        ChangeVoiceSocket socketClient = this.socketClient;
        if (socketClient != null) {
            socketClient.closeNormally();
            this.socketClient = null;
        }
        // Buffers and resamplers stay allocated here, unlike releaseAudio, which frees and nulls
        // them.
        clearBuffers();
    }

    private void clearBuffers() {
        RingBuffer effectBuffer = this.extendBuffer;
        if (effectBuffer != null) {
            effectBuffer.clear();
        }
        RingBuffer dealBuffer = this.voiceDealBuffer;
        if (dealBuffer != null) {
            dealBuffer.clear();
        }
    }

    @Override // com.zaltatro.yusheng.allinone.adapter.contract.AudioHost
    public int getAudioState() {
        ChangeVoiceSocket socket = this.socketClient;
        if (socket != null) {
            return socket.getStateCode();
        }
        // 0 when no socket exists, for example after stopAudio or releaseAudio.
        return 0;
    }

    @Override // com.zaltatro.yusheng.allinone.adapter.contract.AudioHost
    public void releaseAudio() {
        this.stuckFlag.set(false);
        ChangeVoiceSocket socket = this.socketClient;
        if (socket != null) {
            socket.release();
            this.socketClient = null;
        }
        RingBuffer effectBuffer = this.extendBuffer;
        if (effectBuffer != null) {
            effectBuffer.clear();
            // With the buffers null, processAudioFrame returns input unchanged until
            // setStreamVolume allocates new ones.
            this.extendBuffer = null;
        }
        RingBuffer dealBuffer = this.voiceDealBuffer;
        if (dealBuffer != null) {
            dealBuffer.clear();
            this.voiceDealBuffer = null;
        }
        AudioResampleService inputResampler = this.resampler;
        if (inputResampler != null) {
            inputResampler.release();
            this.resampler = null;
        }
        AudioResampleService outputResampler = this.effectResampler;
        if (outputResampler != null) {
            outputResampler.release();
            this.effectResampler = null;
        }
    }

    @Override // com.zaltatro.yusheng.allinone.adapter.contract.AudioHost
    public byte[] processAudioFrame(byte[] input, int inSampleRate, int inChannels) {
        int length;
        // Any failed precondition returns the input as is, so the host keeps getting raw audio
        // while not connected or after release.
        if (input != null && input.length != 0 && this.socketClient != null && this.connected && this.extendBuffer != null && this.voiceDealBuffer != null) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,begin,sampleRate:" + inSampleRate + ",channel:" + inChannels + ",inSize:" + input.length + ",voiceDealBufferSize:" + this.voiceDealBuffer.size() + ",extendEffectBufferSize:" + this.extendBuffer.size());
            }
            // The host format is remembered so onMessage converts processed audio back to it.
            this.outputSampleRate = inSampleRate;
            this.outputChannels = inChannels;
            if (this.sampleRate == inSampleRate && this.channels == inChannels) {
                this.voiceDealBuffer.write(input);
            } else {
                if (this.resampler == null) {
                    this.resampler = new AudioResampleService();
                }
                // Re-initialised only when the input format changes.
                if (!this.resampler.checkConfig(inSampleRate, inChannels)) {
                    this.resampler.initConfig(inSampleRate, inChannels, this.sampleRate, this.channels);
                }
                this.resampler.writeAudioData(input);
                // Takes up to resampleChunkSize bytes of converted audio; nothing is buffered when
                // the resampler yields none yet.
                byte[] readAudioData = this.resampler.readAudioData(resampleChunkSize, true);
                if (readAudioData != null && readAudioData.length > 0) {
                    this.voiceDealBuffer.write(readAudioData);
                }
            }
            // At most one 3200-byte chunk is sent per call; the rest waits in voiceDealBuffer for
            // later frames.
            if (this.voiceDealBuffer.size() >= flushThreshold) {
                sendEndFrame();
            }
            // Normally one frame's worth (input.length bytes) must be buffered; during a stall
            // resumeBytes must be. With a 4096-byte frame and the defaults, output needs 4096
            // bytes normally but 127008 after a stall.
            if ((!this.stuckFlag.get() && this.extendBuffer.size() >= input.length) || (this.stuckFlag.get() && this.extendBuffer.size() >= this.resumeBytes)) {
                boolean andSet = this.stuckFlag.getAndSet(false);
                this.stuckStartMillis = 0L;
                // Discarding the oldest trimLimit/2 bytes (95256 with the default) makes playback
                // skip ahead instead of drifting further behind.
                if (this.extendBuffer.size() >= this.trimLimit) {
                    this.extendBuffer.read(this.trimLimit / 2);
                }
                int size = this.extendBuffer.size();
                // The returned frame is min(size, input.length) bytes, so it can be shorter than
                // the input when resumeBytes is below a frame or trimming left less.
                if (size > input.length) {
                    length = input.length;
                } else {
                    length = size;
                }
                byte[] read = this.extendBuffer.read(length);
                if (KgLog.isDebugEnabled()) {
                    KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,buffer,begin,in if,isStuck:" + (andSet ? "YES" : "NO") + ",after 去除extendBuffer,Size:" + this.extendBuffer.size());
                }
                return read;
            }
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,buffer,begin,not in if,after 去除extendBuffer,Size:" + this.extendBuffer.size());
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The first shortfall starts the stall clock; later shortfalls check it against the
            // timeout.
            if (this.stuckFlag.get()) {
                if (KgLog.isDebugEnabled()) {
                    KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,buffer,begin,not in if,stuck time:" + (currentTimeMillis - this.stuckStartMillis));
                }
                long stuckStart = this.stuckStartMillis;
                // Example: a stall starting at 1000 ms, with the 15 s default, stops the session
                // on the first short frame after 16000 ms. The callback gets false and the socket
                // state before stopAudio nulls the socket.
                if (stuckStart > 0 && currentTimeMillis - stuckStart > this.stuckTimeoutSeconds * 1000) {
                    VolumeCallback volumeCallback = this.callback;
                    if (volumeCallback != null) {
                        volumeCallback.onVolumeChanged(false, this.socketClient.getStateCode());
                    }
                    stopAudio();
                }
            } else {
                this.stuckFlag.set(true);
                this.stuckStartMillis = currentTimeMillis;
            }
            // While waiting for processed audio the host gets null, not the raw input.
            return null;
        }
        return input;
    }

    private void connectSocket(ChangeVoiceConfig config) {
        // An existing client is reused, so the config passed in only takes effect when no client
        // exists, for example after stopAudio or releaseAudio set it to null.
        if (this.socketClient == null) {
            this.socketClient = new ChangeVoiceSocket(config);
            this.socketClient.setListener(this);
        }
        this.socketClient.disconnect(true);
    }

    private void sendEndFrame() {
        ChangeVoiceSocket socket = this.socketClient;
        // Sends only when the socket reports status 4; otherwise the audio stays buffered.
        if (socket != null && socket.getStatus() == 4) {
            byte[] read = this.voiceDealBuffer.read(flushThreshold);
            // read returns null when fewer than 3200 bytes are held, in which case nothing is
            // sent.
            if (read != null) {
                try {
                    // 帧格式：4 字节大端 JSON 头长度 + JSON 头 + 音频数据
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("End", 0);
                    // The header {"End":0} is 9 UTF-8 bytes, so each frame is 4 + 9 + 3200 = 3213
                    // bytes and starts with 0, 0, 0, 9.
                    byte[] bytes = jSONObject.toString().getBytes(Charset.forName("UTF-8"));
                    byte[] frame = new byte[bytes.length + 4 + read.length];
                    // The shifts store the header length big-endian, high byte first.
                    frame[0] = (byte) ((bytes.length >> 24) & 255);
                    frame[1] = (byte) ((bytes.length >> 16) & 255);
                    frame[2] = (byte) ((bytes.length >> 8) & 255);
                    frame[3] = (byte) (bytes.length & 255);
                    System.arraycopy(bytes, 0, frame, 4, bytes.length);
                    System.arraycopy(read, 0, frame, bytes.length + 4, read.length);
                    this.socketClient.sendBytes(frame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,buffer,sendBufferToSocket,发送完，voiceChangeDealBuffer:" + this.voiceDealBuffer.size());
            }
        }
    }

    @Override // com.zaltatro.yusheng.allinone.websocket.socket.ChangeVoiceListener
    public void onConnect(boolean succeed, int audioId) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,onConnect,succeed:" + (succeed ? "YES" : "NO") + ",audioId:" + audioId);
        }
        // connected gates processAudioFrame, so a failed connect keeps frames passing through raw.
        this.connected = succeed;
        VolumeCallback volumeCallback = this.callback;
        if (volumeCallback != null) {
            volumeCallback.onVolumeChanged(succeed, audioId);
        }
    }

    @Override // com.zaltatro.yusheng.allinone.websocket.socket.ChangeVoiceListener
    public void onMessage(int code, ChangeVoiceSocket.Payload payload) {
        if (payload != null && payload.data != null && payload.data.length != 0) {
            // Replies arrive in the socket format; when the host uses the same format they are
            // buffered as is.
            if (this.sampleRate == this.outputSampleRate && this.channels == this.outputChannels) {
                RingBuffer effectBuffer = this.extendBuffer;
                if (effectBuffer != null) {
                    // write refuses any chunk larger than the free space, so a reply arriving when
                    // extendBuffer is nearly full is dropped whole.
                    effectBuffer.write(payload.data);
                }
                if (KgLog.isDebugEnabled()) {
                    KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,buffer,didwrite to effect buffer:" + payload.data.length + ",after extendEffectSize:" + this.extendBuffer.size());
                    return;
                }
                return;
            }
            if (this.effectResampler == null) {
                this.effectResampler = new AudioResampleService();
            }
            int outRate = this.outputSampleRate;
            int outChannels = this.outputChannels;
            // Re-initialised when the input side no longer matches or the host format has changed
            // since the last setup. Before any frame, the host format is the 44100 Hz stereo
            // default.
            if (!this.effectResampler.checkConfig(this.sampleRate, this.channels) || this.effectOutSampleRate != outRate || this.effectOutChannels != outChannels) {
                this.effectResampler.initConfig(this.sampleRate, this.channels, outRate, outChannels);
                this.effectOutSampleRate = outRate;
                this.effectOutChannels = outChannels;
            }
            this.effectResampler.writeAudioData(payload.data);
            byte[] readAudioData = this.effectResampler.readAudioData(resampleChunkSize, true);
            if (readAudioData != null && readAudioData.length > 0) {
                RingBuffer effectBuffer = this.extendBuffer;
                if (effectBuffer != null) {
                    effectBuffer.write(readAudioData);
                }
                if (KgLog.isDebugEnabled()) {
                    KgLog.logInfoDual("YSChangeVoiceAdapter", "dev_audio,buffer,didwrite to effect buffer:" + readAudioData.length + ",after extendEffectSize:" + this.extendBuffer.size());
                }
            }
        }
    }

    @Override // com.zaltatro.yusheng.allinone.websocket.socket.ChangeVoiceListener
    public boolean shouldReconnect(int code) {
        // Reconnect is requested for every code.
        return true;
    }

    // 环形缓冲区：readPos / writePos 分别指向最后读出 / 写入的位置
    public class RingBuffer {

        /**
         * A single lock guards write, read and clear. Positions start at -1, meaning nothing has
         * been written or read yet.
         */
        Lock lock = new ReentrantLock();
        int capacity;
        volatile int readPos;
        volatile int writePos;
        volatile byte[] buffer;
        /**
         * After every write, read or clear, freeSpace plus availableBytes equals capacity.
         */
        volatile int freeSpace;
        volatile int availableBytes;

        public RingBuffer(int capacity) {
            this.capacity = capacity;
            this.buffer = new byte[capacity];
            this.readPos = -1;
            this.writePos = -1;
            this.freeSpace = capacity;
            this.availableBytes = 0;
        }

        public boolean write(byte[] data) {
            this.lock.lock();
            // All or nothing: null, empty or too-large data returns false with nothing written.
            if (data == null || data.length == 0 || this.freeSpace < data.length) {
                this.lock.unlock();
                return false;
            }
            // When readPos <= writePos, the free space runs past writePos to the end, then wraps
            // to the start; otherwise it is the single gap before readPos. Example: with capacity
            // 8, writePos 5 and 4 bytes, tailSpace is 2, bytes go to 6–7 and 0–1, and writePos
            // becomes 1.
            if (this.readPos <= this.writePos) {
                int tailSpace = this.capacity - this.writePos - 1;
                if (data.length <= tailSpace) {
                    System.arraycopy(data, 0, this.buffer, this.writePos + 1, data.length);
                    this.writePos += data.length;
                } else {
                    System.arraycopy(data, 0, this.buffer, this.writePos + 1, tailSpace);
                    System.arraycopy(data, tailSpace, this.buffer, 0, data.length - tailSpace);
                    this.writePos = data.length - tailSpace - 1;
                }
            } else {
                System.arraycopy(data, 0, this.buffer, this.writePos + 1, data.length);
                this.writePos += data.length;
            }
            this.freeSpace -= data.length;
            this.availableBytes += data.length;
            this.lock.unlock();
            return true;
        }

        public byte[] read(int count) {
            this.lock.lock();
            // Returns null with nothing consumed when fewer than count bytes are held.
            if (this.availableBytes < count) {
                this.lock.unlock();
                return null;
            }
            byte[] result = new byte[count];
            if (this.readPos < this.writePos) {
                System.arraycopy(this.buffer, this.readPos + 1, result, 0, count);
                this.readPos += count;
            } else {
                // Wrap example: with capacity 8, readPos 5 and a read of 4, tailBytes is 2 and 2
                // more come from the start, leaving readPos at 1.
                int tailBytes = this.capacity - this.readPos - 1;
                if (count <= tailBytes) {
                    System.arraycopy(this.buffer, this.readPos + 1, result, 0, count);
                    this.readPos += count;
                } else {
                    System.arraycopy(this.buffer, this.readPos + 1, result, 0, tailBytes);
                    int headBytes = count - tailBytes;
                    System.arraycopy(this.buffer, 0, result, tailBytes, headBytes);
                    this.readPos = headBytes - 1;
                }
            }
            this.availableBytes -= count;
            this.freeSpace += count;
            this.lock.unlock();
            return result;
        }

        public void clear() {
            this.lock.lock();
            // Only the counters and positions reset; old bytes stay in the array until later
            // writes overwrite them.
            this.availableBytes = 0;
            this.freeSpace = this.capacity;
            this.writePos = -1;
            this.readPos = -1;
            this.lock.unlock();
        }

        public synchronized int size() {
            return this.availableBytes;
        }
    }
}
