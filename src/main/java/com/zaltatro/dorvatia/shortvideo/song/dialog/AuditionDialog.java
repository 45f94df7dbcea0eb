package com.zaltatro.dorvatia.shortvideo.song.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The audition dialog that AudioDownloadHelper declares and dismisses; nothing in the project
 * creates one yet.
 */
public class AuditionDialog extends Dialog {
    public AuditionDialog(Context context) {
        super(context);
    }
}
