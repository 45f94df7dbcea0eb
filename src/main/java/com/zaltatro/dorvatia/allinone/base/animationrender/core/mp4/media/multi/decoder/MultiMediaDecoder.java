/*
 * Decodes several media files at once, each under a caller key, with video frames handed out by
 * polling and audio played directly. Public calls only post messages. prepare goes to a prepare
 * thread that builds and starts decoders and then hands them to a decode thread. The decode thread
 * owns registration, removal, restarts and frame returns, and runs a repeating decode pass that
 * keeps one frame slot filled per key. Audio decoders are shared out to background threads that
 * write their frames to AudioTrack instances, and release marks the object inactive and queues
 * teardown on both handler threads.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio.AudioDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio.AudioFrame;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio.HwAudioDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video.HwVideoDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video.SwVideoDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video.VideoDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video.VideoFrame;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiMediaDecoder {

    /**
     * Decoders per key, wrapped in a holder; every reader checks both the holder and its value for
     * null.
     */
    private final Map<String, Ref2<VideoDecoder>> videoDecoders = new ConcurrentHashMap<>();
    private final Map<String, Ref2<AudioDecoder>> audioDecoders = new ConcurrentHashMap<>();

    /**
     * One-frame slot per key, filled by decodeFrames and removed by takeFrame, so a key has no
     * entry until its first frame is decoded and again after each poll.
     */
    private final Map<String, FrameSlot<VideoFrame>> videoFrames = new ConcurrentHashMap<>();
    private final Map<String, FrameSlot<AudioFrame>> audioFrames = new ConcurrentHashMap<>();

    /**
     * Keys walked by decodeFrames, added in handlePrepare and dropped in removeDecoder and
     * releaseAll; while it is non-empty the decode handler keeps rescheduling passes.
     */
    private final List<String> activeKeys = new CopyOnWriteArrayList<>();

    /**
     * Audio playback threads, each serving at most two keys (see hasCapacity).
     */
    private final List<AudioThread> audioThreads = new CopyOnWriteArrayList<>();

    /**
     * Elapsed-realtime stamp of the latest decode pass, used to space passes about 8 ms apart.
     */
    private long lastFrameTime = 0;
    /**
     * Set under lock in release and read under the same lock in prepareDecoders. A prepared
     * decoder is therefore either released there, or queued to the decode thread before release
     * sends message 99, so releaseAll frees it.
     */
    private boolean released = false;
    private final Object lock = new Object();

    private final HandlerThread decodeThread = new HandlerThread("MultiMediaDecoder-HandlerThread");
    private final DecodeHandler decodeHandler;

    private final HandlerThread prepareThread;
    private final PrepareHandler prepareHandler;

    /**
     * Both handler threads start here and each handler is bound to its thread's looper, so the
     * object owns two live threads until release.
     */
    public MultiMediaDecoder() {
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper());

        prepareThread = new HandlerThread("MultiMediaPrepare-HandlerThread");
        prepareThread.start();
        prepareHandler = new PrepareHandler(prepareThread.getLooper());
    }

    /**
     * Runs decoder setup off the decode thread: message 10 builds decoders and message 99 ends the
     * thread.
     */
    private class PrepareHandler extends Handler {

        public PrepareHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {
                    prepareDecoders(msg);
                    break;
                }
                case 99: {
                    // The thread is quit from the main looper after its queued messages are
                    // dropped.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                prepareHandler.removeCallbacksAndMessages(null);
                                prepareThread.quit();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Every change to the decoder maps goes through this thread: 1 registers, 2 removes, 3 returns
     * a frame, 4 restarts, 98 runs a decode pass and 99 tears everything down.
     */
    private class DecodeHandler extends Handler {

        public DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    handlePrepare(msg);
                    break;
                }
                case 2: {
                    removeDecoder((String) msg.obj);
                    break;
                }
                case 4: {
                    handleRepeat(msg);
                    break;
                }
                case 3: {
                    handleFrameMessage(msg);
                    break;
                }
                case 98: {
                    decodeFrames();
                    break;
                }
                case 99: {
                    releaseAll();
                    break;
                }
                default:
                    break;
            }

            // After any message, the next decode pass is scheduled unless one is already queued,
            // so at most one 98 is pending. The delay is 8 ms minus the time since the last pass:
            // 3 ms ago gives a 5 ms wait, and 10 ms ago gives -2, which is clamped to 0.
            if (!activeKeys.isEmpty() && isActive() && !decodeHandler.hasMessages(98)) {
                long tar = 8;
                long dur = SystemClock.elapsedRealtime() - lastFrameTime;
                tar = tar - dur;
                if (tar < 0) tar = 0;
                decodeHandler.sendEmptyMessageDelayed(98, tar);
            }
        }
    }

    /**
     * Listener type 1 is video and 2 is audio. Nothing is reported after release, and an empty key
     * or path gives video error -1.
     */
    public void prepare(String key, String path, Surface surface, IPrepareListener listener) {
        if (!isActive()) {
            return;
        }
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
            if (listener != null) {
                listener.onPrepareError(1, -1);
            }
            return;
        }
        // When the key is already registered, video success is reported, and audio success only if
        // an audio decoder was kept; nothing new is built.
        Ref2<VideoDecoder> videoDecoderRef = videoDecoders.get(key);
        if (videoDecoderRef != null) {
            if (listener != null) {
                listener.onPrepareSuccess(1);
            }
            Ref2<AudioDecoder> audioDecoderRef = audioDecoders.get(key);
            if (audioDecoderRef != null) {
                if (listener != null) {
                    listener.onPrepareSuccess(2);
                }
            }
            return;
        }
        // Setup runs on the prepare thread, so errors are reported from that thread and successes
        // later from the decode thread.
        Message msg = Message.obtain();
        msg.what = 10;
        Bundle bundle = new Bundle();
        bundle.putString("KEY", key);
        bundle.putString("PATH", path);
        bundle.putParcelable("SURFACE", surface);
        bundle.putSerializable("LISTENER", listener);
        msg.obj = bundle;
        prepareHandler.sendMessage(msg);
    }

    /**
     * Restarts the key's decoders on the decode thread; handleRepeat reports the codes.
     */
    public void requestRepeat(String key, String path, IRepeatListener listener) {
        if (!isActive()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("KEY", key);
        bundle.putString("PATH", path);
        bundle.putSerializable("LISTENER", listener);
        msg.obj = bundle;
        decodeHandler.sendMessage(msg);
    }

    /**
     * Removal runs on the decode thread, after any messages already queued.
     */
    public void requestRemove(String key) {
        if (!isActive()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = key;
        decodeHandler.sendMessage(msg);
    }

    /**
     * Returns the latest decoded frame at most once: the slot is removed, so a second poll before
     * the next decode pass returns null.
     */
    public VideoFrame pollVideoFrame(String key) {
        return takeFrame(key, videoFrames);
    }

    public AudioFrame pollAudioFrame(String key) {
        return takeFrame(key, audioFrames);
    }

    /**
     * 按key拿帧
     */
    private <T> T takeFrame(String key, Map<String, FrameSlot<T>> map) {
        if (!isActive() || map.isEmpty()) return null;

        // Removing the whole slot hands its frame to the caller and lets decodeFrames create a
        // fresh slot on its next pass.
        FrameSlot<T> slot = map.remove(key);
        if (slot == null) return null;

        return slot.frame;
    }

    /**
     * Reads the decoder's properties on the caller's thread. Returns null after release or when no
     * video decoder is registered for the key.
     */
    public TrackInfo getVideoInfo(String key) {
        if (!isActive()) {
            return null;
        }
        Ref2<VideoDecoder> videoDecoderRef = videoDecoders.get(key);
        if (videoDecoderRef == null || videoDecoderRef.value == null) {
            return null;
        }
        TrackInfo info = new TrackInfo();
        info.frameRate = videoDecoderRef.value.getFrameRate();
        info.width = videoDecoderRef.value.getWidth();
        info.height = videoDecoderRef.value.getHeight();
        info.state = videoDecoderRef.value.getState();
        info.duration = videoDecoderRef.value.getDuration();
        return info;
    }

    /**
     * Returns a frame to the decoder that produced it. This is queued on the decode thread, so it
     * is ordered with decoding and removal.
     */
    public void sendVideoFrame(String key, VideoFrame frame) {
        sendFrame(key, frame, 1);
    }

    /**
     * t picks the decoder kind in handleFrameMessage: 1 is video and 2 is audio.
     */
    private void sendFrame(String key, MediaFrame frame, int t) {
        if (!isActive()) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = t;
        Bundle bundle = new Bundle();
        bundle.putString("KEY", key);
        bundle.putSerializable("FRAME", frame);
        msg.obj = bundle;
        decodeHandler.sendMessage(msg);
    }

    /**
     * Public calls stop as soon as the flag is set, and audio threads stop at their next running
     * check. Queued prepare work is dropped before the quit message. The decode thread still
     * handles its queue up to message 99, where releaseAll frees the decoders.
     */
    public void release() {
        if (released) {
            return;
        }
        synchronized (lock) {
            released = true;
        }
        if (!audioThreads.isEmpty()) {
            for (AudioThread at : audioThreads) {
                at.running = false;
            }
        }
        prepareHandler.removeCallbacksAndMessages(null);
        prepareHandler.sendEmptyMessage(99);
        decodeHandler.sendEmptyMessage(99);
    }

    private boolean isActive() {
        return !released;
    }

    /**
     * Serializable so it can travel in the message Bundle. Callbacks arrive on the prepare or
     * decode thread, and t is 1 for video and 2 for audio.
     */
    public interface IPrepareListener extends Serializable {
        void onPrepareSuccess(int t);

        void onPrepareError(int t, int error);
    }

    public interface IRepeatListener extends Serializable {
        void onRepeatSuccess(int t);

        void onRepeatError(int t, int error);
    }

    /**
     * Holds at most one frame for a key between a decode pass and a poll.
     */
    private static class FrameSlot<T> {
        public T frame;
    }

    /**
     * Pulls frames from the audio decoders of up to two keys in turn and writes each to an
     * AudioTrack kept per key. With no keys, it polls every 8 ms.
     */
    private class AudioThread extends Thread {

        /**
         * Volatile because release and releaseAll clear it from other threads.
         */
        private volatile boolean running = true;
        private final List<String> keys = new CopyOnWriteArrayList<>();
        private final Map<String, AudioTrack> tracks = new ConcurrentHashMap<>();

        @Override
        public void run() {
            while (running) {
                if (!keys.isEmpty()) {
                    List<String> errors = null;
                    // Keys whose audio decoder has been removed are gathered here. After the pass,
                    // they are dropped along with their AudioTrack.
                    for (String key : keys) {
                        if (!running) return;

                        Ref2<AudioDecoder> decoderRef = audioDecoders.get(key);
                        if (decoderRef == null || decoderRef.value == null) {
                            if (errors == null) {
                                errors = new ArrayList<>();
                            }
                            errors.add(key);
                            continue;
                        }

                        // A null frame skips the key for this round. With keys assigned the loop
                        // never sleeps, and its pacing comes from the blocking write in playFrame.
                        AudioFrame frame = decoderRef.value.getFrame(0);
                        if (frame == null) continue;

                        playFrame(key, frame);
                    }

                    if (errors != null) {
                        for (String key : errors) {
                            removeKey(key);
                            AudioTrack audioTrack = tracks.remove(key);
                            if (audioTrack != null) {
                                audioTrack.release();
                            }
                        }
                    }

                } else {
                    try {
                        // With no keys, any tracks left over are released before sleeping.
                        releaseTracks();
                        //noinspection BusyWait
                        Thread.sleep(8);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Reached when the while check sees running cleared; remaining tracks are released.
            releaseTracks();
        }

        private void releaseTracks() {
            if (!tracks.isEmpty()) {
                for (AudioTrack track : tracks.values()) {
                    track.release();
                }
                tracks.clear();
            }
        }

        /**
         * Caps each thread at two keys; assignThread starts a new thread when none has room.
         */
        private boolean hasCapacity() {
            return keys.size() < 2;
        }

        private void addKey(String key) {
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }

        private void removeKey(String key) {
            keys.remove(key);
        }

        /**
         * The track is created from the first frame's sample rate, format and buffer size, in
         * mono, and is kept only if play() succeeds. Later frames reuse it without checking their
         * own format.
         */
        private void playFrame(String key, AudioFrame frame) {
            if (frame == null) return;

            AudioTrack audioTrack = tracks.get(key);
            if (audioTrack == null) {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC
                        , frame.getAudioSampleRate(), frame.getAudioFormat()
                        , AudioFormat.CHANNEL_CONFIGURATION_MONO, frame.getAudioInputBufSize()
                        , AudioTrack.MODE_STREAM);
                try {
                    audioTrack.play();
                    tracks.put(key, audioTrack);
                } catch (Exception e) {
                    audioTrack.release();
                    Logger.error("MultiAudioPlayer", "playAudioFrame audioTrack play error:" + Log.getStackTraceString(e));
                    return;
                }
            }
            // The blocking write mode exists only from API 21, so nothing is written on older
            // versions. The write blocks until the data is queued, which keeps this thread to
            // playback speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.write(frame.getBuffer(), frame.getAudioFrameBufferSize(), AudioTrack.WRITE_BLOCKING);
            }
        }
    }

    /**
     * Runs on the decode thread with decoders already started by prepareDecoders; registering them
     * here makes them visible to polling and to the audio threads.
     */
    private void handlePrepare(Message msg) {
        if (!(msg.obj instanceof PrepareRequest)) {
            return;
        }
        PrepareRequest request = (PrepareRequest) msg.obj;
        String key = request.key;
        VideoDecoder vd = request.videoDecoder;
        AudioDecoder ad = request.audioDecoder;
        IPrepareListener listener = request.listener;

        if (vd == null) {
            return;
        }
        // Two prepare calls for one key can both build decoders before either registers. The later
        // set is released, and the caller still gets success for the decoders already registered.
        if (videoDecoders.containsKey(key)) {
            vd.release();
            if (ad != null) {
                ad.release();
            }
            if (listener != null) {
                listener.onPrepareSuccess(1);
                if (audioDecoders.containsKey(key)) {
                    listener.onPrepareSuccess(2);
                }
            }
            return;
        }
        // Adding the key to activeKeys makes the decode handler start scheduling passes for it.
        videoDecoders.put(key, new Ref2<>(vd));
        activeKeys.add(key);

        if (listener != null) {
            listener.onPrepareSuccess(1);
        }

        if (ad != null) {
            audioDecoders.put(key, new Ref2<>(ad));

            if (listener != null) {
                listener.onPrepareSuccess(2);
            }

            // From here an audio thread pulls and plays this key's frames with no further call
            // needed.
            assignThread(key);
        }
    }

    /**
     * First fit: the first thread with fewer than two keys is reused, otherwise a new one is
     * started and recorded. Example: keys A, B and C give thread T1 with A and B, and thread T2
     * with C.
     */
    private void assignThread(String key) {
        AudioThread thread = null;
        if (!audioThreads.isEmpty()) {
            for (AudioThread t : audioThreads) {
                if (t.hasCapacity()) {
                    thread = t;
                    break;
                }
            }
        }
        if (thread == null) {
            thread = new AudioThread();
            thread.start();
            audioThreads.add(thread);
        }
        thread.addKey(key);
    }

    /**
     * Mutable holder used as the value in the decoder maps.
     */
    private static class Ref2<T> {
        public T value;

        public Ref2(T o) {
            value = o;
        }
    }

    /**
     * Runs on the decode thread and frees both decoders and frame slots for the key. The audio
     * thread serving the key finds its decoder missing on the next pass and releases the key's
     * AudioTrack.
     */
    private void removeDecoder(String key) {

        Ref2<VideoDecoder> videoDecoderRef = videoDecoders.get(key);
        if (videoDecoderRef == null) {
            return;
        }

        videoDecoderRef = videoDecoders.remove(key);
        videoFrames.remove(key);
        if (videoDecoderRef != null && videoDecoderRef.value != null) {
            videoDecoderRef.value.release();
        }

        Ref2<AudioDecoder> audioDecoderRef = audioDecoders.remove(key);
        audioFrames.remove(key);
        if (audioDecoderRef != null && audioDecoderRef.value != null) {
            audioDecoderRef.value.release();
        }

        activeKeys.remove(key);
    }

    /**
     * Error codes are -1 for an empty key or path, -101 when no decoder is registered, and
     * otherwise the negative value from start(). A failed video start removes the key entirely and
     * skips audio, while a failed audio start only reports the error.
     */
    private void handleRepeat(Message msg) {
        if (msg == null || !(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) msg.obj;

        String key = bundle.getString("KEY");
        String path = bundle.getString("PATH");
        IRepeatListener listener = (IRepeatListener) bundle.getSerializable("LISTENER");

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
            if (listener != null) {
                listener.onRepeatError(1, -1);
            }
            return;
        }
        Ref2<VideoDecoder> videoDecoderRef = videoDecoders.get(key);
        if (videoDecoderRef == null || videoDecoderRef.value == null) {
            if (listener != null) {
                listener.onRepeatError(1, -101);
            }
            return;
        }
        int code = videoDecoderRef.value.start();
        if (code < 0) {
            removeDecoder(key);
            if (listener != null) {
                listener.onRepeatError(1, code);
            }
            return;
        } else {
            if (listener != null) {
                listener.onRepeatSuccess(1);
            }
        }
        Ref2<AudioDecoder> audioDecoderRef = audioDecoders.get(key);
        if (audioDecoderRef == null || audioDecoderRef.value == null) {
            if (listener != null) {
                listener.onRepeatError(2, -101);
            }
            return;
        }
        code = audioDecoderRef.value.start();
        if (code < 0) {
            if (listener != null) {
                listener.onRepeatError(2, code);
            }
        } else {
            if (listener != null) {
                listener.onRepeatSuccess(2);
            }
        }
    }

    /**
     * Hands a polled frame back to the decoder that made it; a frame for a key already removed is
     * ignored.
     */
    private void handleFrameMessage(Message msg) {
        if (msg == null || !(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) msg.obj;

        String key = bundle.getString("KEY");
        Serializable object = bundle.getSerializable("FRAME");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (msg.arg1) {
            case 1: {
                if (!(object instanceof VideoFrame)) {
                    return;
                }
                VideoFrame frame = (VideoFrame) object;
                Ref2<VideoDecoder> videoDecoderRef = videoDecoders.get(key);
                if (videoDecoderRef == null || videoDecoderRef.value == null) return;
                videoDecoderRef.value.releaseFrame(frame);
                break;
            }
            case 2: {
                if (!(object instanceof AudioFrame)) {
                    return;
                }
                AudioFrame frame = (AudioFrame) object;
                Ref2<AudioDecoder> audioDecoderRef = audioDecoders.get(key);
                if (audioDecoderRef == null || audioDecoderRef.value == null) return;
                audioDecoderRef.value.releaseFrame(frame);
                break;
            }
        }
    }


    /**
     * One decode pass over all active keys. An empty slot is filled with getFrame(0). A full slot
     * means the caller has not polled yet, so the decoder only gets feedInput(0) and the unread
     * frame is kept rather than replaced.
     */
    private void decodeFrames() {
        if (activeKeys.isEmpty()) return;

        // Stamped at the start of the pass, so the 8 ms spacing is measured from start to start.
        lastFrameTime = SystemClock.elapsedRealtime();

        for (String key : activeKeys) {
            Ref2<VideoDecoder> videoDecoderRef = videoDecoders.get(key);
            if (videoDecoderRef == null || videoDecoderRef.value == null) {
                continue;
            }
            FrameSlot<VideoFrame> videoFrameRef = videoFrames.get(key);
            if (videoFrameRef == null || videoFrameRef.frame == null) {
                VideoFrame frame = videoDecoderRef.value.getFrame(0);
                if (frame == null) continue;
                if (videoFrameRef == null) {
                    videoFrameRef = new FrameSlot<>();
                    videoFrames.put(key, videoFrameRef);
                }
                videoFrameRef.frame = frame;
            } else {
                videoDecoderRef.value.feedInput(0);
            }
        }
    }

    /**
     * Runs as the last decode-thread message. Clearing activeKeys first stops the scheduler from
     * queuing more passes, and each release is caught on its own so one failing decoder does not
     * stop the rest.
     */
    private void releaseAll() {
        for (AudioThread at : audioThreads) {
            at.running = false;
        }
        activeKeys.clear();
        videoFrames.clear();
        audioFrames.clear();

        if (!videoDecoders.isEmpty()) {
            for (Ref2<VideoDecoder> ref : videoDecoders.values()) {
                try {
                    if (ref.value == null) {
                        continue;
                    }
                    ref.value.release();
                } catch (Exception ignored) {
                }
            }
            videoDecoders.clear();
        }
        if (!audioDecoders.isEmpty()) {
            for (Ref2<AudioDecoder> ref : audioDecoders.values()) {
                try {
                    if (ref.value == null) {
                        continue;
                    }
                    ref.value.release();
                } catch (Exception ignored) {
                }
            }
            audioDecoders.clear();
        }

        // The decode thread is quit from the main looper after anything queued behind this message
        // is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeHandler.removeCallbacksAndMessages(null);
                    decodeThread.quit();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Carries started decoders from the prepare thread to the decode thread; audioDecoder is null
     * when audio failed to start.
     */
    public static class PrepareRequest {
        String key;
        VideoDecoder videoDecoder;
        AudioDecoder audioDecoder;
        IPrepareListener listener;
    }

    /**
     * Runs on the prepare thread. Video falls back from the hardware decoder to the software one,
     * and prepare stops with a video error only when both fail. An audio failure is reported as
     * error type 2, but video still goes ahead.
     */
    private void prepareDecoders(Message msg) {
        if (msg == null || !(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) msg.obj;

        String key = bundle.getString("KEY");
        String path = bundle.getString("PATH");
        Surface surface = bundle.getParcelable("SURFACE");
        IPrepareListener listener = (IPrepareListener) bundle.getSerializable("LISTENER");

        VideoDecoder vd = new HwVideoDecoder(path, surface);
        int code = vd.start();
        if (code < 0) {
            vd.release();
            vd = new SwVideoDecoder(path);
            code = vd.start();
            if (code < 0) {
                vd.release();
                if (listener != null) {
                    listener.onPrepareError(1, code);
                }
                return;
            }
        }
        AudioDecoder ad = new HwAudioDecoder(path);
        code = ad.start();
        if (code < 0) {
            ad.release();
            ad = null;
            if (listener != null) {
                listener.onPrepareError(2, code);
            }
        }
        // If release has already run, the new decoders are freed here because nothing on the
        // decode thread would free them.
        synchronized (lock) {
            if (released) {
                vd.release();
                if (ad != null) {
                    ad.release();
                }
            } else {
                try {
                    PrepareRequest request = new PrepareRequest();
                    request.key = key;
                    request.videoDecoder = vd;
                    request.audioDecoder = ad;
                    request.listener = listener;

                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = request;

                    decodeHandler.sendMessage(message);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Snapshot returned by getVideoInfo, with values copied from the decoder's getters.
     */
    public static class TrackInfo {
        public int width;
        public int height;
        public float frameRate;
        public int state;
        public long duration;
    }
}
