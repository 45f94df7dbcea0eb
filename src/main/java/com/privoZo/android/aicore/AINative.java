/*
 * Declares the static JNI entry points of the native inference library: create an instance,
 * initialise it with a mode and model path, run forward with or without an extra info object,
 * fetch a result for a mode, and release it. Every method but the creator takes as its first
 * argument the long handle returned by nativeCreateNetInstance.
 */
package com.privoZo.android.aicore;

public class AINative {

    public static boolean isLoadSoSuccess(){
        return mIsSuccess;
    }

    private static boolean mIsSuccess = false;


    protected native static long nativeCreateNetInstance();

    /**
     * The mode is passed as a plain int and comes before the model path, unlike the Java-side
     * init.
     */
    protected native static int InitNetInstance(long ins, int net_mode, String model_prefix, Object attrInfo);

    protected native static void nativeReleaseNet(long ins);

    /// 前向方法
    protected native static int nativeNetForward(long ins, int net_mode, byte[] paramArr, int width, int height, int chans);

    protected native static int nativeNetForwardWithInfo(long ins, int net_mode, byte[] paramArr, int width, int height, int chans, Object info);

    protected native static int nativeNetForwardWithInfoShow(long ins, int net_mode, byte[] paramArr, int width, int height, int chans, Object info, boolean isWriteLog);

    /// 获取结果方法
    protected native static Object getResult(long ins, int AI_Mode);
}
