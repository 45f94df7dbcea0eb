/*
 * Sends avatar materials to the star player view and forwards zoom requests to it as layout
 * messages. A material whose file is not yet on disk is downloaded first. The download status on
 * the entity is the shared state: loadMaterial reads it to skip a second download of the same
 * entity while one runs, and the downloader callbacks set it when the download ends. Nothing
 * reaches the view before setPlayerView, since apply and zoom send nothing while it is null;
 * destroy clears it so that late downloads are dropped.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;

import java.io.File;

/**
 * The materials of the star player view: a material whose file is on disk goes to the view at
 * once (its material message, 400); one whose file is missing is downloaded first
 * (AbsStarResourceDownloader, download status 2 while it runs, 3 when ready, 1 when it failed) and
 * then goes to the view. zoom hands a body mode (0 the whole body, 11 half) to the view's layout
 * message (100).
 */
public class AbsStarMaterialHelper extends LiveViewerBaseDelegate {

    private AbsStarPlayerView playerView;
    /**
     * Created on the first download and reused for later ones.
     */
    private AbsStarResourceDownloader downloader;

    public AbsStarMaterialHelper(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    public void setPlayerView(AbsStarPlayerView playerView) {
        this.playerView = playerView;
    }

    public void loadMaterial(final AbsStarMaterialEntity entity) {
        if (entity == null) {
            return;
        }
        // A missing URL means there is nothing to fetch, and an existing local file needs no
        // download. Both count as ready and are applied at once.
        if (TextUtils.isEmpty(entity.materialUrl) || new File(entity.getLocalPath()).exists()) {
            entity.setDownloadStatus(3);
            apply(entity);
            return;
        }
        // A download of this entity is already running, and its success will apply it.
        if (entity.getDownloadStatus() == 2) {
            return;
        }
        entity.setDownloadStatus(2);
        if (downloader == null) {
            downloader = new AbsStarResourceDownloader(mActivity);
        }
        downloader.downloadMaterial(entity, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord item) {
            }

            @Override
            public void onProgress2(LogRecord item, long downloaded, long total) {
            }

            @Override
            public void onTaskSuccess(LogRecord item) {
                entity.setDownloadStatus(3);
                // The status is set to 3 before saveMaterial runs, and apply is posted to the UI
                // thread through the activity.
                downloader.saveMaterial(entity);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        apply(entity);
                    }
                });
            }

            @Override
            public void onTaskFailure(LogRecord item) {
                // Failure and cancel both set status 1 and apply nothing. Since the status is no
                // longer 2, a later loadMaterial starts a fresh download.
                entity.setDownloadStatus(1);
            }

            @Override
            public void onTaskCancel(LogRecord item) {
                entity.setDownloadStatus(1);
            }
        });
    }

    /**
     * Does nothing before setPlayerView or after destroy.
     */
    public void zoom(int bodyMode) {
        if (playerView != null) {
            playerView.handleMessage(Delegate.createMessageWithObject(100, Integer.valueOf(bodyMode)));
        }
    }

    private void apply(AbsStarMaterialEntity entity) {
        // Skips when the view is gone or the delegate is destroyed, which covers a download that
        // finishes after destroy.
        if (playerView != null && !isDestroyed()) {
            playerView.handleMessage(Delegate.createMessageWithObject(400, entity));
        }
    }

    private void runOnUi(Runnable task) {
        // Without an activity the task is dropped.
        if (mActivity != null) {
            mActivity.runOnUiThread(task);
        }
    }

    @Override
    public void destroy() {
        // Cleared first so that apply and zoom stop reaching the view.
        playerView = null;
        super.destroy();
    }
}
