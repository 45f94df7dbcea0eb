/*
 * Software H.264 decoding path: MediaExtractor reads samples from the video track, and
 * H264SoftDecoder turns them into Y, U and V planes copied into VideoFrame buffers. start() must
 * run first; it opens the extractor, records size, frame rate and duration, then feeds the codec
 * config data to a new codec. Each getFrame call pushes one sample, tries to pull one frame and
 * updates mState. Callers can hand frames back through releaseFrame for reuse. mCacheBuffer is
 * shared by the config step and every sample read, and its size comes from the recorded
 * dimensions.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MediaCodecUtils;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.producer.H264SoftDecoder;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * @desc 软解码器
 */
public class SwVideoDecoder implements VideoDecoder {
    private static final String TAG = "SWVideoDecoder";
    private String mPath;
    /**
     * 0 after construction, 1 after a successful start, 3 when start fails, 2 while decoding, and
     * 4 once input and output have both ended; isDecodable refuses 0, 3 and 4.
     */
    private int mState;
    private H264SoftDecoder mCodec;

    private String mime;
    private int width;
    private int height;
    private float frameRate;
    private long durationMs;
    private MediaExtractor mExtractor;

    /**
     * Direct buffer reused for the codec config and every sample; startSoftDecode sizes it from
     * width*height/2.
     */
    private ByteBuffer mCacheBuffer;
    /**
     * Holds at most one returned frame, which obtainFrame reuses instead of allocating new planes.
     */
    private final Queue<VideoFrame> mCacheFrameQueue = new LinkedList<>();
    private volatile int mTrackIndex = -1;

    private boolean mIsOutputEnd;
    private boolean mIsInputEnd;


    public SwVideoDecoder(String path) {
        mPath = path;
        mState = 0;
    }

    @Override
    public int start() {
        // openExtractor sets width and height, which startSoftDecode needs for its buffer size, so
        // this order is required. Returns -2 when there is no usable video track, -4 when the
        // codec cannot be created, and 0 otherwise.
        mTrackIndex = openExtractor();

        if (mTrackIndex < 0) {
            Logger.log(TAG, "No video track found in " + mPath);
            mState = 3;
            return -2;
        }

        mCodec = startSoftDecode(mExtractor, mTrackIndex);

        if (mCodec == null) {
            Logger.log(TAG,
                    "internalStartVideoWithSoftDecode fail mPath:" + mPath);
            mState = 3;
            return -4;
        }


        mIsOutputEnd = false;
        mIsInputEnd = false;
        mState = 1;
        return 0;
    }

    /**
     * Input is fed inside getFrame, so nothing happens here.
     */
    @Override
    public void feedInput(long readId) {

    }

    @Override
    public VideoFrame getFrame(long readId) {
        return decodeNextFrame(readId);
    }

    /**
     * Feeds one sample and then reads at most one frame, so output can lag input and null is a
     * normal result while no frame is ready.
     */
    public VideoFrame decodeNextFrame(long readId) {
        if (!isDecodable()) {
            return null;
        }

        feedSample(readId);


        VideoFrame frame = readOutputFrame(readId);

        // State becomes 4 only once both flags are set; otherwise it is 2, even when this call
        // returned null.
        mState = (mIsInputEnd && mIsOutputEnd) ? 4 : 2;
        return frame;
    }

    @Override
    public void releaseFrame(VideoFrame frame) {
        if (frame == null) {
            return;
        }
        // When a frame is already cached, a second returned frame is dropped rather than queued.
        if (mCacheFrameQueue.size() >= 1) {
            return;
        }
        mCacheFrameQueue.offer(frame);
    }

    @Override
    public int getState() {
        return this.mState;
    }

    @Override
    public void release() {
        // mState is left unchanged; isDecodable still fails afterwards because mCodec is null.
        mIsOutputEnd = false;
        mIsInputEnd = false;
        mCacheFrameQueue.clear();
        if (mCodec != null) {
            mCodec.nativeDestroy();
            mCodec = null;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

    }



    private H264SoftDecoder startSoftDecode(MediaExtractor extractor, int index) {
        Logger.log(TAG, "internalStartVideoWithSoftDecode()");
        H264SoftDecoder codec = null;
        if (index >= 0) {
            MediaFormat format = extractor.getTrackFormat(index);
            format.getString(MediaFormat.KEY_MIME);
            ByteBuffer sps = format.getByteBuffer("csd-0");
            ByteBuffer pps = format.getByteBuffer("csd-1");

            // Half of width*height, e.g. 1280x720 gives 460,800 bytes. The buffer is reallocated
            // only when it is too small, and it takes the byte order of csd-0.
            int cap = width * height / 2;
            if (mCacheBuffer == null || mCacheBuffer.capacity() < cap) {
                Logger.log(TAG, "allocate cache:" + cap + " byte");
                mCacheBuffer = ByteBuffer.allocateDirect(cap);
                mCacheBuffer.order(sps.order());
            }

            mCacheBuffer.position(0);
            // csd-0 and csd-1 are packed back to back. flip then makes limit equal their combined
            // length, which goes to the codec with timestamp 0.
            mCacheBuffer.put(sps);
            mCacheBuffer.put(pps);
            mCacheBuffer.flip(); //limit = position,position = 0

            codec = H264SoftDecoder.initFromColorFormat(0, null);
            if (codec != null) {
                codec.consumeNalUnitsFromDirectBuffer(mCacheBuffer, mCacheBuffer.limit(), 0);
                Logger.log(TAG, "internalStartVideoWithSoftDecode:codec started");
            } else {
                Logger.log(TAG, "internalStartVideoWithSoftDecode:codec started fail");
            }
        }

        return codec;
    }

    @Override
    public int getWidth() {
        return width;
    }


    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    private int openExtractor() {
        if (mExtractor != null) {
            mExtractor.release();
        }
        mExtractor = new MediaExtractor();
        int index = -1;

        try {
            mExtractor.setDataSource(mPath);
            int trackIndex = MediaCodecUtils.findTrackIndex(mExtractor, "video/");

            if (trackIndex >= 0) {
                mExtractor.selectTrack(trackIndex);
                MediaFormat format = mExtractor.getTrackFormat(trackIndex);

                float frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (frameRate <= 0) return -1;
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                durationMs = format.getLong("durationUs") / 1000;
                this.frameRate = frameRate;
                mime = format.getString(MediaFormat.KEY_MIME);
                Logger.log(TAG, String.format("format:size(%d,%d) ,mime=%s", width, height, mime));
            }
            index = trackIndex;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return index;
    }

    private void feedSample(long readId) {
        if (mIsInputEnd || !hasDecoder()) return;
        try {
            long sampleTime = mExtractor.getSampleTime();
            // readSampleData writes from offset 0 and returns -1 when no sample is left, in which
            // case nothing reaches the codec.
            int nSampleSize = mExtractor.readSampleData(mCacheBuffer, 0);

            //确保指针在起始点，跟readSampleData()写入的位置无关
            mCacheBuffer.position(0);

            if (nSampleSize > 0) {
                mCodec.consumeNalUnitsFromDirectBuffer(mCacheBuffer, nSampleSize, sampleTime);
            }
            // advance returning false marks the end of input; an exception also ends input, so the
            // decoder stops instead of retrying.
            mIsInputEnd = !mExtractor.advance();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            mIsInputEnd = true;
        }
    }



    private VideoFrame readOutputFrame(long readId) {
        if (mIsOutputEnd) return null;
        // The first call after input ends still tries to read a frame, and every later call
        // returns null at once. Codec exceptions are ignored and give null.
        mIsOutputEnd = mIsInputEnd;
        try {
            if (mCodec.getOutputByteSize() > 0 && mCodec.isFrameReady()) {
                VideoFrame frame = obtainFrame();
                ByteBuffer yBuffer = frame.getYBuffer();
                ByteBuffer uBuffer = frame.getUBuffer();
                ByteBuffer vBuffer = frame.getVBuffer();
                mCodec.decodeFrameToDirectBuffer(yBuffer, uBuffer, vBuffer);
                // Positions go back to 0 so readers see each plane from its start after the codec
                // writes into it.
                yBuffer.position(0);
                uBuffer.position(0);
                vBuffer.position(0);
                return frame;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean isDecodable() {
        return mCodec != null && mState != 0 && mState != 3 && mState != 4;
    }

    private boolean hasDecoder() {
        return mCodec != null;
    }

    private VideoFrame obtainFrame() {
        VideoFrame frame = mCacheFrameQueue.poll();

        if (frame == null) {
            // Y plane of width*height bytes plus quarter-size U and V planes, e.g. 640x480 gives
            // 307,200 bytes and 76,800 bytes each.
            int len = width * height;
            int cap = len / 4;
            ByteBuffer yBuffer = ByteBuffer.allocateDirect(len);
            ByteBuffer uBuffer = ByteBuffer.allocateDirect(cap);
            ByteBuffer vBuffer = ByteBuffer.allocateDirect(cap);
            frame = new VideoFrame(mPath, yBuffer, uBuffer, vBuffer, getWidth(), getHeight(), false);

        }
        return frame;
    }


}
