/*
 * Contract for the start-live flow, which the host page drives and passes its activity results to.
 */
package com.zaltatro.dorvatia.liveapi.livestart;

import android.content.Intent;

/**
 * 开播流程：start 依次执行各项检查，stop 中止并释放，页面结果转给当前等待结果的步骤。
 */
public interface OpenLiveHandler {

    void start();

    void stop();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
