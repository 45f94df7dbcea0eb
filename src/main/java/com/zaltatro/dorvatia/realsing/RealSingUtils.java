package com.zaltatro.dorvatia.realsing;

import android.util.Log;

public class RealSingUtils {
    private static final String TAG = "FxPlayer/RealSingUtils";
    // init native c++ instance pointer= 0
    protected long nativeObject = 0;

    // load realsing lib .so
    static {
        try {
            // If the library fails to load, the error is only logged, so the class still loads and
            // the first native call later throws UnsatisfiedLinkError.
            System.loadLibrary("realsing-core");
        } catch (Throwable throwable) {
            Log.e(TAG, "load lib error !");
            throwable.printStackTrace();
        }
    }

    // Realsing callback for RSA encrypt
    public interface RealSingUtilsCallBack {
        String onRSAEncrypt(String content);
    }

    /* -------------------------------------------------------------- JNI interface begin -------------------------------------------------------------------- */

    // JNI interface --- create RealSing native instance
    public native static long JNI_CreateRealSingUtils(RealSingUtilsCallBack callback);

    // JNI interface --- destroy RealSing native instance
    public native static void JNI_DestroyRealSingUtils(long obj);

    // JNI interface --- construct detect-singing param by api_parmjson
    public native static String JNI_ConstructIsSingWithParam(long obj, String apiparm);

    // JNI interface --- Realsing signature of api_parmjson data
    public native static String JNI_GetSignatureWithParam(long obj, String plainParam);

    // JNI interface --- get encrypt Realsing key
    public native static String JNI_GetRealSingKeyWithParam(long obj, String plainParam, int clientMid);

    /* -------------------------------------------------------------- JNI interface end -------------------------------------------------------------------- */

    // create RealSing instance with a realsing callback
    public static RealSingUtils create(RealSingUtilsCallBack callback) {
        RealSingUtils retObj = new RealSingUtils();
        // A handle of 0 means no native instance, and every wrapper below skips the native call
        // and returns its default while it is 0.
        retObj.nativeObject = JNI_CreateRealSingUtils(callback);

        return retObj;
    }

    // destroy RealSing instance
    public static void destroy(RealSingUtils obj) {
        // instanceof is false for null, so destroy(null) does nothing. Resetting to 0 keeps later
        // wrapper calls away from the released handle.
        if (obj instanceof RealSingUtils) {
            JNI_DestroyRealSingUtils(obj.nativeObject);
            obj.nativeObject = 0;
        }
    }

    // create detect singing param
    public String ConstructIsSingWithParam(String param) {
        // Returns null without a native instance, while the other two wrappers return an empty
        // string.
        String retStr = null;
        if (nativeObject != 0) {
            retStr = JNI_ConstructIsSingWithParam(nativeObject, param);
        }

        return retStr;
    }

    // get realsing signature
    public String GetSignatureWithParam(String param) {
        String retStr = "";
        if (nativeObject != 0) {
            retStr = JNI_GetSignatureWithParam(nativeObject, param);
        }

        return retStr;
    }

    // get encrypt realsing key
    public String GetRealSingKeyWithParam(String param, int clientMid) {
        String retStr = "";
        if (nativeObject != 0) {
            retStr = JNI_GetRealSingKeyWithParam(nativeObject, param, clientMid);
        }

        return retStr;
    }
}
