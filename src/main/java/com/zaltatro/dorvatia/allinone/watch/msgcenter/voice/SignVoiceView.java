/*
 * A voice bubble built in code: a horizontal row of a play icon and a duration label, where a tap
 * on the row starts or stops one MediaPlayer. The player field is the only play state: it is
 * non-null from a successful play() until stop(), and the click handler, the completion listener
 * and the prepared listener all read it. Every path that changes or drops the voice (both setData
 * forms, reset, detaching) calls stop() first, so at most one player is held and the callback
 * always hears onPlayStop after an onPlayStart.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;

import java.io.File;

/**
 * A voice bubble (a voice sign, a voice card): an icon and the duration in seconds; a tap plays the
 * voice and a second tap stops it. The callback hears when playing starts and stops.
 */
public class SignVoiceView extends FrameLayout {

    /** What the owner of the view hears; every method is optional. */
    public interface SignVoiceCallback {
        default void onPlayStart(ChatCardEntity entity) {
        }

        default void onPlayStop() {
        }

        /** Hook: the card of the view is to be sent. */
        default void onSendCard(ChatCardEntity entity) {
        }
    }

    private final LinearLayout contentView;
    private final ImageView iconView;
    private final TextView textView;

    private SignVoiceCallback callback;
    private ChatCardEntity card;
    /**
     * An empty path makes play() return at once, so the tap does nothing and no player is made.
     */
    private String playPath = "";
    private long durationMs;
    /**
     * Set only after prepareAsync was accepted, so a player that failed to set up is never held
     * here.
     */
    private MediaPlayer player;

    public SignVoiceView(Context context) {
        this(context, null);
    }

    public SignVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_media_play);
        textView = new TextView(context);
        contentView.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null player means playing or still preparing, so a second tap stops and
                // releases it.
                if (player != null) {
                    stop();
                } else {
                    play();
                }
            }
        });
    }

    public void setCallback(SignVoiceCallback callback) {
        this.callback = callback;
    }

    public void setVoiceCallback(SignVoiceCallback callback) {
        setCallback(callback);
    }

    /** The voice of a chat card (its duration is in seconds). */
    public void setData(ChatCardEntity card) {
        // The card's duration is in seconds, for example 15 becomes 15000 ms and the label shows
        // 15". The card is stored after the call because the four-argument setData clears it.
        setData(false, "", card != null ? card.voiceUrl : "", card != null ? card.duration * 1000L : 0);
        this.card = card;
    }

    /**
     * The voice to play: with cached, the file at localPath when it is there, else url; without
     * it, localPath itself (a file or an address). durationMs is shown in whole seconds.
     */
    public void setData(boolean cached, String url, String localPath, long durationMs) {
        stop();
        this.card = null;
        if (cached && (TextUtils.isEmpty(localPath) || !new File(localPath).exists())) {
            this.playPath = url != null ? url : "";
        } else {
            this.playPath = localPath != null ? localPath : "";
        }
        this.durationMs = durationMs;
        // Whole seconds by integer division, so 1500 ms shows 1" and anything up to 0 shows no
        // label.
        textView.setText(durationMs > 0 ? (durationMs / 1000) + "\"" : "");
    }

    public void setVoiceData(boolean cached, String url, String localPath, long durationMs) {
        setData(cached, url, localPath, durationMs);
    }

    /** Stops playing and forgets the voice. */
    public void reset() {
        stop();
        card = null;
        playPath = "";
        durationMs = 0;
        textView.setText("");
    }

    public void stop() {
        if (player == null) {
            return;
        }
        // The field is cleared before the player is stopped, so a stop() reached again through the
        // completion listener or a tap returns early.
        MediaPlayer p = player;
        player = null;
        try {
            // stop() throws IllegalStateException while the player is still preparing; it is
            // swallowed so release() still runs.
            p.stop();
        } catch (IllegalStateException ignored) {
        }
        p.release();
        iconView.setImageResource(android.R.drawable.ic_media_play);
        if (callback != null) {
            callback.onPlayStop();
        }
    }

    private void play() {
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(playPath);
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Natural end goes through stop(), which releases the player, restores the
                    // play icon and tells the callback.
                    stop();
                }
            });
            p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only the player still held; one that was stopped before preparing
                    // finished is not started.
                    if (player == mp) {
                        mp.start();
                    }
                }
            });
            // Playback begins in onPrepared; the icon switches to pause and the callback hears the
            // start right away.
            p.prepareAsync();
        } catch (Exception e) {
            // A bad path or setup failure releases the player and leaves the view idle, without
            // telling the callback.
            p.release();
            return;
        }
        player = p;
        iconView.setImageResource(android.R.drawable.ic_media_pause);
        if (callback != null) {
            // card is null when the voice was given by path rather than by a chat card.
            callback.onPlayStart(card);
        }
    }

    /** The bubble (icon and text). */
    public View getContentView() {
        return contentView;
    }

    public View getVoiceLayout() {
        return contentView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setBackgroundRes(int resId) {
        contentView.setBackgroundResource(resId);
    }

    public void setBackgroundResId(int resId) {
        setBackgroundRes(resId);
    }

    public void setItemHeight(int height) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = height;
        contentView.setLayoutParams(params);
    }

    public void setIconSize(int size) {
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = size;
        params.height = size;
        iconView.setLayoutParams(params);
    }

    /** The gap between the icon and the text. */
    public void setIconMargin(int margin) {
        // The cast holds because the constructor added iconView to a LinearLayout with
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.rightMargin = margin;
        iconView.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player when the view leaves the window, so the voice does not keep playing
        // without a bubble.
        stop();
        super.onDetachedFromWindow();
    }
}
