/*
 * Base class of every feature wrapper: init loads the native libraries, replaces any earlier
 * native instance and initialises a new one for a mode; forward runs it and getResult fetches its
 * output. All instance methods are synchronized on the object, so one wrapper serialises its
 * calls. A static map of per-feature call counters, filled by subclass init, is uploaded through
 * the reporter callback from forward once the time interval has passed and again on releaseNet.
 */
package com.privoZo.android.aicore;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AIInference {
    private static final String TAG = "AIInference";
    protected AIInstance mNetInstance;
    /**
     * Maps a request ID to the static counter each subclass registers in init; being static, it
     * spans all features and instances.
     */
    protected static final ConcurrentHashMap<Integer, AtomicLong> reqCounter = new ConcurrentHashMap<>();
    private AIReport.AIReporter mUploadSDKCount = null;
    /**
     * Minimum gap in ms between usage uploads from forward.
     */
    private long mTimeTnterval = 1 * 1000;  //ms
    private long mLastTimeTag;

    protected AIInference() {

    }

    /**
     * @brief 初始化接口
     * @details 初始化网络，给定模型所在的文件或目录，初始化算法模块
     * @param model_prefix 模型所在路径
     * @param net_mode 功能方法
     * @param attaInfo 输入特征参数
     * @return 0 表示成功，否则为错误码
     */
    protected synchronized int init(String model_prefix, AIMode net_mode, Object attaInfo, AIReport.AIReporter uploadReportCallback) {
        // The return code of loadLibrary is not used; init goes on to createNetInstance either way
        // and returns ERR_OF_LOAD_SO_FAILED only if that throws UnsatisfiedLinkError.
        try {
            Log.d(TAG, "AIInference: load libs OK");
            LoadLibs.loadLibrary();
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "AIInference: load libs error" + e.toString());
        }

        mUploadSDKCount = uploadReportCallback;
        // Starts the report window, so the first upload from forward comes only after
        // mTimeTnterval has passed.
        mLastTimeTag = System.currentTimeMillis();

        int ret = ErrCode.ERR_OF_LOAD_SO_FAILED.code;
        // A repeated init releases the previous native instance first, so one wrapper never keeps
        // two.
        if (mNetInstance != null) {
            mNetInstance.releaseNetInstance();
            mNetInstance = null;
        }
        try{
            mNetInstance = AIInstance.createNetInstance();
        }catch (UnsatisfiedLinkError e){
            Log.e(TAG, "init failed " + e.toString());
            return ret;
        }

        ret = mNetInstance.initNetInstance(model_prefix, net_mode, attaInfo);
        // On a nonzero code the new instance is released and dropped, so isInstanceNull returns
        // true and forward returns ERR_OF_HAS_BEEN_RELEASED.
        if (ret != 0) {
            mNetInstance.releaseNetInstance();
			mNetInstance = null;
        }

        return ret;
    }

    public synchronized void setTimeInterval(long timeTnterval){
        mTimeTnterval = timeTnterval;
    }


    /**
     * 模型前向方法
     *
     * @param paramArr 输入参数，图片或者音频数据
     * @param width    宽度
     * @param height   高度
     * @param chans    NV类型
     * @param info     根据具体功能方法设定
     */
    public synchronized int forward(byte[] paramArr, int width, int height, int chans, Object info) {
        // With the default 1000 ms, a forward 1500 ms after the last upload sends every positive
        // counter and resets them all, while one at 900 ms does not; the callback receives null
        // when no counter is positive.
        if (mUploadSDKCount != null){
            long timeNow = System.currentTimeMillis();
            if (timeNow - mLastTimeTag > mTimeTnterval){
                mLastTimeTag = timeNow;
                mUploadSDKCount.uploadCallback(AIReport.getReqCounterAndClear());
            }
        }

        // Without an instance (never initialised, failed init or released), forward returns this
        // code instead of running.
        int ret = ErrCode.ERR_OF_HAS_BEEN_RELEASED.code;
		if (mNetInstance != null) {
            ret = mNetInstance.runNetForward(paramArr, width, height, chans, info);
        }
        return ret;
    }

    /**
     * 获取返回结果
     *
     * @return 返回一个对象. 使用Object类, 适配所有函数
     */
    public synchronized Object getResult() {
		if (mNetInstance != null) 
            return mNetInstance.getNetForWardResult();
		else
			return null;
    }

    /**
     * 获取返回数组. 当返回为数组时使用
     *
     * @return 一个对象数组
     */
    public synchronized Object[] getResultArray() {
        // The cast needs the native result to be an Object array and throws ClassCastException
        // otherwise.
        if (mNetInstance != null)
            return (Object[]) mNetInstance.getNetForWardResult();
        else
            return null;
    }

    public synchronized void releaseNet() {

        // Pending counts are uploaded on release even when the interval has not elapsed.
        if (mUploadSDKCount != null){
            mUploadSDKCount.uploadCallback(AIReport.getReqCounterAndClear());
        }

		if (mNetInstance != null) {
            mNetInstance.releaseNetInstance();
			mNetInstance = null;
		}
	}

    /**
     * Returns the shared map itself, not a copy, so callers see and can change live counters.
     */
    public static ConcurrentHashMap<Integer, AtomicLong> getReqCounter() {
        return reqCounter;
    }

    /**
     * Counters are zeroed in place rather than removed, so subclasses keep incrementing the same
     * AtomicLong objects they registered.
     */
    public synchronized static void clearReqCounter() {
        for (Integer key : reqCounter.keySet()) {
            reqCounter.get(key).set(0);
        }
    }

    /**
     * 返回实例是否为null
     */
    public synchronized boolean isInstanceNull() {
        if (mNetInstance == null)
            return true;
        else
            return false;
    }

}
