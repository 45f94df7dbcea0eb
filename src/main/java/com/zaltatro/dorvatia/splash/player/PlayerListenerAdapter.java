package com.zaltatro.dorvatia.splash.player;

import android.media.MediaPlayer;

/**
 * Base listener for the four MediaPlayer callbacks. Each callback forwards to an optional delegate
 * of the same type, so a subclass can override one callback and chain the rest. With no delegate,
 * completion and prepared do nothing, and error and info report "not handled".
 */
public class PlayerListenerAdapter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    private PlayerListenerAdapter delegate;

    public PlayerListenerAdapter() {
        this(null);
    }

    /**
     * The delegate may be null. It is fixed at construction and cannot be changed later.
     */
    public PlayerListenerAdapter(PlayerListenerAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * Called to indicate the completion of a media source.
     *
     * @param mediaPlayer MediaPlayer that reached the end of the media source
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (delegate != null)
            delegate.onCompletion(mediaPlayer);
    }


    /**
     * Called to indicate an error.
     *
     * @param mediaPlayer the MediaPlayer the error pertains to
     * @param i           the type of error that has occurred:
     *                    <ul>
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_UNKNOWN}
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_SERVER_DIED}
     *                    </ul>
     * @param i1          an extra code, specific to the error. Typically
     *                    implementation dependant.
     *                    <ul>
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_IO}
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_MALFORMED}
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_UNSUPPORTED}
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_TIMED_OUT}
     *                    <li>{@link MediaPlayer#MEDIA_ERROR_SYSTEM} (-2147483648) - low-level system error.
     *                    </ul>
     * @return True if the method handled the error, false if it didn't.
     * Returning false, or not having an OnErrorListener set up
     * will cause the OnCompletionListener to be called.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Without a delegate the error is reported as unhandled (false), so MediaPlayer goes on to
        // call the completion listener.
        if (delegate != null)
            return delegate.onError(mediaPlayer, i, i1);
        return false;
    }

    /**
     * Called to indicate an info or a warning.
     *
     * @param mediaPlayer the MediaPlayer the info pertains to.
     * @param what        {@link MediaPlayer#MEDIA_INFO_BUFFERING_START} 或者
     *                    {@link MediaPlayer#MEDIA_INFO_BUFFERING_END} 或者
     *                    <ul>
     *                    <li> {@link MediaPlayer#MEDIA_INFO_UNKNOWN}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_STARTED_AS_NEXT}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_VIDEO_RENDERING_START}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_VIDEO_TRACK_LAGGING}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_BAD_INTERLEAVING}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_NOT_SEEKABLE}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_METADATA_UPDATE}
     *                    <li> {@link MediaPlayer#MEDIA_INFO_SUBTITLE_TIMED_OUT}
     *                    </ul>
     * @param extra       an extra code, specific to the info. Typically
     *                    implementation dependant.
     * @return True if the method handled the info, false if it didn't.
     */

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Without a delegate the info is reported as unhandled, and MediaPlayer takes no extra
        // action for it.
        if (delegate != null)
            return delegate.onInfo(mediaPlayer, what, extra);
        return false;
    }

    /**
     * Called when the media
     * file is ready for playback.
     *
     * @param mediaPlayer the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (delegate != null)
            delegate.onPrepared(mediaPlayer);
    }
}
