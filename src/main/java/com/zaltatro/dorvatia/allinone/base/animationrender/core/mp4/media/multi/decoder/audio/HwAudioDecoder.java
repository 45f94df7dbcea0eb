/*
 * Decodes the first audio track of a file into 16-bit PCM frames. prepareTrack opens a new
 * extractor, selects the track, and takes the channel count, sample rate and an AudioTrack-sized
 * buffer size from its format; the base class then builds the codec. Each output buffer is copied
 * into a heap buffer and returned to the codec at once, so a frame stays valid after the codec
 * moves on.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.BaseMediaDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MediaCodecUtils;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HwAudioDecoder extends BaseMediaDecoder<AudioFrame> implements AudioDecoder {
    private int sampleRate;
    private int bufferSize;
    private int channelCount;

    public HwAudioDecoder(String path) {
        super(path);
    }

    @Override
    protected int prepareTrack() {
        // Releasing the earlier extractor lets start run again without leaking it.
        if (extractor != null) {
            extractor.release();
        }
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = MediaCodecUtils.findTrackIndex(extractor, "audio/");
            if (track >= 0) {
                extractor.selectTrack(track);
                MediaFormat format = extractor.getTrackFormat(track);
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                // One channel maps to the mono mask and any other count maps to stereo.
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                int maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                // A non-positive minimum falls back to the max input size. Example: a minimum of
                // 3528 gives 14112, which is capped at a max input size of 6001; with two channels
                // frameSize is 4, so 6001 / 4 * 4 rounds down to 6000, a whole number of sample
                // frames.
                bufferSize = minBufferSize > 0 ? minBufferSize * 4 : maxInputSize;
                if (bufferSize > maxInputSize) {
                    bufferSize = maxInputSize;
                }
                int frameSize = channelCount * 2;
                bufferSize = bufferSize / frameSize * frameSize;
            }
            return track;
        } catch (Exception e) {
            // A bad source or a missing format key ends here, and start reports that no track was
            // found.
            Logger.error("HWAudioDecoder", e);
        }
        return -1;
    }

    @Override
    protected void onOutputFormat(MediaFormat format) {
    }

    @Override
    protected AudioFrame createFrame(ByteBuffer pcmBuffer, int bufferIndex) {
        return buildFrame(pcmBuffer, bufferIndex);
    }

    protected AudioFrame buildFrame(ByteBuffer pcmBuffer, int bufferIndex) {
        // Empty and end-of-stream buffers give no frame.
        if (pcmBuffer == null || bufferInfo.size <= 0) {
            return null;
        }

        ByteBuffer copy = ByteBuffer.allocate(bufferInfo.size);
        copy.put(pcmBuffer);
        ((Buffer) copy).rewind();
        // The copy is why the codec buffer can be returned before the frame is used.
        codec.releaseOutputBuffer(bufferIndex, false);
        return new AudioFrame(
                path,
                copy,
                bufferIndex,
                channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                sampleRate, bufferSize, bufferInfo.size
        );
    }

    /**
     * There is nothing left to return, because buildFrame already released the output buffer after
     * copying it.
     */
    public void releaseFrame(AudioFrame frame) {
    }
}
