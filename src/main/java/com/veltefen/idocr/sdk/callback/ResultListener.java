package com.veltefen.idocr.sdk.callback;

import sdk.SdkMark;

/**
 * 一些实时回调监听
 */
@SdkMark(code = 101)
public interface ResultListener {

    /**
     * 开始任务
     */
    void onStart();

    /**
     * 任务进度
     * @param value 进度
     */
    void onProgress(int value);
}
