/*
 * Turns download completions into events on the song page's event bus. The constructor adds an
 * AudioCollectionPresenterImpl module and gets the DownloadManager instance. onCreate registers
 * the listener and onDestroy removes it, so completions are only reported while the delegate
 * lives. A successful task of type 2 or 3 is dispatched as event 8, together with a flag that says
 * whether the owning activity is the top activity.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2.DownloadListener;
import com.zaltatro.dorvatia.shortvideo.song.controller.BaseSongDelegate;

public class AudioCollectionDelegate extends BaseSongDelegate {

    /**
     * Null items and task types other than 2 and 3 are ignored, and a failed download triggers
     * nothing.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadSuccess(DownloadItem item) {
            if (item != null) {
                if (item.getTaskType() == 2 || item.getTaskType() == 3) {
                    // whether this delegate's activity is the one currently on top
                    boolean isTop = getActivity() == ApplicationController.getTopActivity();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_key_object", item);
                    bundle.putBoolean("extra_key_boolean", isTop);
                    dispatchEvent(8, bundle);

                    // A status 4 item is removed from the manager by its hash, and only after
                    // event 8 carrying that item has been dispatched.
                    if (item.getStatus() == 4) {
                        downloadManager.removeDownload(item.getHash());
                    }
                }
            }
        }

        @Override
        public void onDownloadFail(String hash) {

        }

    };

    private DownloadManager downloadManager;

    public AudioCollectionDelegate(Activity activity, boolean fragment) {
        super(activity);
        addModule(new AudioCollectionPresenterImpl(this, fragment));
        // The manager is built from the application context, so it is not tied to this delegate's
        // activity.
        downloadManager = DownloadManager.getInstance(ApplicationController.getContext());
    }

    public void registerDownloadListener() {
        downloadManager.addListener(downloadListener);
    }

    public void unregisterDownloadListener() {
        downloadManager.removeListener(downloadListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerDownloadListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadListener();
    }
}
