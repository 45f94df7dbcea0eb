package com.veltefen.idocr.sdk.callback;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

import sdk.SdkMark;
import sdkinit.SdkInitHook;

/**
 * 识别结果监听
 */
@SdkMark(code = 101)
public abstract class BaseResultListener {
    static {
        // Runs once, when this class is first initialized and before any subclass instance exists.
        SdkInitHook.onClassInit();
    }

    /**
     * 识别开始
     */
    public void onStart() {
        //默认可以不实现
    }

    /**
     * 识别结果
     * @param result 结果
     */
    public abstract void onResult(VeltefenResult result);

    /**
     * 识别过程错误处理
     * @param errorCode 错误码
     * @param errorDetail 错误详情
     */
    public abstract void onError(int errorCode, String errorDetail);
}
