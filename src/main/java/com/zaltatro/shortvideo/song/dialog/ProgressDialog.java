package com.zaltatro.shortvideo.song.dialog;

import android.content.Context;

/**
 * The progress dialog of the short video import and template steps: a message over a bar that
 * shows the progress in percent (0 to 100).
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
    }
}
