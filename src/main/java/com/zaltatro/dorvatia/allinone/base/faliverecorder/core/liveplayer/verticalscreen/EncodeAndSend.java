/*
 * Wraps a VideoEncoder that encodes GL textures and forwards each encoded buffer and error to an
 * EncDataCB. Size, frame rate and GOP are set through setEncodeParams or the long startEncoder
 * overload before the encoder is built. encodeCameraData then feeds frames, but it binds the
 * encoder to the calling thread's current EGL context on its first call and encodes only from the
 * next call on. mEncodeLock guards the encoder across start, stop and encode; getSpsPps reads it
 * without the lock.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

import android.opengl.EGL14;
import android.os.Build;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.hardware.UseSense;
import com.zaltatro.common.player.fxplayer.hardware.VideoEncoder;
import com.zaltatro.common.player.fxplayer.hardware.VideoEncoderCore;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;

public class EncodeAndSend {
    private final String TAG = "DecodeAndSend";
    private Object mEncodeLock = new Object();
    private VideoEncoder mEncoder = null;
    private int mVideoWidth = 720;
    private int mVideoHeight = 1280;
    private int mFPS = 25;
    private int mBitRate = 0;
    private int mGOPSize = 25;
    private EncDataCB mDataCB = null;
    private byte[] mSpsPPs = null;
    private int mCodecType = 1;
    private boolean isMirror = true; //是否镜像

    /**
     * Sets the GOP equal to the frame rate, giving one key frame per second of frames; for
     * example, fps 25 gives GOP 25. Bitrate is left unchanged.
     */
    public void setEncodeParams(VSStreamInfo vsStreamInfo, boolean isMirror) {
        mVideoHeight = vsStreamInfo.getHeight();
        mVideoWidth = vsStreamInfo.getWidth();
        mFPS = vsStreamInfo.getFps();
        mGOPSize = mFPS;
        this.isMirror = isMirror;
    }

    public void startEncoder(int quality, int netStatus, int bitRate, int width, int height, int maxFrameRate, int GOPSize) {
        mBitRate = bitRate;
        mVideoWidth = width;
        mVideoHeight = height;
        mGOPSize = GOPSize;
        mFPS = maxFrameRate;
        startEncoder(quality, netStatus);
    }

    public void startEncoder(int quality, int netStatus) {
        synchronized (mEncodeLock) {
            // A bitrate of 0 means none was given: quality 0 picks 6000000 and any other quality
            // picks 4000000. Once set, the value is kept for later starts.
            if (mBitRate == 0) {
                mBitRate = quality == 0 ? 6000000 : 4000000;
            }
            boolean hardwareEncode = FALiveRecorder.RecorderContext.isHardwareEncode();
            mEncoder = new VideoEncoder(mVideoWidth, mVideoHeight, mFPS, mBitRate, mGOPSize, hardwareEncode ? 1 : 0, netStatus == 2, false, 100, mEncoderCallback);
            // An encoder that failed to initialise is dropped, so encodeCameraData then returns
            // false.
            if (!mEncoder.getInitState()) {
                mEncoder = null;
            }
            if (mEncoder != null)
                mEncoder.start();
        }
    }

    public void stopEncoder() {
        synchronized (mEncodeLock) {
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder = null;
            }
        }
    }

    public byte[] getSpsPps() {
        // Once built, the header is cached for the life of this object; stopEncoder does not reset
        // it.
        if (mSpsPPs != null) {
            return mSpsPPs;
        }
        if (mEncoder != null) {
            if (mCodecType == 1) {
                byte[] spsData = new byte[256];
                byte[] ppsData = new byte[16];
                // upper 32 bits: sps length, lower 32 bits: pps length
                long ppsspslent = mEncoder.getFormatInfo(spsData, ppsData);
                int spsLen = (int) (ppsspslent >> 32);
                int ppsLen = (int) (ppsspslent & 0xFFFFFFFF);

                // Each parameter set is prefixed with the 4-byte start code 00 00 00 01. For
                // example, sps 20 and pps 4 give 32 bytes: a code at 0 to 3, sps at 4 to 23, a
                // code at 24 to 27 and pps at 28 to 31.
                mSpsPPs = new byte[spsLen + ppsLen + 8];
                mSpsPPs[0] = 0;
                mSpsPPs[1] = 0;
                mSpsPPs[2] = 0;
                mSpsPPs[3] = 1;
                System.arraycopy(spsData, 0, mSpsPPs, 4, spsLen);
                mSpsPPs[spsLen + 4] = 0;
                mSpsPPs[spsLen + 5] = 0;
                mSpsPPs[spsLen + 6] = 0;
                mSpsPPs[spsLen + 7] = 1;
                System.arraycopy(ppsData, 0, mSpsPPs, spsLen + 8, ppsLen);
                return mSpsPPs;

            } else if (mCodecType == 1) {
                byte[] spsData = new byte[1024];
                byte[] debugData = new byte[16];
                long spsdebuglent = mEncoder.getFormatInfo(spsData, debugData);
                int spsLen = (int) (spsdebuglent >> 32);
                mSpsPPs = new byte[spsLen];
                System.arraycopy(spsData, 0, mSpsPPs, 0, spsLen);
                return mSpsPPs;
            }
        }
        return null;
    }

    public int getFps() {
        return mFPS;
    }

    public int getBitrate() {
        return mBitRate;
    }

    public int getWidth() {
        return mVideoWidth;
    }

    public int getHeight() {
        return mVideoHeight;
    }

    /**
     * Returns false only when no encoder exists; a frame consumed while binding still returns true
     * although it is not encoded.
     */
    public boolean encodeCameraData(int textureID, float[] textureMatrix, long timeStamp) {
        boolean lret = true;
        synchronized (mEncodeLock) {
            if (mEncoder != null) {
                boolean encodeIsReady = mEncoder.isReady();
                if (encodeIsReady) {
                    mEncoder.encode(textureID, textureMatrix, timeStamp, null, null);
                } else {
                    // EGL14 needs API 17, so below that level the encoder is not bound here. The
                    // mirror flag picks the SENSE_LIVE use case, otherwise SENSE_VS.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mEncoder.create(EGL14.eglGetCurrentContext(), isMirror ? UseSense.SENSE_LIVE : UseSense.SENSE_VS, true, false);
                    }
                    Log.i(TAG, "bindHardwareEncoder!!");
                }
            } else {
                lret = false;
            }
        }
        return lret;
    }

    public void setDataCB(EncDataCB datacb) {
        mDataCB = datacb;
    }


    private VideoEncoderCore.onEncoderDataCallback mEncoderCallback = new VideoEncoderCore.onEncoderDataCallback() {
        @Override
        public void encoderDataCallback(byte[] bArray, int width, int height, int pixelStride, boolean isKeyframe, long pts) {
            if (mDataCB != null) {
                // Only the width, pts and key-frame flag are forwarded with the data; height and
                // pixelStride are dropped.
                mDataCB.onEncBuf(bArray, width, pts, isKeyframe);
            }
        }

        @Override
        public void onError(int error) {
            if (mDataCB != null) {
                mDataCB.onEncErr(error);
            }
        }
    };
}
