/*
 * Decodes H.264 or H.265 video through an Android MediaCodec. The input is NAL units with 4-byte
 * length prefixes, and output goes either straight to a display Surface or, in OpenGL mode,
 * through a renderer's SurfaceTexture. Callers use create, then init, then alternate
 * queueInputBuffer and queueOutputBuffer, and finish with stop and release. In OpenGL mode
 * queueOutputBuffer blocks on two handshakes: the frame-available listener sets mFrameAvailable,
 * then the renderer's callback sets mDrawed, and each wait is capped. The first successful draw
 * and any captured frame are reported to native code with mNativeContext.
 */
package com.zaltatro.common.player.fxplayer.hardware;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * 硬件视频解码器，可选择使用opengl自定义绘制
 */
public class HWVideoGLDecoder {
	private final String TAG = "FxPlayer/HWVideoGLDecoder";
	private MediaFormat mFormat;
	private MediaCodec mCodec;   
    private BufferInfo info = new BufferInfo();
    /**
     * mDecWidth and mDecHeight stay -1 until the codec reports an output format change. mWidth and
     * mHeight come from create and size the renderer.
     */
    private int mDecWidth = -1, mDecHeight = -1, mWidth = 0, mHeight = 0;
    
    /**
     * Set by create and read by init, which uses it to choose whether codec output is routed
     * through the renderer.
     */
    boolean mUseOpengl = false;
    private IHWDecoderRender mHWDecoderGLRender;
    /**
     * Guards mFrameAvailable, which the listener sets and awaitNewImage reads and clears.
     */
    private Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable = false;
    
    /**
     * Guards mDrawed, mDrawReslust and mFirstDrawed, which the render callback writes and
     * awaitDrawed consumes.
     */
    private Object mDrawedObject = new Object();
    private boolean mDrawed = false;
    private int mDrawReslust = 0;
    private boolean mFirstDrawed = false;
    
    /**
     * Volatile because enableVideo may run on another thread than the output loop, which reads it
     * once per frame.
     */
    volatile boolean mEnable = true;
    
    /**
     * A single instance is reused: each queueOutputBuffer call overwrites and returns it, so
     * callers must read it before the next call.
     */
    DecodeResult decResult = new DecodeResult();
    
    private long mNativeContext;

    
    private OnFrameAvailableListener mOnFrameAvailableListener = new OnFrameAvailableListener() {
		
		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			synchronized (mFrameSyncObject) {
                // If awaitNewImage has not yet consumed the previous signal, the two signals merge
                // into one wait.
                if (mFrameAvailable) {
                    Log.e(TAG, "VideoDecoder mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }
		}
	};

    
    /**
     * 创建
     * 
     * @param width
     *            宽
     * @param height
     *            高
     * @param sps
     *            sps
     * @param pps
     *            pps
     * @param useOpenGL
     *            是否使用自定义的绘制方法
     * @return
     */
    public boolean create(int width,int height,byte[] sps,byte[] pps,boolean useOpenGL){
    	mUseOpengl = useOpenGL;
    	mWidth = width;
    	mHeight = height;
    	Log.i(TAG, "createVideoDecoder:w:"+width+"h:"+height+"sps:"+sps.length+"pps:"+pps.length + " ,useOpenGL : "+mUseOpengl);
    	String type = MediaFormat.MIMETYPE_VIDEO_AVC;
    	// A one-byte pps marks HEVC: the sps array becomes csd-0 unchanged, with no start code
    	// added, and pps is ignored.
    	if(pps.length == 1){
    		type = MediaFormat.MIMETYPE_VIDEO_HEVC;
    		ByteBuffer csd0 = ByteBuffer.allocate(sps.length);
    		csd0.put(sps);
    		csd0.flip();
    		mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, width ,height);
    		mFormat.setByteBuffer("csd-0", csd0);
     	}else{
			// For AVC, sps and pps each get the 00 00 00 01 start code, so a 20-byte sps yields a
			// 24-byte csd-0.
			byte[] start = {0, 0, 0, 1};
    		ByteBuffer csd0 = ByteBuffer.allocate(4 + sps.length);
    		ByteBuffer csd1 = ByteBuffer.allocate(4 + pps.length);
    		csd0.put(start);
    		csd0.put(sps);
    		csd0.flip();
    		csd1.put(start);
    		csd1.put(pps);
    		csd1.flip();
    		mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width ,height);
    		mFormat.setByteBuffer("csd-0", csd0);
    		mFormat.setByteBuffer("csd-1", csd1);
    	}
    	mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    	try{
    		// Only creates the codec. Configuration waits for init because it needs the target
    		// surface. On failure mCodec keeps its previous value.
    		mCodec = MediaCodec.createDecoderByType(type);
    	}catch(Exception e){
        	Log.e(TAG, type+"createVideoDecoder error:" +e.getMessage());
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * 初始化与预览层的关联
     * 
     * @param surface
     * @return
     */
    boolean init(Object surface,int drawMode,int scaleMode) {
    	// A non-Surface argument throws ClassCastException here, and nothing catches it.
    	Surface s = (Surface)surface;
        if(mUseOpengl){
        	mHWDecoderGLRender = new HWDecoderGLRender(s,mWidth,mHeight,drawMode,scaleMode);
        	// In OpenGL mode the codec renders into the renderer's input surface instead of the
        	// display surface.
        	s = mHWDecoderGLRender.getDecodeInputSurface().mSurface;
        	mHWDecoderGLRender.getDecodeInputSurface().mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
        	mHWDecoderGLRender.setFirstRenderListenr(new IHWDecoderRender.RenderListenr() {
				
				@Override
				public void callback(int drawResult) {
		            synchronized (mDrawedObject) {
		                if (mDrawed) {
		                    Log.e(TAG, "VideoDecoder mDrawed already set, frame could be dropped");
		                }
		                mDrawed = true;
		                mDrawReslust = drawResult;
		                // Only a result of 0 counts as the first frame, so after a failed draw a
		                // later success still fires the native callback once.
		                if(!mFirstDrawed && drawResult == 0){
		                	mFirstDrawed = true;
		                	//首帧绘制成功，回调native层
		                	JNI_renderCallback(mNativeContext);
		                }
		                mDrawedObject.notifyAll();
		            }
				}

                @Override
                public void captureCallback(int w,int h,byte[] buffer) {
                    JNI_captureCallback(mNativeContext, w, h, buffer);
                }
			});
        }
    	try{
            // If create failed, mCodec is null and the exception is caught here, so init returns
            // false.
            mCodec.configure(mFormat, s, null, 0);
            mCodec.start();
    	}catch(Exception e){
        	Log.e(TAG, "init Decoder error:" +e.getMessage());
    		return false;
    	}
        return true;  
    }

    
    /**
     * 预览宽高发生变化
     * @param surface
     * @param width
     * @param height
     */
    void surfaceUpdate(Object surface,int width,int height,int type){
    	Log.d(TAG, "surface : "+surface + " ,width : "+width + " ,height : "+height);
        // Without OpenGL the codec draws directly to the surface given to init, so size changes
        // are ignored here.
        if(mUseOpengl && mHWDecoderGLRender != null){
        	mHWDecoderGLRender.asyncUpdateSurface((Surface)surface,width,height,type);
        }
    }
    
    
    /**
     * 将4字节长度，转化为00 00 00 01
     * 
     * @param array
     */
    void disposeData(byte[] array) {
    	// Rewrites in place each 4-byte big-endian length prefix as a start code. For 00 00 00 02
    	// AA BB 00 00 00 01 CC: at i=0 the sum is 2, so the next prefix is at 0+2+4=6; there the
    	// sum is 1, so i becomes 11 and the loop ends. A length that runs past the array throws,
    	// which queueInputBuffer reports as 2.
    	int sum = 0;
        for(int i = 0; i < array.length; i += 4) {
            sum = 0;
            for(int j = i; j <= i + 3; j++) {
            	// Bytes i..i+3 are shifted by 24, 16, 8 and 0 bits, giving a big-endian length.
            	sum += (array[j] & 0xff) << (8 * (3 - j + i));
            	if(j == i + 3) {
            		array[j] = 0x01;
            	} else {
            		array[j] = 0;
            	}
            }
            i += sum;
        }
	}

    
    /**
     * 停止视频解码器
     */
    public void stop(){
        try{  
        	// Exceptions are logged and swallowed, so stop can be called after a failed create or
        	// init.
        	if(mCodec != null){
        		mCodec.stop();
        	}
            Log.i(TAG, "close media codec decoder!");
        }catch(Exception e){
            Log.e(TAG, "stop codec error:" +e.getMessage());
        }
    }

    
    /**
     * 释放资源
     */
    public void release(){
        try{  
        	if(mCodec != null){
        		mCodec.release();
        	}
           // Nulling mCodec makes queueInputBuffer return 1 afterward instead of touching a
           // released codec.
           mCodec = null;
        }catch(Exception e){
            Log.e(TAG, "release codec error:" +e.getMessage());
            mCodec = null;
        }
        // The renderer is released after the codec, so the codec is gone before its input surface
        // is.
        if(mHWDecoderGLRender != null){
        	mHWDecoderGLRender.release();
        	mHWDecoderGLRender = null;
        }
    }
 
    
    /**
     * 禁用视频解码，不渲染
     * 
     * @param enable
     */
    public void enableVideo(boolean enable) {
    	mEnable = enable;
	}
 
    
    /**
     * 输入视频数据到输入队列
     * 
     * @param buffer
     *            数据
     * @param size
     *            数据长度
     * @param decTime
     *            解码时间
     * @return
     */
    public int queueInputBuffer(byte[] buffer,int size,long decTime) {
    	// Return codes: 0 means queued, 1 means no codec or no free input buffer within 3 ms, 2
    	// means bad length prefixes, 3 means a codec exception.
    	if(mCodec == null){
    		Log.e(TAG, "decode error: mCodec is null!");
    		return 1;
    	}
    	ByteBuffer[] inputBuffers = null;
    	int inputBufferIndex = 0;
    	boolean success =  true;
    	try{
			// The caller's array is modified before it is copied into the codec.
			disposeData(buffer);
    	}catch(Exception e){
        	Log.e(TAG, "disposeData error:" +e.getMessage());
        	return 2;
    	}
    	try{
        	inputBuffers = mCodec.getInputBuffers();
        	// The timeout is in microseconds: 3000 µs. On timeout nothing is queued and the call
        	// returns 1.
        	inputBufferIndex = mCodec.dequeueInputBuffer(3000);
        	if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];  
                inputBuffer.clear(); 
                // Copies the whole array, but the codec is told only size bytes are valid.
                inputBuffer.put(buffer); 
                inputBuffer.flip();
                mCodec.queueInputBuffer(inputBufferIndex, 0, size, decTime, 0);
            } else {
            	success = false;
            }
    		
    	}catch (Exception e) {
			Log.e(TAG, "dequeueInputBuffer exception: " + e.getMessage());
			return 3;
		}
    	return success ? 0 : 1;
	}

    
    /**
     * 从输出队列中获取处理过的视频桢
     * @return
     */
	public Object  queueOutputBuffer() {
		int outputBufferIndex = 0;
	    // Defaults meaning no frame this call. Other codes: 0 is a frame, 4 is a codec exception,
	    // 5 is a draw failure.
	    decResult.pts = -1;
	    decResult.errorCode = 1;
		try{
			outputBufferIndex = mCodec.dequeueOutputBuffer(info, 1000);
		}catch(Exception e){
			Log.e(TAG, "dequeueOutputBuffer error:"+e.getMessage());
			decResult.errorCode = 4;
			return decResult;
		}
    	if (outputBufferIndex >= 0) {
    		decResult.errorCode = 0;
    		decResult.pts = info.presentationTimeUs;
    		try{
    			// Snapshotted so that the render flag and the OpenGL waits agree even if
    			// enableVideo changes mid-frame.
    			boolean render = mEnable;
    			// Passing true sends the frame to the surface; passing false drops it.
    			mCodec.releaseOutputBuffer(outputBufferIndex, render);
    			if(mUseOpengl && render){
    				//如果使用的是自定义的渲染的方式
    				//等待获取surface的数据
        			awaitNewImage();
        			mHWDecoderGLRender.renderFrame();
        			//等待调用opengl层绘制成功
        			if(awaitDrawed() < 0){
        				decResult.errorCode = 1;
        			}
        			//绘制结果小于-1，说明绘制异常
        			if(mDrawReslust < -1){
        				decResult.errorCode = 5;
        			}
        		}
    		}catch(Exception e){
    			Log.e(TAG, "releaseOutputBuffer error:"+e.getMessage());
    			decResult.errorCode = 4;
    			return decResult;
    		}
    	} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
    		Log.w(TAG, "[VideoDecoder]output buffers have changed.");
    	} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
    		MediaFormat oformat = mCodec.getOutputFormat();
    		// These values are what getDecWidth and getDecHeight report from now on.
    		mDecWidth = oformat.getInteger(MediaFormat.KEY_WIDTH);
    		mDecHeight = oformat.getInteger(MediaFormat.KEY_HEIGHT);
    		Log.w(TAG, "[VideoDecoder]output format has changed to " + oformat);
    	}
    	return decResult;
	}
	
	/**
	 * 清空输入输出队列里的数据
	 */
	public void flush(){
		try{
			if(mCodec != null){
				mCodec.flush();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public int getDecWidth() {
		return mDecWidth;
	}

	public int getDecHeight() {
		return mDecHeight;
	}
	
	public void setDrawMode(int mode){
		if(mHWDecoderGLRender != null){
			mHWDecoderGLRender.setDrawMode(mode);
		}
	}
	
	public void captureVideo(){
		if(mHWDecoderGLRender != null){
			mHWDecoderGLRender.captureVideo();
		}
	}

    public void awaitNewImage() {
        synchronized (mFrameSyncObject) {
            // Waits at most once, for about 40 ms. A timeout or interrupt leaves the loop, and the
            // flag is cleared either way, so a late signal counts for the next frame.
            while (!mFrameAvailable) {
                try {
                	// 等待新帧可用，超时时间40毫秒
                	mFrameSyncObject.wait(40);
                    if (!mFrameAvailable) {
                        Log.e(TAG, "awaitNewImage timeout");
                    	break;
                    }
                } catch (InterruptedException ie) {
                	Log.e(TAG, "awaitNewImage error="+ie.getMessage());
                    break;
                }
            }
            mFrameAvailable = false;
        }
    }
    
    public int awaitDrawed() {
    	int drawResult = -1;
        synchronized (mDrawedObject) {
            while (!mDrawed) {
                try {
                	// 等待绘制完成，超时时间50毫秒
                	mDrawedObject.wait(50);
                    if (!mDrawed) {
                        Log.e(TAG, "awaitDrawed timeout");
                    	break;
                    }
                } catch (InterruptedException ie) {
                	Log.e(TAG, "awaitDrawed error="+ie.getMessage());
                	// On interrupt the flag is cleared and -1 is returned, which queueOutputBuffer
                	// treats as a draw timeout.
                	mDrawed = false;
                    return drawResult;
                }
            }
            // After a timeout mDrawed is false, giving -1. Clearing it readies the handshake for
            // the next frame.
            drawResult = mDrawed ? 0 : -1;
            mDrawed = false;
        }
        return drawResult;
    }
    

	public float getRenderWidthPercent() {
		if (mHWDecoderGLRender != null) {
			return mHWDecoderGLRender.getRenderWidthPercent();
		}
		return 0;
	}
	
	
	public void addExtractFilter(Object filter) {
		if(mHWDecoderGLRender != null && filter instanceof HWGLRenderExtractFilter){
			mHWDecoderGLRender.addExtractFilter((HWGLRenderExtractFilter)filter);
		}
	}
	
	public void removeExtractFilter(Object filter) {
		if(mHWDecoderGLRender != null && filter instanceof HWGLRenderExtractFilter){
			mHWDecoderGLRender.removeExtractFilter((HWGLRenderExtractFilter)filter);
		}
	}
	
	public boolean checkExtractSupport() {
		// True only when a renderer exists and OpenGL mode is on.
		return mHWDecoderGLRender != null ? mHWDecoderGLRender.checkExtractSupport() && mUseOpengl : false;
	}

    /**
     * Both native methods receive mNativeContext unchanged from the render listener set up in
     * init.
     */
    public native void JNI_captureCallback(long context, int width, int height, byte[] buffer);

    public native void JNI_renderCallback(long context);
}
