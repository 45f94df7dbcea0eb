/*
 * Plays a PAG file from the local root directory as a view inside the parent container, together
 * with any audio embedded in the file. playAnimate loads the file through the provider on the
 * caller's thread, extracts and starts the audio, then posts view creation, sizing and attachment
 * to the main thread. The view's listener stops the audio when the animation ends or is cancelled,
 * and removes the view on end. Nothing plays until setPAGProvider has supplied a provider.
 */
package com.zaltatro.dorvatia.allinone.base.faelv.animate;

import android.content.Context;
import android.graphics.Matrix;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FAAudioManager;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PagAnimate extends BaseAnimate {

    private PagProvider pagProvider;

    public PagAnimate(Context context, ViewGroup parentView, String localRootDirPath) {
        super(context, parentView, localRootDirPath);
    }

    @Override
    public void playAnimate(FAElvAnimateConfig config) {
        // A hidden, released or provider-less instance drops the request rather than queueing it.
        if (hasRelease || !mVisible || config == null || pagProvider == null) return;
        // videoName is resolved relative to the local root. A missing file ends silently, while a
        // load failure is logged.
        String videoPath = mLocalRootDirPath + File.separator + config.videoName;
        File pagFile = new File(videoPath);
        if (!pagFile.exists()) return;
        final PagFile pagFileData = pagProvider.loadPagFile(videoPath);
        if (pagFileData == null) {
            Logger.log("TEST_PAG", "load path:" + videoPath + "  is fail");
            return;
        }
        // Audio starts as soon as its load completes, independently of the view posted below, so
        // sound can begin before the view appears.
        final FAAudioManager audioManager = loadAudio(pagFileData, pagFile.getName() + "_audio.a");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Release may happen between the post and this run, so the flag is checked again
                // here.
                if (hasRelease) return;
                final PagView pagView = pagProvider.createPAGView(mContext);
                if (pagView == null) return;
                pagView.setListener(new PagView.PagViewListener() {

                    @Override
                    public void onAnimationStart(PagView view) {

                    }

                    @Override
                    public void onAnimationEnd(PagView view) {
                        if (hasRelease) return;
                        if (audioManager != null) audioManager.stop();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (parentView == null) return;
                                if (view != null) view.removeFromParentView(parentView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(PagView view) {
                        // Cancel only stops the audio; the view stays in the parent.
                        if (hasRelease) return;
                        if (audioManager != null) audioManager.stop();

                    }

                    @Override
                    public void onAnimationRepeat(PagView view) {

                    }
                });
                pagView.setComposition(pagFileData);
                pagView.play();
                int xPosition = config.fixX;
                int yPosition = config.fixY;
                int width = config.fixWidth;
                int height = config.fixHeight;
                // A width or height of zero or less falls back to the file's own size. fixX and
                // fixY give the view centre, hence the half-size margins. Example: a 200x100 file
                // with fixWidth 400 and fixHeight 0 keeps height 100 and scales 2.0 by 1.0; at
                // fixX 500, fixY 300 its left and top margins are 300 and 250.
                width = width <= 0 ? pagFileData.width() : width;
                height = height <= 0 ? pagFileData.height() : height;
                Matrix pagMatrix = new Matrix();
                pagMatrix.postScale(width * 1.0f / pagFileData.width(), height * 1.0f / pagFileData.height());
                pagView.setMatrix(pagMatrix);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
                params.setMargins(xPosition - width / 2, yPosition - height / 2, 0, 0);
                pagView.addToParentView(parentView, params);
            }
        });


    }

    /**
     * Replaces the base no-op and, unlike the base, still accepts a provider after release.
     */
    @Override
    public void setPAGProvider(PagProvider pagProvider) {
        this.pagProvider = pagProvider;
    }

    /**
     * 解析音频
     */
    private FAAudioManager loadAudio(PagFile pagFileData, String audifoFileName) {
        // The embedded audio is cached as a file in the local root and written only when no file
        // of that name exists, so an existing one is reused as is.
        ByteBuffer audioByteBuffer = pagFileData.audioBytes();
        FAAudioManager audioManager = null;
        if (audioByteBuffer != null) {
            File audioFile = new File(mLocalRootDirPath, audifoFileName);
            if (!audioFile.exists()) {
                // The buffer is copied up to its capacity starting from position zero, whatever
                // its current position.
                byte[] audioData = new byte[audioByteBuffer.capacity()];
                ((Buffer) audioByteBuffer).rewind();
                audioByteBuffer.get(audioData);
                FileUtils.writeBytes(audioFile.getAbsolutePath(), audioData);
            }
            audioManager = new FAAudioManager(null, 1, 3);
            audioManager.setOnLoadCompleteListener(new AudioCompletionListener(audioManager));
            audioManager.load(audifoFileName, audioFile.getAbsolutePath());
            Logger.log("TEST_PAG", "processAudio audioFileName:" + audifoFileName);
        }
        return audioManager;
    }

    /**
     * Left empty: PAG views run their own playback, and the manager sends frames only to type 1.
     */
    @Override
    public void onDrawFrame(int timeStamp) {

    }

    public class AudioCompletionListener implements FAAudioManager.OnLoadCompleteListener {
        private FAAudioManager audioManager;

        public AudioCompletionListener(FAAudioManager audioManager) {
            this.audioManager = audioManager;
        }

        @Override
        public void onLoadComplete(String audioData) {
            // Release and visibility are checked when loading completes, so hiding or releasing
            // before then keeps the sound from starting.
            if (audioManager == null || hasRelease || !mVisible) return;
            audioManager.play(audioData, 1.0F, false);
        }
    }

}
