/*
 * Short-video service reached through LiveApi.getSvApi. Most methods hand out helper objects for
 * material selection, pulling up or downloading the DK app, uploading, the recorder entrance,
 * publishing and combined record-and-upload. startPlayActivity opens the player directly.
 */
package com.zaltatro.dorvatia.liveapi.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadEntryView;

import java.util.List;

public interface ShortVideoApi {
    /**
     * 片段拍摄转换帮助类
     */
    MaterialSelectHelper getMaterialSelectUtil();


    /**
     * 拉起抖快的功能
     */
    PullDKAppHelper getPullDKAppHelper();

    /**
     * 下载抖快弹窗
     */
    DownloadEntryView getDKAppDownloadPopUI();

    /**
     * 录制和上传
     */
    VideoUploader getVideoUploader();

    /**
     * 片段录制入口相关的函数
     *
     */
    RecorderEntranceHelper getRecorderEntranceHelper();

    /**
     * 录制和上传的入口，以及视频地址转换处理
     */
    PublishVideoSubHelper getPublishVideoSubHelper(Context context, PublishVideoSubHelper.Callback listener);

    /**
     * 播放页
     */
    void startPlayActivity(Context context, Bundle bundleArgs, List dataList);

    /**
     * Returns the tab's class rather than an instance, bounded to Fragment so the caller can
     * instantiate it without an unchecked cast.
     */
    Class<? extends Fragment> getSvTabFragmentClass();

    /**
     * 录制上传组合版
     */
    RecordUploadEntryDelegate getRecordUploadEntryDelegate(Activity activity);

}
