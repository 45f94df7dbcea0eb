package com.zaltatro.dorvatia.shortvideo.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The area beside the turning album of the short-video player page (fx_svp_album_musical_note);
 * ShortVideoPlayerDelegate only finds it.
 */
public class AlbumMusicalNoteView extends View {

    public AlbumMusicalNoteView(Context context) {
        super(context);
    }

    public AlbumMusicalNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumMusicalNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
