/*
 * Runs one Android MediaCodec decoder over one extractor track. Subclasses choose the track, see
 * its format and build frames. start() has the subclass open the extractor and pick a track, then
 * configures and starts the codec on that track's format. Each decodeFrame call feeds input and
 * tries to pull one output buffer, which createFrame turns into a frame. pendingCount tracks input
 * buffers that are queued but not yet matched by output. The state field moves from UNINITIALIZED
 * to READY, then to DECODING, and ends at EOF or ERROR; after release() the decoding calls return
 * early.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseMediaDecoder<T extends MediaFrame> implements FrameDecoder<T> {
    protected final String path;
    protected MediaExtractor extractor;
    protected MediaCodec codec;
    protected ByteBuffer[] inputBuffers;
    protected MediaCodec.BufferInfo bufferInfo;
    /**
     * Written by start(); initCodec refuses to run while it is negative.
     */
    protected volatile int trackIndex = -1;
    /**
     * queueInput adds one for each queued buffer, including the end-of-stream marker, and
     * dequeueOutput subtracts one for each real output buffer.
     */
    protected final AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Only feedInput checks this cap; decodeFrame queues input without looking at it.
     */
    protected int maxPending = 8;
    protected boolean inputEnded;
    protected boolean outputEnded;
    protected boolean released;
    /**
     * Counts failed attempts to get an input buffer for the end-of-stream marker; only release()
     * resets it, so failures add up across calls.
     */
    protected int emptyPolls;
    /**
     * When set, the codec is configured to render into it, and releaseFrame asks for each buffer
     * to be rendered.
     */
    protected Surface surface;
    protected int state = FrameDecoder.STATE_UNINITIALIZED;

    public BaseMediaDecoder(String path) {
        this.path = path;
    }

    public BaseMediaDecoder(String path, Surface surface) {
        this.path = path;
        this.surface = surface;
    }

    @Override
    public int start() {
        // The subclass must create the extractor here, because initCodec reads the track format
        // from it and fails if it is still null.
        trackIndex = prepareTrack();
        if (trackIndex < 0) {
            Logger.error("AbsDecoder", "No video track found in " + path);
            state = FrameDecoder.STATE_ERROR;
            return ERROR_NO_TRACK_FOUND;
        }
        if (!initCodec()) {
            Logger.error("AbsDecoder", "initMediaCodec fail mPath:" + path);
            state = FrameDecoder.STATE_ERROR;
            return ERROR_INIT_FAIL;
        }
        // These are reset only after the codec is up, so a failed start leaves the previous flags
        // and count.
        inputEnded = false;
        outputEnded = false;
        pendingCount.set(0);
        state = FrameDecoder.STATE_READY;
        return SUCCESS;
    }

    @Override
    public void feedInput(long timeoutUs) {
        // This path respects maxPending, so a caller can prefill several input buffers before
        // draining.
        if (canQueueInput() && canDecode()) {
            queueInput(timeoutUs);
        }
    }

    public T decodeFrame(long timeoutUs) {
        if (canDecode() && !released) {
            queueInput(timeoutUs);
            T frame = dequeueOutput(timeoutUs);
            if (state != FrameDecoder.STATE_ERROR) {
                // EOF needs both flags: the input side has sent its end marker or given up, and
                // the codec has returned its end-of-stream output; an ERROR set inside queueInput
                // or dequeueOutput is kept.
                state = inputEnded && outputEnded
                        ? FrameDecoder.STATE_EOF
                        : FrameDecoder.STATE_DECODING;
            }
            return frame;
        }
        return null;
    }

    public T getFrame(long timeoutUs) {
        // Because of this, getFrame both feeds and drains, and callers do not have to call
        // feedInput first.
        return decodeFrame(timeoutUs);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public synchronized void release() {
        if (this.released) {
            return;
        }
        this.state = FrameDecoder.STATE_UNINITIALIZED;
        try {
            if (this.extractor != null) {
                this.extractor.release();
                this.extractor = null;
            }
            if (this.codec != null) {
                // stop can throw if the codec has already failed; release still runs after it.
                try {
                    this.codec.stop();
                } catch (Exception ignored) {
                }
                this.codec.release();
                this.codec = null;
            }
        } catch (Exception ignored) {
        }
        this.inputEnded = false;
        this.outputEnded = false;
        this.emptyPolls = 0;
        this.released = true;
        this.pendingCount.set(0);
    }

    protected boolean canDecode() {
        return codec != null
                && state != FrameDecoder.STATE_UNINITIALIZED
                && state != FrameDecoder.STATE_ERROR
                && state != FrameDecoder.STATE_EOF;
    }

    protected boolean hasCodec() {
        return codec != null;
    }

    protected boolean canQueueInput() {
        return codec != null && pendingCount.get() < maxPending;
    }


    protected abstract int prepareTrack();

    protected abstract void onOutputFormat(MediaFormat format);

    protected abstract T createFrame(ByteBuffer outputBuf, int outputIndex);

    private boolean initCodec() {
        if (extractor == null || trackIndex < 0) return false;

        MediaFormat format = extractor.getTrackFormat(trackIndex);
        String mimeType = format.getString(MediaFormat.KEY_MIME);

        // Subclasses see the track format before configure, so they can read values from it first.
        onOutputFormat(format);

        if (codec == null) {
            try {
                codec = MediaCodec.createDecoderByType(mimeType);
            } catch (Exception e) {
                Logger.error("AbsDecoder", "initMediaCodec createDecoderByType error:" + Log.getStackTraceString(e));
            }
        } else {
            // On a repeated start the existing codec is flushed, stopped and reconfigured instead
            // of being created again.
            codec.flush();
            codec.stop();
        }

        if (codec == null) return false;

        try {
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (Exception e) {
            Logger.error("AbsDecoder", "initMediaCodec configure or start error:" + Log.getStackTraceString(e));
            // A codec that fails to configure or start is released and nulled, so the next start
            // creates a new one.
            try {
                codec.release();
            } catch (Exception ignored) {
            }
            codec = null;
            return false;
        }

        bufferInfo = new MediaCodec.BufferInfo();
        inputBuffers = codec.getInputBuffers();
        return true;
    }

    private synchronized void queueInput(long timeoutUs) {
        if (inputEnded || !hasCodec() || released) return;

        try {
            // Read before feedSample, because feedSample advances the extractor to the next
            // sample.
            long presentationTimeUs = extractor.getSampleTime();

            int feedResult = MediaCodecUtils.feedSample(codec, extractor, inputBuffers, presentationTimeUs, timeoutUs);

            // 1 means a sample was queued and more follow; -1 (no free buffer, or an error)
            // changes nothing, so the same sample is tried again on the next call.
            if (feedResult == 1) {
                pendingCount.incrementAndGet();
            } else if (feedResult == -2) {
                // -2 means the last sample was queued and advance found no more, so that buffer is
                // counted, and then an end-of-stream marker is queued with a 10 ms wait.
                pendingCount.incrementAndGet();

                try {
                    int idx = codec.dequeueInputBuffer(10000L);
                    if (idx >= 0) {
                        codec.queueInputBuffer(idx, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                        pendingCount.incrementAndGet();
                    } else {
                        // 多次拿不到输入缓冲区时放弃，直接视为输入输出都已结束
                        emptyPolls++;
                        // The fifth failed attempt ends both sides.
                        if (emptyPolls > 4) {
                            inputEnded = true;
                            outputEnded = true;
                        }
                    }
                } catch (Exception e) {
                    inputEnded = true;
                    outputEnded = true;
                }
            }
        } catch (Exception e) {
            Logger.error("AbsDecoder", "queueInput error:" + Log.getStackTraceString(e));
            inputEnded = true;
            // Only inputEnded is set here; the ERROR state is enough to stop canDecode.
            state = FrameDecoder.STATE_ERROR;
        }
    }

    private synchronized T dequeueOutput(long timeoutUs) {
        if (outputEnded || released) return null;

        try {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);

            // The three info codes return null and leave pendingCount unchanged; format changes do
            // not reach onOutputFormat.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return null;
            }

            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                return null;
            }

            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return null;
            }

            if (outputIndex >= 0) {
                pendingCount.decrementAndGet();

                // A zero-size buffer reaches createFrame as null, but the base class keeps its
                // index unless the end-of-stream step below returns it.
                ByteBuffer outputBuf = bufferInfo.size > 0
                        ? codec.getOutputBuffer(outputIndex) : null;

                // An empty end-of-stream buffer is returned to the codec here, so createFrame gets
                // null and must not release that index again.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                    if (bufferInfo.size <= 0) {
                        codec.releaseOutputBuffer(outputIndex, false);
                        outputBuf = null;
                    }
                }

                // From here createFrame owns the index: it or releaseFrame must give the buffer
                // back to the codec.
                return createFrame(outputBuf, outputIndex);
            }
        } catch (Exception e) {
            Logger.error("AbsDecoder", "dequeueOutput error:" + Log.getStackTraceString(e));
            state = FrameDecoder.STATE_ERROR;
            return null;
        }
        return null;
    }

    public synchronized void releaseFrame(T frame) {
        if (frame == null || released) {
            return;
        }
        try {
            // With a surface, passing true renders the frame as the buffer is returned; without
            // one the buffer is only handed back.
            codec.releaseOutputBuffer(frame.getIndex(), surface != null);
        } catch (Exception ignored) {
        }
    }
}
