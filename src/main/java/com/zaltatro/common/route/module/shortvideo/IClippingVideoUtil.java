package com.zaltatro.common.route.module.shortvideo;

import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.song.dialog.ProgressDialog;
import com.zaltatro.shortvideo.song.entity.ClipResult;

/**
 * The callbacks of the material merge ({@link VideoImportUtil#mergeVideos}): the merge reports to a
 * MergeCallback; the clip callbacks turn that into success with a ClipResult, or failure.
 */
public interface IClippingVideoUtil {

    interface MergeCallback {
        /** The merge is done; the dialog is still open only when an intro is being made. */
        void onMergeCompleted(ProgressDialog dialog);

        void onMergeFailed();
    }

    /** Merge result as onSuccess / onError. */
    abstract class ClipCallback implements MergeCallback {
        public abstract void onSuccess(ClipResult clipResult);

        public abstract void onError();

        @Override
        public void onMergeCompleted(ProgressDialog dialog) {
            onSuccess(new ClipResult());
        }

        @Override
        public void onMergeFailed() {
            onError();
        }
    }

    /** Merge result as onClipSuccess / onClipFail. */
    abstract class ClippingCallback implements MergeCallback {
        public abstract void onClipSuccess(ClipResult result);

        public abstract void onClipFail();

        @Override
        public void onMergeCompleted(ProgressDialog dialog) {
            onClipSuccess(new ClipResult());
        }

        @Override
        public void onMergeFailed() {
            onClipFail();
        }
    }
}
