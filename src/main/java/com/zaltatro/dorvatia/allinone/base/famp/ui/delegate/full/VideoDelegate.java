/*
 * Adds one VideoView to the activity's content frame the first time a playable request arrives,
 * then reuses it for later requests. Each new request replaces the video that is playing. The
 * current field holds the last accepted request: refresh replays it, and the prepared listener
 * reads its loop flag whenever a source finishes preparing. destroy stops playback, detaches the
 * view and clears the field that ensureVideoView checks.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPVideoEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * Plays the videos a mini program asks its full-screen page to play (page message 7), over the
 * page; refresh (channel message 68) plays the current one again from the start. A page opened
 * over a vertical live stream shows the video on the whole page, otherwise in a 16:9 band at the
 * top.
 */
public class VideoDelegate extends Delegate {

    /**
     * Read only when the view is first built: true gives the full content height, false gives a
     * 16:9 band.
     */
    private final boolean verticalStream;
    /**
     * Created on the first play that finds a content frame, and null again after destroy; refresh
     * does nothing while it is null.
     */
    private VideoView videoView;
    /**
     * Set before the view exists, so it may hold an entity even when no view could be built.
     */
    private MPVideoEntity current;

    public VideoDelegate(Activity activity, Handler.Callback page, MPSimpleEntity appInfo, long liveRoomId,
                         boolean verticalStream, boolean liveReturn, String zombieAppId) {
        super(activity);
        this.verticalStream = verticalStream;
    }

    public void playVideo(MPVideoEntity entity) {
        // A request with a null or empty URL, or one that arrives while the activity is finishing,
        // is dropped without touching current, so refresh still replays the previous video.
        if (entity == null || TextUtils.isEmpty(entity.url) || activity == null || activity.isFinishing()) {
            return;
        }
        current = entity;
        ensureVideoView();
        // ensureVideoView leaves the view null when the activity has no content frame; the entity
        // stays in current.
        if (videoView == null) {
            return;
        }
        // Setting a new URI on the existing view switches videos; the loop flag is applied later,
        // in onPrepared.
        videoView.setVideoURI(Uri.parse(entity.url));
        videoView.start();
    }

    public void refresh() {
        if (current != null && videoView != null) {
            // The player is stopped and the same URI is set again, so the video is prepared anew
            // and starts from its beginning.
            videoView.stopPlayback();
            videoView.setVideoURI(Uri.parse(current.url));
            videoView.start();
        }
    }

    private void ensureVideoView() {
        if (videoView != null) {
            return;
        }
        // The view is added as the last child of the content frame, so it draws above the page's
        // own views.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        videoView = new VideoView(activity);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Reads current at prepare time, so looping follows the video being prepared, not
                // the one the view was first created for.
                mp.setLooping(current != null && current.loop);
            }
        });
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = verticalStream ? ViewGroup.LayoutParams.MATCH_PARENT
                : activity.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        content.addView(videoView, new FrameLayout.LayoutParams(width, height, Gravity.TOP));
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            // Stopping before removal releases the player; clearing the field lets ensureVideoView
            // build a new view on a later play.
            videoView.stopPlayback();
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
            videoView = null;
        }
        super.destroy();
    }
}
