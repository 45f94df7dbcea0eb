package com.zaltatro.dorvatia.modul.mainframe.download;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public abstract class BaseProcessor {
    protected Activity activity;

    private OpenLiveHandler handler;
    protected BaseProcessor nextProcessor;

    private boolean canceled;

    BaseProcessor(OpenLiveHandler handler) {
        this.handler = handler;
        activity = handler.getActivity();
    }

    public void setNextProcessor(BaseProcessor nextProcessor) {
        this.nextProcessor = nextProcessor;
    }

    protected OpenLiveHandler getHandler() {
        return handler;
    }

    public void start(Object userData) {
        Log.d("OpenLiveHandler", getProcessorName() + "...");
        handler.setResultProcessor(this);
    }

    protected abstract String getProcessorName();

    protected boolean isActivityFinishing() {
        return activity.isFinishing();
    }

    protected boolean isCanceled() {
        return canceled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void cancel() {
        Log.d("OpenLiveHandler", getProcessorName() + " canceled.");
        canceled = true;
    }

    /**
     * The chain is stopped while this processor waits: its pending results are dropped.
     */
    public void release() {
        cancel();
    }

    protected void showLoadingDialog(int resId) {
        handler.showLoadingDialog(resId);
    }

    protected void dismissLoadingDialog() {
        handler.dismissLoadingDialog();
    }

    /**
     * 验证不通过中断流程处理
     */
    protected void intercept() {
        Log.d("OpenLiveHandler", getProcessorName() + " processorIntercept.");
        dismissLoadingDialog();
    }

    protected void proceed(Object userData) {
        if (nextProcessor != null) {
            nextProcessor.start(userData);
        }
    }
}
