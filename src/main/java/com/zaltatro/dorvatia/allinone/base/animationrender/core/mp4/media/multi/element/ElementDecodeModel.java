/*
 * Decodes one media element for rendering. It creates an external OES texture and Surface, asks
 * the shared MultiMediaDecoder to prepare the element under its model key, then pulls frames on
 * each render tick. Prepare and repeat callbacks set the ready flags and are forwarded to the
 * ElementDecodeListener with the element's tag. decodeVideo paces frames to the video's frame
 * interval and returns used frames to the decoder. At stream end it either requests a repeat or
 * reports completion, depending on the remaining loop count. The texture is created in
 * prepareDeocde and deleted in release or on the first memory frame, so these calls need a current
 * GL context.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MultiMediaDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio.AudioFrame;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video.VideoFrame;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 *
 * @desc 这个类只负责该视频流的解码
 */
public class ElementDecodeModel implements MultiMediaDecoder.IPrepareListener, MultiMediaDecoder.IRepeatListener {
    /**
     * Values for DecodeResult.state: SUCCESS carries a new frame, NO_DEAL keeps the previous one,
     * and CHANGE_LOOP means a repeat was requested.
     */
    public static final int ELEMENT_DECODE_RESULT_SUCCESS = 1;
    public static final int ELEMENT_DECODE_RESULT_ERROR = 2;
    public static final int ELEMENT_DECODE_RESULT_FINISH = 3;
    public static final int ELEMENT_DECODE_RESULT_CHANGE_LOOP = 4;
    public static final int ELEMENT_DECODE_RESULT_NO_DEAL = 5;
    /**
     * Passes still allowed. Example: after addLoops(3), prepareDeocde takes it to 2. The first two
     * stream ends reach 1 and 0 and request repeats, and the third reaches -1 and completes, so
     * the stream plays three times.
     */
    private final AtomicInteger mRemainLoops = new AtomicInteger(0);

    public static class DecodeResult {
        public VideoFrame frame;
        public int state;
    }

    private final MultiMediaDecoder mMediaDecoder;
    private final String mPath;
    private final String mModelKey;
    private Surface mDecodeSurface;
    private SurfaceTexture mOESSurfaceTexture;
    private int mOESTextureId;
    private ElementDecodeListener mListener;

    private volatile boolean mIsRelease;
    private volatile boolean mHasVideoPrepare;
    private volatile boolean mHasAudioPrepare;


    private String mTag;

    private int mTotalFrameCount;
    private float mVideoFrameInterval;

    private int mLastFrameCount;
    private VideoFrame mLastVideoFrame;
    private long mLastFrameTime;

    public ElementDecodeModel(MultiMediaDecoder decoder, String path,String modelKey) {
        mMediaDecoder = decoder;
        mPath = path;
        mModelKey = modelKey;
    }

    public String getModelKey(){
        return  mModelKey;
    }

    public void addLoops(int loops) {
        mRemainLoops.addAndGet(loops);
    }

    public void setListener(ElementDecodeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Must run before decodeVideo, on a thread with a current GL context, because initOES
     * generates the texture the decoder renders into.
     */
    public void prepareDeocde() {
        initOES();
        mRemainLoops.decrementAndGet();
        mMediaDecoder.prepare(getModelKey(), mPath, mDecodeSurface, this);
    }

    private void initOES() {
        mOESTextureId = initExternalOESTex();
        mOESSurfaceTexture = new SurfaceTexture(mOESTextureId);
        mDecodeSurface = new Surface(mOESSurfaceTexture);
    }

    @Override
    public void onPrepareSuccess(int type) {
        // Callbacks that arrive after release are ignored.
        if (!isActive()) return;
        if (type == 1) {
            mHasVideoPrepare = true;
            MultiMediaDecoder.TrackInfo info = mMediaDecoder.getVideoInfo(getModelKey());
            if (info != null) {
                // E.g. 30 fps over 5000 ms gives 150 frames and an interval of about 33.3 ms,
                // which decodeVideo uses for pacing.
                mTotalFrameCount = (int) (info.frameRate * info.duration / 1000f);
                mVideoFrameInterval = (float)(1000.0 / info.frameRate);
            }
            if (mListener != null) {
                mListener.onVideoPrepared(type, mTag);
            }
        }

        if (type == 2) {
            mHasAudioPrepare = true;
        }
    }


    @Override
    public void onPrepareError(int type, int errorCode) {
        processError(type, errorCode);
    }


    @Override
    public void onRepeatSuccess(int type) {
        if (!isActive()) return;
        if (mListener != null) {
            mListener.onRepeated(type, mTag);
        }
    }

    @Override
    public void onRepeatError(int type, int errorCode) {
        // Repeat failures go through the same error path as prepare failures.
        onPrepareError(type, errorCode);
    }

    private void onComplete() {
        if (mListener != null) {
            mListener.onComplete(mTag);
        }
    }

    private void processError(int type, int errorCode) {
        if (!isActive()) return;
        if (mListener != null) {
            mListener.onError(type, errorCode, mTag);
        }
    }

    /**
     * Starts as NO_DEAL carrying the last frame, so any early return still gives the renderer
     * something to draw.
     */
    public DecodeResult decodeVideo(long ptsms) {
        DecodeResult resultObj = new DecodeResult();
        resultObj.state = ELEMENT_DECODE_RESULT_NO_DEAL;
        resultObj.frame = mLastVideoFrame;

        if (!isVideoReady()) return resultObj;

        //视频帧率高于渲染帧率的情况下，跳过过多余的帧
        if (mLastVideoFrame != null && ptsms - mLastFrameTime < mVideoFrameInterval - 5) {
            return resultObj;
        }

        VideoFrame frame = mMediaDecoder.pollVideoFrame(getModelKey());

        if (frame == null) {
            MultiMediaDecoder.TrackInfo info = mMediaDecoder.getVideoInfo(getModelKey());

            if (info == null) {
                processError(1, -200);
                resultObj.state = ELEMENT_DECODE_RESULT_ERROR;
                return resultObj;
            }

            // State 4 in the track info is taken as the end of the stream; any other state with no
            // frame just means none is ready yet.
            if (info.state == 4) {

                int loops = mRemainLoops.decrementAndGet(); //外界可能更新这个值，原子操作
                if (loops >= 0) {
                    mMediaDecoder.requestRepeat(getModelKey(), mPath, this);
                    resultObj.state = ELEMENT_DECODE_RESULT_CHANGE_LOOP;
                    return resultObj;
                } else {
                    onComplete();
                    resultObj.state = ELEMENT_DECODE_RESULT_FINISH;
                    return resultObj;
                }

            } else {
                resultObj.state = ELEMENT_DECODE_RESULT_NO_DEAL;
                return resultObj;
            }
        }
        mLastFrameCount++;

        // The previous frame goes back to the decoder before it is replaced, but only when it is a
        // memory frame.
        if (mLastVideoFrame != null && !mLastVideoFrame.isOutputToSurface()) {
            mMediaDecoder.sendVideoFrame(getModelKey(), mLastVideoFrame);
        }

        mLastFrameTime = ptsms;
        mLastVideoFrame = frame;
        resultObj.frame = frame;

        if (frame.isOutputToSurface()) {
            try {
                // Latches the newest surface image into the OES texture; a failure is ignored and
                // the call still reports success.
                mOESSurfaceTexture.updateTexImage();
            } catch (Exception e) {
            }
        } else {
            // Memory frames do not use the OES texture, so the texture and its Surface are freed
            // when such a frame arrives.
            releaseOES();
        }

        resultObj.state = ELEMENT_DECODE_RESULT_SUCCESS;
        return resultObj;
    }

    public AudioFrame getAudioFrame() {
        // Returns null until audio is prepared, and again after release.
        if (!isActive() || !mHasAudioPrepare) return null;
        return mMediaDecoder.pollAudioFrame(getModelKey());
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getTag() {
        return this.mTag;
    }

    public String getPath() {
        return this.mPath;
    }

    public int getCurrentFrameCount() {
        return this.mLastFrameCount;
    }

    public int getTotalFrameCount() {
        return this.mTotalFrameCount;
    }

    public int getOESTextureId() {
        return mOESTextureId;
    }

    private boolean isActive() {
        return !mIsRelease;
    }

    private boolean isVideoReady() {
        return isActive() && mHasVideoPrepare;
    }

    public void release() {
        // Repeat calls do nothing. Afterwards the loop count is zero, the decoder is told to
        // remove this key, and decodeVideo returns NO_DEAL because mHasVideoPrepare is false.
        if (mIsRelease) return;
        mIsRelease = true;
        releaseOES();
        releaseFrameData();
        mHasVideoPrepare = false;
        mRemainLoops.set(0);
        mMediaDecoder.requestRemove(getModelKey());

    }

    private void releaseOES() {
        if (mOESSurfaceTexture != null) {
            mOESSurfaceTexture.release();
            mOESSurfaceTexture = null;
        }

        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }

        // Set to -1 after deletion so a later call skips glDeleteTextures.
        if (mOESTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{mOESTextureId}, 0);
            mOESTextureId = -1;
        }

    }

    /**
     * Hands the last held frame back to the decoder and resets the frame counter.
     */
    private void releaseFrameData() {
        if (mLastVideoFrame != null) {
            mMediaDecoder.sendVideoFrame(getModelKey(), mLastVideoFrame);
            mLastVideoFrame = null;
        }

        mLastFrameCount = 0;
    }

    /**
     * Needs a current GL context. The texture uses clamp-to-edge wrapping and linear filtering,
     * and it is unbound before its id is returned.
     */
    public static int initExternalOESTex() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }
}
