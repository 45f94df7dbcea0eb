/*
 * Builds a preview cover image for the record session from the first piece, the first time the
 * editor resumes and again on every piece change. The piece is copied on the calling thread, and
 * its bitmap is loaded and written to a temp cover file on the async executor. The result is
 * posted back to the main thread, where it is stored on the session and passed to the view. A
 * presenter destroyed in the meantime drops the result.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.shortvideo.upload.ShortVideoBitmapUtil;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.videoedit.contract.makecover.MakeCoverPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.makecover.MakeCoverView;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the session's preview cover from the first piece (its first frame, or the picture) when
 * the editor opens and whenever the pieces change, off the main thread, so a draft saved from the
 * editor shows what it holds. Publishing makes the published cover itself.
 */
public class MakeCoverTask extends BaseVideoEditPresenter implements MakeCoverPresenter {
    private final MakeCoverView view;
    /**
     * Set on the first resume, so later resumes do not rebuild a cover that piece-change messages
     * already keep current.
     */
    private boolean made;

    public MakeCoverTask(MakeCoverView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        if (msgId == EditMessages.PIECES_CHANGED) {
            makeCover();
        }
    }

    @Override
    public void onResume() {
        if (!made) {
            made = true;
            makeCover();
        }
    }

    private void makeCover() {
        final RecordSession session = model.getRecordSession();
        final VideoEditPlayParam first = model.getPlayParam(0);
        // Without a session there is nowhere to store the cover, and without a first piece there
        // is nothing to draw, so the view is not told either.
        if (session == null || first == null) {
            return;
        }
        // The worker thread gets a copy, so later edits of the model's piece cannot change the
        // path or start time while the frame loads.
        final VideoEditPlayParam param = first.copy();
        ThreadExecutor.ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = param.isImageType ? ShortVideoBitmapUtil.loadImageBitmap(param.path)
                        : ShortVideoBitmapUtil.loadVideoFrame(param.path, param.startTime);
                final String path = bitmap != null ? write(bitmap, session.generateTempCoverPath()) : null;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task can run after the editor closed; this check keeps the
                        // session and the view from being touched then.
                        if (isDestroyed()) {
                            return;
                        }
                        // A failed load or write keeps the previous cover on the session, while
                        // the view still hears of it with a null path.
                        if (path != null) {
                            session.mPreviewCover = path;
                        }
                        view.onCoverMade(path);
                    }
                });
            }
        });
    }

    /**
     * Returns the path once the compressed bytes are written, or null on any IOException; the
     * stream is closed either way and a failed close is ignored.
     */
    private static String write(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            ByteArrayOutputStream baos = ShortVideoBitmapUtil.compressBitmap(bitmap, 300 * 512, 90);
            baos.writeTo(fos);
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
