/*
 * Implements ShortVideoApi by mapping each method onto a concrete short-video class. Entry config,
 * material selection and video upload return shared singletons. The record option helper, costar
 * entry, pre-upload presenter and download float window are new objects per call. The tab fragment
 * method returns a class, not an instance, so callers must not expect per-call state from the
 * singletons.
 */
package com.zaltatro.dorvatia.liveimpl.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.liveapi.shortvideo.MaterialSelectHelper;
import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper;
import com.zaltatro.dorvatia.liveapi.shortvideo.PullDKAppHelper;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecordUploadEntryDelegate;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.liveapi.shortvideo.ShortVideoApi;
import com.zaltatro.dorvatia.liveapi.shortvideo.VideoUploader;
import com.zaltatro.dorvatia.liveimpl.material.MaterialSelectHelperImpl;
import com.zaltatro.dorvatia.modul.information.ui.SvTabFragment;
import com.zaltatro.dorvatia.shortvideo.entry.CostarEntry;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadEntryView;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadFloatWindow;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.shortvideo.upload.VideoUploadManager;
import com.zaltatro.shortvideoapp.module.preupload.PreUploadPresenter;
import com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper;

import java.util.List;

public class LiveShortVideoApiImpl implements ShortVideoApi {
    @Override
    public void startPlayActivity(Context context, Bundle bundle, List playList) {
        // The bundle and raw list go unchanged to the player activity's static start method.
        SVPlayerActivity.start(context, bundle, playList);
    }

    @Override
    public RecordUploadEntryDelegate getRecordUploadEntryDelegate(Activity activity) {
        // RecordOptHelper serves as the RecordUploadEntryDelegate; a new one is bound to the given
        // activity on each call.
        return new RecordOptHelper(activity);
    }

    @Override
    public RecorderEntranceHelper getRecorderEntranceHelper() {
        return EntryConfig.getInstance();
    }

    @Override
    public PullDKAppHelper getPullDKAppHelper() {
        return new CostarEntry();
    }

    @Override
    public PublishVideoSubHelper getPublishVideoSubHelper(Context context, PublishVideoSubHelper.Callback callback) {
        // PreUploadPresenter serves as the PublishVideoSubHelper; each call makes a new presenter
        // wired to the given context and callback.
        return new PreUploadPresenter(context, callback);
    }

    @Override
    public MaterialSelectHelper getMaterialSelectUtil() {
        return MaterialSelectHelperImpl.INSTANCE;
    }

    @Override
    public VideoUploader getVideoUploader() {
        return VideoUploadManager.getInstance();
    }

    @Override
    public DownloadEntryView getDKAppDownloadPopUI() {
        return new DownloadFloatWindow();
    }

    @Override
    public Class<? extends Fragment> getSvTabFragmentClass() {
        // The caller gets the class and creates the fragment itself.
        return SvTabFragment.class;
    }
}
