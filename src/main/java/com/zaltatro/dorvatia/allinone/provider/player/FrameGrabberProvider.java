package com.zaltatro.dorvatia.allinone.provider.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;

import java.util.HashMap;

/**
 * FrameGrabber of the app: takes a frame of the video at url with MediaMetadataRetriever and scales
 * it to the given size.
 */
public class FrameGrabberProvider implements FrameGrabber {

    /**
     * Returns the first key frame of the video, scaled to videoWidth x videoHeight when both are
     * positive; null if the video can't be read. The retriever is always released.
     */
    @Override
    public Bitmap captureFrame(final String url, int videoWidth, int videoHeight) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            frame = retriever.getFrameAtTime();
            if (frame != null && videoWidth > 0 && videoHeight > 0) {
                frame = ThumbnailUtils.extractThumbnail(frame, videoWidth, videoHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } catch (Exception e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return frame;
    }
}
