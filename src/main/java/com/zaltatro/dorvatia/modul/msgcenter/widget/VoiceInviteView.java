package com.zaltatro.dorvatia.modul.msgcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatVoiceRecordView;

/**
 * The hold-to-record button of the voice call invite dialog: the chat's record button, whose
 * callback starts the invite recording on press and ends (or, lifted outside, drops) it on release.
 */
public class VoiceInviteView extends ChatVoiceRecordView {

    public VoiceInviteView(Context context) {
        super(context);
    }

    public VoiceInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceInviteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
