/*
 * Encodes GL textures to video on a dedicated looper thread that owns an EGL context shared with
 * the caller's context. The constructor sets up a VideoEncoderCore. create() starts the thread,
 * waits on mReadyFence until run() has built the handler, and then posts EVENT_CREATE so the EGL
 * surface over the encoder's input surface is built on that thread. encode() checks each frame and
 * posts it to be drawn, timestamped and drained. stop() clears pending work, posts EVENT_RELEASE
 * and waits up to 500 ms on mReleaseFence for the thread to drain and release everything.
 */
package com.zaltatro.common.player.fxplayer.hardware;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.gles.EglCore;
import com.zaltatro.common.player.fxplayer.gles.FullFrameRect;
import com.zaltatro.common.player.fxplayer.gles.Texture2dProgram;
import com.zaltatro.common.player.fxplayer.gles.WindowSurface;

public class VideoEncoder implements Runnable {
    /**
     * Error codes passed to VideoEncoderCore.onError; within this class only OPENGL_EXCEPTION is
     * raised.
     */
    public static int CREATE_ENCODER_EXCEPTION = 1;
    public static int ENCODE_EXCEPTION = 2;
    public static int OPENGL_EXCEPTION = 3;
    private final String TAG = "FxPlayer/VideoEncode";
    private VideoEncoderCore mEncoder = null;
    private EglCore mEglCore;
    private FullFrameRect mFullScreen;
    private WindowSurface mInputWindowSurface;
    private EncoderHandler mHandler;
    /**
     * Guards mReady, mRunning and the creation of mHandler; create() waits on it until run() has a
     * handler ready.
     */
    private final Object mReadyFence = new Object();
    private volatile boolean mReady = false;
    /**
     * Stops a second create() from starting another thread; run() clears it once the loop ends.
     */
    private boolean mRunning = false;
    private UseSense mUseSense = UseSense.SENSE_LIVE;
    private boolean mUse2D = true;
    /**
     * Count of frames handled, multiplied by mInterVal to give a synthetic presentation time.
     */
    private long mFrameNume = 0;
    private long mInterVal = 0;
    private boolean mInitState = false;
    private final int EVENT_CREATE = 0;
    private final int EVENT_ENCODE_VIDEO = 1;
    private final int EVENT_RELEASE = 2;
    private final int EVENT_CHANGE_BITRATE = 3;
    private int mWidth = 0;
    private int mHeight = 0;
    private FrameBuffer mFrameBuffer = null;
    /**
     * Guards enCodeBufferSize and the lazily built FBO cache objects shared by encode() and the
     * encoder thread.
     */
    private Object mFrameLock = new Object();
    private FullFrameRect mFBORender = null;
    private boolean mUseCache = false;
    /**
     * Frames posted but not yet drawn; encode() drops new frames once this exceeds 2, so at most
     * three are outstanding.
     */
    private int enCodeBufferSize = 0;
    /**
     * Starts at -1 so any positive first timestamp is accepted.
     */
    private long mLastEncoderTimestamp = -1;
    int mVideoBitrate;
    public VideoEncoder(int width, int height, int fps, int bitrate,
                        int mime, int gop, boolean hdr, boolean disableMediacodec,
                        int mediacodecProfile, VideoEncoderCore.onEncoderDataCallback callback) {
        this.mWidth = width;
        this.mHeight = height;

        mEncoder = new VideoEncoderCore();
        mEncoder.setEncoderDataCallback(callback);
        // If initialization fails mEncoder becomes null, and the encoding paths below then skip
        // their work.
        mInitState = mEncoder.initialized(width, height, fps, bitrate, mime, gop, hdr, disableMediacodec, mediacodecProfile);
        if (!mInitState) mEncoder = null;
        // frame interval in nanoseconds
        mInterVal = 1000000000 / fps;
        mVideoBitrate = bitrate;

    }

    public boolean getInitState(){
        return this.mInitState;
    }

    /**
     * Fills the SPS and PPS buffers through the core, or returns -1 when the core failed to
     * initialize.
     */
    public long getFormatInfo(byte[] spsData, byte[] ppsData){
        if(mEncoder != null)
        return mEncoder.getFormatInfo(spsData,ppsData);
        return -1;
    }

    @Override
    public void run() {
        // Looper.prepare() 能够完成一些Looper的初始化动作，例如调用 Looper myLooper = myLooper(); 还有 sThreadLocal.set(new Looper(quitAllowed)); myLooper 还提供了一个 getMainLooper() 可以让Looper 在任意线程得到对应的 UI 线程的 Looper
        Looper.prepare();
        // The handler is created after Looper.prepare() so it binds to this thread's looper;
        // notify wakes the waiting create().
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler();
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();  // 这里loop 开始了。 loop中调用了 MessageQueue msg = queue.next()，有消息就返回，没消息 就会阻塞。
        Log.d(TAG, "Encoder thread exiting");
        // Reached after releaseEncoder() quits the looper; clearing the flags lets a later
        // create() start a new thread and makes encode() and stop() return early.
        synchronized (mReadyFence) {
            mReady = mRunning = false;
            mHandler = null;
        }
        mHandler = null;
    }

    /**
     * The three settings are stored before the running check, and handleBindEncoder reads them
     * later on the encoder thread.
     */
    public void create(EGLContext context, UseSense sens, boolean use2D , boolean useCache) {
        Log.d(TAG, "Encoder: startRecording()");
        mUseSense = sens;
        mUse2D = use2D;
        mUseCache = useCache;
        synchronized (mReadyFence) {
            if (mRunning) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            mRunning = true;
            Thread encoderThread = new Thread(this, "FxVideoEncoder");
            encoderThread.setPriority(Thread.MAX_PRIORITY);
            encoderThread.start();

            // Wait for Encoder.run() to be ready to process messages.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        // EGL setup runs on the encoder thread so its context is current there, where all later
        // draws happen.
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_CREATE, context));
    }
    public void start(){
        if(mEncoder != null)
            mEncoder.start();
    }

    /**
     * A frame is accepted only if its timestamp is non-zero and strictly greater than the last
     * accepted one; for example, after 1000 a second 1000 is rejected.
     */
    public void encode(int textureId, float[] tranform, long timeStamp, byte[] lyricByte, Faces faces)
    {
        synchronized (mReadyFence)
        {
            if (!mReady)
            {
                return;
            }
        }
        if(timeStamp == 0 || tranform == null || timeStamp <= mLastEncoderTimestamp)
        {
            Log.e(TAG,"can't encode video data!");
            return;
        }
        if(mEncoder == null || !mEncoder.canEncode(timeStamp))
        {
            return;
        }
        synchronized (mFrameLock){
            if(enCodeBufferSize > 2){
                Log.i(TAG,"encoder busy lost frame! current Size:" + enCodeBufferSize);
                return;
            }
            // With the cache on and a width of 1080, the texture is first rendered on the caller's
            // thread into an FBO with vertical mirroring, and the FBO's texture is sent instead;
            // if this throws, the original texture id is still used.
            if(mUseCache && mWidth == 1080){
                try {
                    if(mFrameBuffer == null){
                        mFrameBuffer = new FrameBuffer();
                    }
                    if(mFBORender == null){
                        mFBORender = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D),UseSense.SENSE_VMIRROR);
                    }
                    mFrameBuffer.bindFrameBuffer(mWidth, mHeight);
                    GLES20.glViewport(0, 0, mWidth, mHeight);
                    mFBORender.drawFrame(textureId, tranform);
                    mFrameBuffer.unBindFrameBuffer();
                    textureId = mFrameBuffer.getCacheTextureId();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Incremented inside the lock before posting, so it pairs with the decrement in
            // handleEncodeData.
            enCodeBufferSize += 1;
        }

        mHandler.sendMessage(mHandler.obtainMessage(EVENT_ENCODE_VIDEO, new DataInfo(textureId,tranform,timeStamp,lyricByte, faces)));
        // Recorded only after the frame has been posted.
        mLastEncoderTimestamp = timeStamp;
    }

    /**
     * Identical requests are ignored; the new value is recorded after posting so that repeats of
     * it are skipped.
     */
    public void changeVideoBitrate(int bitrate){
        if(mVideoBitrate != bitrate)
        {
            synchronized (mReadyFence)
            {
                if (!mReady)
                {
                    return;
                }
            }
            if (mHandler != null)
            {
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_CHANGE_BITRATE, bitrate, 0));
            }
            mVideoBitrate = bitrate;
        }
    }

    /**
     * Removing pending create, encode and bitrate messages puts EVENT_RELEASE ahead of other
     * queued work; the wait ends on handleStopEncoder's notifyAll or after 500 ms, whichever comes
     * first.
     */
    public void stop(){
        synchronized (mReadyFence)
        {
            if (!mReady)
            {
                return;
            }
        }
        long startTime = System.currentTimeMillis();
        synchronized (mReleaseFence) {
            if(mHandler != null){
                mHandler.removeMessages(EVENT_CREATE);
                mHandler.removeMessages(EVENT_ENCODE_VIDEO);
                mHandler.removeMessages(EVENT_CHANGE_BITRATE);
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_RELEASE));
                try {
                    mReleaseFence.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "stop cost:" + (System.currentTimeMillis() - startTime));
    }

    public boolean isReady() {
        synchronized (mReadyFence) {
            return mReady;
        }
    }

    /**
     * Runs on the encoder thread. EGL setup is done only on API 17 and later, where
     * android.opengl.EGLContext exists; below that mFullScreen stays null.
     */
    private class EncoderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int arg1 = msg.arg1;
            Object obj = msg.obj;
            switch (what) {
                case EVENT_CREATE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        handleBindEncoder((EGLContext)obj);
                    }
                    break;
                case EVENT_ENCODE_VIDEO:
                    handleEncodeData((DataInfo) obj);
                    break;
                case EVENT_CHANGE_BITRATE:
                    handleChangeVideoBitrate(arg1);
                    break;
                case EVENT_RELEASE:
                    handleStopEncoder();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an EglCore sharing the caller's context, wraps the encoder's input surface and makes
     * it current. TEXTURE_EXT is chosen for external textures when mUse2D is false, and runtime
     * errors are reported as OPENGL_EXCEPTION.
     */
    private void handleBindEncoder(EGLContext context) {
        try {
            if (mEncoder != null) {
                mEglCore = new EglCore(context, 1);
                mInputWindowSurface = new WindowSurface(mEglCore, mEncoder.getInputSurface(), true);
                mInputWindowSurface.makeCurrent();
                mFullScreen = new FullFrameRect(new Texture2dProgram(mUse2D ? Texture2dProgram.ProgramType.TEXTURE_2D:Texture2dProgram.ProgramType.TEXTURE_EXT),mUseSense);
            }
        } catch (RuntimeException e) {
            if (mEncoder != null) {
                mEncoder.onError(OPENGL_EXCEPTION);
            }
        }
    }

    /**
     * The finally block decrements the pending count even when drawing throws, so a failed draw
     * does not keep blocking new frames in encode().
     */
    private void handleEncodeData(DataInfo data) {
        try {
            synchronized (mFrameLock){
                try {
                    mFullScreen.drawFrame(data.mTextureID, data.mTransform);
                } finally {
                    enCodeBufferSize -= 1;
                }
            }
        } catch (RuntimeException e) {
            if (mEncoder != null) mEncoder.onError(OPENGL_EXCEPTION);
        }

        long timeStamp = data.mTimestamp;

//设置帧时间戳
        if(mInterVal == 0) {
            timeStamp = data.mTimestamp;
        }else {
            timeStamp = mInterVal * mFrameNume;
            mFrameNume ++;
        }

        if(mEncoder != null)
        mEncoder.setRoiInfo(data.mFaces, timeStamp);

        // swapBuffers submits the drawn frame to the encoder's input surface, after which pending
        // output is drained without ending the stream.
        if (mInputWindowSurface != null) {
            mInputWindowSurface.setPresentationTime(timeStamp);
            mInputWindowSurface.swapBuffers();
            if (mEncoder != null) {
                mEncoder.drainEncoder(false, data.mTimestamp);
            }
        }
    }

    private void handleChangeVideoBitrate(int bitrate) {
        if (mEncoder != null) {
            mEncoder.changeVideoBitrate(bitrate);
        }
    }

    /**
     * Draining with true ends the stream before release; notifyAll then wakes stop(), which may
     * already have timed out.
     */
    private void handleStopEncoder() {
        Log.i(TAG, "handleStopEncoder!");
        if (mEncoder != null) {
            mEncoder.drainEncoder(true, -1l);
        }
        releaseEncoder();
        Log.i(TAG, "handleStopEncoder end!");
        synchronized (mReleaseFence){
            mReleaseFence.notifyAll();
        }
    }

    /**
     * Quitting first is safe because the looper returns only after this message finishes, so the
     * releases below still run on this thread. The window surface is released before the EglCore
     * it was created on.
     */
    private void releaseEncoder() {
        // 释放 Looper
        Looper.myLooper().quit();
        if (mEncoder != null) {
            mEncoder.release();
        }
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }

        if (mFullScreen != null) {
            mFullScreen.release(false);
            mFullScreen = null;
        }

        if (mFBORender != null){
            mFBORender.release(false);
            mFBORender = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * stop() waits on this fence, and handleStopEncoder notifies it.
     */
    private final Object mReleaseFence = new Object();


    /**
     * Carries one frame's arguments from encode() to the encoder thread as the message object.
     */
    public class DataInfo {
        DataInfo(int textureID, float[] transform, long timestamp, byte[] lyricByte, Faces faces) {
            this.mTextureID = textureID;
            this.mTransform = transform;
            this.mTimestamp = timestamp;
            this.mLyricByte = lyricByte;
            this.mFaces = faces;
        }

        public int mTextureID;
        public float[] mTransform;
        public long mTimestamp;
        public byte[] mLyricByte;
        public Faces mFaces;

    }


}
