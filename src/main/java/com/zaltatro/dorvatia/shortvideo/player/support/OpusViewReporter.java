/*
 * Reports that a short video was viewed, tagged with a view id. The id is fetched from the server
 * on the first report, and this instance reuses it for every later report.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.protocol.TaskPkController;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.entity.VideoViewId;
import com.zaltatro.dorvatia.shortvideo.player.protocol.VideoViewIdProtocol;

/**
 * 视频上报观看日志接口
 */
public class OpusViewReporter {

    private String viewId = "";

    public OpusViewReporter() {

    }

    /**
     * 上报视频观看，首次上报前先获取观看id
     */
    public void reportOpusView(final OpusInfo opusInfo, final int taskPos) {
        if (opusInfo == null) {
            return;
        }

        // Until an id is stored, each call asks for one and reports only after it arrives. If the
        // request fails or returns an empty id, that view goes unreported and the next call asks
        // again.
        if (TextUtils.isEmpty(viewId)) {
            new VideoViewIdProtocol(AppRuntime.getContext()).request(
                opusInfo.id, new ObjectCallback<VideoViewId>() {
                    @Override
                    public void onSuccess(VideoViewId datas) {
                        if (!TextUtils.isEmpty(datas.view_id)) {
                            // The id is stored before reporting, so later calls take the else
                            // branch and skip the request.
                            viewId = datas.view_id;
                            TaskPkController taskPkController = new TaskPkController(AppRuntime.getContext());
                            taskPkController.report(opusInfo.getId(), taskPos, datas.view_id);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                }
            );
        } else {
            TaskPkController taskPkController = new TaskPkController(AppRuntime.getContext());
            taskPkController.report(opusInfo.getId(), taskPos, viewId);
        }
    }
}
