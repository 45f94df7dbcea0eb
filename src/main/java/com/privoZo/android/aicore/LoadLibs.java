/*
 * Loads the native libraries at most once per process. If a callback is set, its boolean alone
 * decides success for the name list; otherwise each name is loaded in order as a file path with
 * System.load. A success flag makes later calls return 0 at once, and every failure returns a
 * distinct ErrCode value without setting the flag, so the next call tries again.
 */
package com.privoZo.android.aicore;

import android.util.Log;

import java.io.File;

public class LoadLibs {
    private static final String TAG = "AILoadLibs";

    private static boolean isSucess = false;

    /**
     * Passed to the callback, or used as file paths for System.load when no callback is set.
     */
    private static String[] mAiLibNames;
    public static void setAiLibNames(String[] libNames){
        mAiLibNames = libNames;
    }
    public static String[] getAiLibNames(){return mAiLibNames;}

    protected static AILoadLibs mAiLoadLibsCallBack = null; //回调函数

    public interface AILoadLibs {
        boolean loadLibsCallback(String[] mAiLibNames);
    }

    public static int loadLibrary() {

        if (isSucess) { //之前已加载成功，直接返回
            return 0;
        }

        // A callback returning false yields CALLBACK_2 and one throwing UnsatisfiedLinkError
        // yields CALLBACK_1; other exceptions propagate to the caller.
        if (mAiLoadLibsCallBack != null) { //用户定义了
            Log.e(TAG, "loadLibrary: load libs by callback");
            try {
                if (mAiLoadLibsCallBack.loadLibsCallback(mAiLibNames)) {
                    isSucess = true;
                    return 0;
                } else {
                    Log.e(TAG, "loadLibrary: in AILoadLibs");
                    return ErrCode.ERR_OF_LOAD_SO_FAILED_IN_CALLBACK_2.code;
                }
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "loadLibrary: in AILoadLibs:" + e.toString());
                return ErrCode.ERR_OF_LOAD_SO_FAILED_IN_CALLBACK_1.code;
            }

        }
        Log.e(TAG, "loadLibrary: load libs by default");

        // A null name array throws NullPointerException here, and an empty one counts as success.
        for (final String libName : mAiLibNames) {
            File file = new File(libName);
            // System.load needs an absolute path to an existing file; loading stops at the first
            // missing or failing file, leaving earlier libraries loaded.
            if (file.exists()) {
                try {
                    System.load(libName);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "loadLibrary: in function System.load(String path) load library failed! lib name: " + libName);
                    return ErrCode.ERR_OF_LOAD_SO_FAILED_IN_default_1.code;
                }
            } else {
                Log.e(TAG, "loadLibrary faild! " + libName + " does not exists!!");
                return ErrCode.ERR_OF_LOAD_SO_FAILED_IN_default_2.code;
            }
        }
        isSucess = true;
        return 0;

    }

    public static boolean isLoadSoSucess(){
        return isSucess;
    }

    public static void setAiLoadLibsCallBack(AILoadLibs callBack) {
        mAiLoadLibsCallBack = callBack;
    }
}
